/*
 * Finishes a given Activity when the dialog it is attached to is dismissed, by calling finish()
 * from the dismiss callback.
 */
package com.gartania.android.queueup.util;

import android.app.Activity;
import android.content.DialogInterface;

class ActivityFinishListener implements DialogInterface.OnDismissListener
{
  private final Activity activity;

  ActivityFinishListener( Activity activity )
  {
    this.activity = activity;
  }
  @Override
  public void onDismiss( DialogInterface dialog )
  {
    activity.finish();
  }
}

/*
 * Negative-button handler that does nothing; the dialog still closes because AlertDialog buttons
 * dismiss it by default.
 */
package com.payment.launcher;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
  }

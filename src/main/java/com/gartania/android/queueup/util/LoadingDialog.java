/*
 * Shows and hides one process-wide loading dialog held in a static field. showDialog replaces any
 * existing dialog with a new one that has a custom layout and a light dim. dismissDialog closes
 * the dialog and clears the field, so the next call builds a fresh one. setFinishOnDismiss has to
 * come after showDialog, since it acts only on a dialog that already exists.
 */
package com.gartania.android.queueup.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.gartania.android.queueup.activity.R;

/**
 * 加载对话框
 */
public class LoadingDialog
{
   private static ProgressDialog dialog;

   public static ProgressDialog obtainDialog( Context context )
   {
      // An existing dialog is reused even if it was built with a different Context; showDialog
      // avoids this by dismissing the old dialog first.
      if ( dialog == null )
      {
         dialog = new ProgressDialog( context );
         dialog.setMax( 100 );
         dialog.setCancelable( false );
         dialog.setCanceledOnTouchOutside( false );
      }
      return dialog;
   }

   public static void dismissDialog()
   {
      if ( dialog != null )
      {
         dialog.dismiss();
         dialog = null;
      }
   }

   public static ProgressDialog getDialog()
   {
      return dialog;
   }

   public static boolean isDialogShowing()
   {
      return dialog != null ? dialog.isShowing() : false;
   }

   public static void showDialog( Context context, boolean cancelable )
   {
      try
      {
         if ( dialog != null )
         {
            // If the old dialog is showing and has a finish listener, dismissing it here finishes
            // that listener's activity.
            dismissDialog();
         }
         dialog = LoadingDialog.obtainDialog( context );
         dialog.setCancelable( cancelable );
         dialog.show();
         WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
         // 0 means no dim and 1 means fully dark, so 0.3 gives a light dim.
         lp.dimAmount = 0.3f;
         dialog.getWindow().setAttributes( lp );
         // Set after show(), because the dialog installs its own layout the first time it is
         // shown, which would replace a layout set earlier.
         dialog.setContentView( R.layout.loading );
      }
      catch ( Exception e )
      {
         e.printStackTrace();
      }
   }

   public static void setFinishOnDismiss( Activity activity )
   {
      if ( dialog != null )
      {
         // The activity finishes on any dismissal, whether from dismissDialog or from a back press
         // when the dialog is cancelable.
         dialog.setOnDismissListener( new ActivityFinishListener( activity ) );
      }
   }

}

/*
 * Default cancel action for the three-button dialog, used when no cancel listener is passed; it
 * closes the helper's popup window and nothing else.
 */
package com.gartania.android.queueup.custview;

import android.view.View;

class DialogThreeCancelDismissListener implements View.OnClickListener {
    final AlertDialogHelper alertDialog;

    DialogThreeCancelDismissListener(AlertDialogHelper dialog) {
        alertDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (alertDialog.popupWindow != null) {
            alertDialog.popupWindow.dismiss();
        }
    }
}

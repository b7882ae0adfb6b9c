/*
 * Handles the Back key on a dialog shown over the queue screen. It closes the loading dialog,
 * cancels any request still running on the activity's handler, and finishes the activity.
 */
package com.gartania.android.queueup.ui.queue;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

import com.gartania.android.queueup.util.LoadingDialog;

class BackKeyListener implements OnKeyListener{

    final QueueActivity activity;
    
    BackKeyListener(final QueueActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoadingDialog.dismissDialog();
            if (activity.httpHandler != null) {
                activity.httpHandler.cancel();
                // The activity is marked paused only when there was a handler whose request could
                // be cancelled.
                activity.paused = true;
            }
            activity.finish();
        }
        // Returning false leaves the key event unconsumed, so the dialog's own Back handling still
        // runs.
        return false;
    }
    
}

/*
 * Dialog button handler that copies the bundled installer package out of assets with
 * PaymentLauncher.installApkFromAssets and opens the system installer; a false return shows a long
 * toast, while exceptions from the launch itself are not caught here.
 */
package com.payment.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class InstallClickListener implements DialogInterface.OnClickListener {

    private final Context context;

    InstallClickListener(Context context) {
      this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (!PaymentLauncher.installApkFromAssets(context, "BestpayClient.apk")) {
        Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
      }
    }
  }

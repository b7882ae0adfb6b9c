/*
 * Drives the update download started from the welcome page. Progress relabels the upload button.
 * On completion the APK at the expected path is installed only when its MD5 equals activity.md5;
 * otherwise it is deleted and the button offers a new download. A failure shows the library's
 * message, then treats a 416 as an already complete file or offers a retry.
 */
package com.gartania.android.queueup.activity;

import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.FileMd5;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

class WelcomeDownloadCallback extends RequestCallBack<File> {

	final WelcomePage activity;

	WelcomeDownloadCallback(WelcomePage welcomepage) {
		super();
		activity = welcomepage;
	}

	@Override
	public void onLoading(long l, long l1, boolean flag) {
		// Bytes in l1 become megabytes rounded half-up to two places, so 1000000 bytes shows as
		// 已下载0.95M).
		BigDecimal bigdecimal = (new BigDecimal(l1 / 1024F / 1024F))
				.setScale(2, 4);
		double d = bigdecimal.doubleValue();
		activity.uploadButton.setText((new StringBuilder("已下载")).append(d).append("M)")
				.toString());
		super.onLoading(l, l1, flag);
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseinfo) {
		String s = "";
		activity.uploadButton.setText(activity.getString(R.string.check_file_valid));
		// Must name the same file the download was saved to: DOWNLOAD_DIR, haochilao, versionCode,
		// then .apk.
		String s1 = (new StringBuilder(String.valueOf(AppConstants.DOWNLOAD_DIR)))
				.append("haochilao").append(activity.versionCode).append(".apk")
				.toString();
		File file = new File(s1);
		if (file.exists()) {
			try {
				s = FileMd5.hashFile(file);
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
			// Only a matching hash installs; a mismatch deletes the file so the next try downloads
			// it again instead of reusing it.
			if (s.equals(activity.md5)) {
				activity.uploadButton.setText("正在安装...");
				activity.installApk(s1);
			} else {
				file.delete();
				AppUtils.showShortToast(activity,
						activity.getString(R.string.file_damage));
				activity.uploadButton.setText(activity.getString(R.string.again_download));
			}
		} else {
			AppUtils.showShortToast(activity,
					activity.getString(R.string.file_damage));
			activity.uploadButton.setText(activity.getString(R.string.again_download));
		}
		activity.uploadButton.setEnabled(true);
		activity.cancelButton.setText("下次安装");
	}

	@Override
	public void onFailure(HttpException httpexception, String s) {
		// The failure message is always shown first, before the branches below set the button
		// state.
		AppUtils.showShortToast(activity, s);
		if (httpexception != null && httpexception.getExceptionCode() == 416) {
			// Range not satisfiable: the file is already complete, so check and install it
			String path = (new StringBuilder(String.valueOf(
					AppConstants.DOWNLOAD_DIR)).append("haochilao")
					.append(activity.versionCode).append(".apk").toString());
			File file = new File(path);
			String hash = "";
			if (file.exists()) {
				try {
					hash = FileMd5.hashFile(file);
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
				}
			}
			if (hash.equals(activity.md5)) {
				activity.uploadButton.setText("点击安装");
				activity.uploadButton.setEnabled(true);
				activity.installApk(path);
			} else {
				if (file.exists()) {
					file.delete();
				}
				AppUtils.showShortToast(activity,
						activity.getString(R.string.file_damage));
				activity.uploadButton.setText(activity.getString(R.string.again_download));
				// Each failure branch re-enables the button, so the user can always install or
				// retry.
				activity.uploadButton.setEnabled(true);
			}
		} else {
			activity.uploadButton.setText("点击重试");
			activity.uploadButton.setEnabled(true);
		}
	}
}

/*
 * Scans a QR code from the camera preview. Once the surface exists, the camera is opened and asked
 * for a single preview frame, which is decoded with zxing on a background AsyncTask. A failed
 * decode re-arms the one-shot callback, so frames are decoded one after another until text is
 * found. handleResult then returns or shows the text and finishes the activity.
 */
package com.gartania.android.queueup.erweima.view;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 二维码扫描:打开摄像头,逐帧用zxing解码。isBackResult为true时把结果放在"result"里返回,
 * 否则网址用浏览器打开,其他内容以提示显示
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private MultiFormatReader reader = new MultiFormatReader();
	/**
	 * True while a frame is being decoded. It keeps a second frame from starting a parallel decode
	 * that would share reader.
	 */
	private boolean decoding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showShortToast(this, "无法打开摄像头");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Nulled so that a decode finishing after the surface is gone does not re-arm the
			// callback on a released camera.
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || data == null) {
			return;
		}
		decoding = true;
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return decode(data, size.width, size.height);
			}

			@Override
			protected void onPostExecute(String text) {
				decoding = false;
				if (text != null) {
					handleResult(text);
				} else if (camera != null) {
					camera.setOneShotPreviewCallback(CaptureActivity.this);
				}
			}
		}.execute();
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// Treats the leading width-by-height bytes of the preview data as luminance, over the
			// whole frame, with no cropping and no mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
					height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			// No code was found in this frame; returning null makes onPostExecute request another
			// frame.
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			// Clears reader state after every attempt, successful or not, before the next frame is
			// decoded.
			reader.reset();
		}
	}

	private void handleResult(String text) {
		if (getIntent().getBooleanExtra("isBackResult", false)) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
		} else {
			AppUtils.showShortToast(this, text);
		}
		finish();
	}
}

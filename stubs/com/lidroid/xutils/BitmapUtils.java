// Stand-in for xUtils 2's BitmapUtils: fetches image URLs with HttpURLConnection into a disk cache under the app's
// cache dir, decodes them with BitmapFactory off the main thread and shows them in the view (or hands them to the callback).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * xUtils' BitmapUtils also keeps a memory cache of decoded bitmaps. This stub has only the disk
 * cache, so each display decodes the file again, and clearCache empties only that directory.
 */
public class BitmapUtils {
	private final Context context;
	private final File cacheDir;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The last uri asked for each view, so that a late image never lands in a recycled view. */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private boolean paused;

	public BitmapUtils(Context context) {
		this.context = context;
		cacheDir = new File(context.getCacheDir(), "xBitmapCache");
	}

	public void configDefaultLoadingImage(int resId) {
		config.loadingDrawable = context.getResources().getDrawable(resId);
	}

	public void configDefaultLoadingImage(Drawable drawable) {
		config.loadingDrawable = drawable;
	}

	public void configDefaultLoadFailedImage(int resId) {
		config.loadFailedDrawable = context.getResources().getDrawable(resId);
	}

	public void configDefaultLoadFailedImage(Drawable drawable) {
		config.loadFailedDrawable = drawable;
	}

	public void configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		config.bitmapConfig = bitmapConfig;
	}

	public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		config.maxWidth = maxWidth;
		config.maxHeight = maxHeight;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		// A later display call on the same view replaces its uri, so show() drops the earlier
		// result when it arrives.
		wanted.put(container, uri);
		if (callBack == null && container instanceof ImageView) {
			((ImageView) container).setImageDrawable(config.loadingDrawable);
		}
		HttpUtils.EXECUTOR.execute(() -> {
			File file = getBitmapFileFromDiskCache(uri);
			BitmapLoadFrom from = file.exists() ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
			Bitmap bitmap = null;
			try {
				waitWhilePaused();
				if (from == BitmapLoadFrom.URI) {
					fetch(uri, file);
				}
				bitmap = decode(file);
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
			Bitmap loaded = bitmap;
			mainHandler.post(() -> show(container, uri, loaded, from, callBack));
		});
	}

	private <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
			BitmapLoadCallBack<T> callBack) {
		if (!Objects.equals(uri, wanted.get(container))) {
			return;
		}
		wanted.remove(container);
		// Only onLoadCompleted or onLoadFailed is called here. The library also calls the
		// callback's pre-load and load-started hooks.
		if (callBack != null) {
			if (bitmap != null) {
				callBack.onLoadCompleted(container, uri, bitmap, config, from);
			} else {
				callBack.onLoadFailed(container, uri, config.loadFailedDrawable);
			}
		} else if (container instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) container).setImageBitmap(bitmap);
			} else {
				((ImageView) container).setImageDrawable(config.loadFailedDrawable);
			}
		}
	}

	/** The cache file of the uri; it exists once the image has been fetched. */
	public File getBitmapFileFromDiskCache(String uri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(uri).getBytes(StandardCharsets.UTF_8));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** Nothing stays open between loads, so there is nothing to close. */
	public void closeCache() {
	}

	public synchronized void pauseTasks() {
		paused = true;
	}

	public synchronized void resumeTasks() {
		paused = false;
		notifyAll();
	}

	private synchronized void waitWhilePaused() throws InterruptedException {
		while (paused) {
			wait();
		}
	}

	private void fetch(String uri, File file) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
		try {
			c.setConnectTimeout(15 * 1000);
			c.setReadTimeout(15 * 1000);
			if (c.getResponseCode() >= 300) {
				throw new IOException(c.getResponseCode() + " " + uri);
			}
			cacheDir.mkdirs();
			// Writing to a .part file and renaming it afterwards means an interrupted download
			// never leaves a file that exists under the cache name.
			File part = new File(file.getPath() + ".part");
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) != -1;) {
					out.write(b, 0, n);
				}
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			c.disconnect();
		}
	}

	private Bitmap decode(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (config.maxWidth > 0 && config.maxHeight > 0) {
			opts.inJustDecodeBounds = true;
			opts.inSampleSize = 1;
			BitmapFactory.decodeFile(file.getPath(), opts);
			// Example: a 1000x800 image with a 300x300 limit doubles inSampleSize from 1 through 2
			// to 4, since 1000/4 = 250 and 800/4 = 200.
			while (opts.outWidth / opts.inSampleSize > config.maxWidth
					|| opts.outHeight / opts.inSampleSize > config.maxHeight) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
		}
		opts.inPreferredConfig = config.bitmapConfig;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null) {
			// Deleting an undecodable file lets the next display fetch it again instead of failing
			// on the cached copy.
			file.delete();
		}
		return bitmap;
	}
}

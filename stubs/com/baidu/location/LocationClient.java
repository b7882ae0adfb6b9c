// Stand-in for Baidu location's LocationClient: reports the newest position android.location.LocationManager knows
// (over all its providers), with city, district and address from android.location.Geocoder when the option asks and
// Geocoder is present. Listeners are called on the main thread; null when the device knows no position.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable request = new Runnable() {
		@Override
		public void run() {
			LocationClientOption opt = option;
			new Thread(() -> {
				BDLocation fix = locate(opt);
				mainHandler.post(() -> report(fix, opt));
			}, "location").start();
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		geocoder = new Geocoder(this.context, Locale.getDefault());
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		mainHandler.removeCallbacks(request);
		mainHandler.post(request);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(request);
	}

	public boolean isStarted() {
		return started;
	}

	private void report(BDLocation fix, LocationClientOption opt) {
		if (!started) {
			return;
		}
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
		if (started && opt.scanSpan >= 1000) {
			mainHandler.postDelayed(request, opt.scanSpan);
		}
	}

	private BDLocation locate(LocationClientOption opt) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (lm != null) {
			for (String provider : lm.getProviders(true)) {
				try {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}
		// When no enabled provider has a last known position, the listeners get null. Baidu's
		// client instead reports a BDLocation whose type code marks the failure.
		if (best == null) {
			return null;
		}
		BDLocation fix = new BDLocation();
		fix.latitude = best.getLatitude();
		fix.longitude = best.getLongitude();
		if (opt.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = geocoder.getFromLocation(fix.latitude, fix.longitude, 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					fix.city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					fix.district = a.getSubLocality();
					StringBuilder line = new StringBuilder();
					for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
						line.append(a.getAddressLine(i));
					}
					fix.addrStr = line.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fix;
	}
}

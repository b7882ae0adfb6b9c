package com.gartania.android.queueup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let MainActivity's TabHost start its tab activities as on a device: Robolectric's own TabHost and
 * TabSpec shadows start none, its Activity shadow knows no parent, and SDK 35's activity launch asks for an SDK sandbox that Robolectric lacks.
 * Enabled for all tests in robolectric.properties.
 */
public final class RealTabs {
	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** A tab activity's parent is the one LocalActivityManager gave it; Robolectric's shadow knows none. */
	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}

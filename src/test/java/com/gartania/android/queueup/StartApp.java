/*
 * Walks the app under Robolectric from its launcher activity through at most three screens,
 * against a freshly started test backend, and prints each screen's visible non-empty texts. Each
 * screen is built from the intent the screen before it started.
 */
package com.gartania.android.queueup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the backend stand-in, launches the manifest's launcher
 * activity under Robolectric and prints what each screen shows as the app moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Backend.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Stops after three screens, or earlier once a screen starts no activity with a component.
		for (int screen = 0; screen < 3 && intent != null; screen++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// The result of idleUntil is ignored: a screen that never finishes is still printed
			// once the ten seconds run out.
			Backend.idleUntil(() -> activity.isFinishing());
			System.out.println("== " + type.getSimpleName());
			print(activity.getWindow().getDecorView(), "  ");
			intent = shadowOf(activity).getNextStartedActivity();
			// Started intents without a component are skipped, since Class.forName needs a class
			// name.
			while (intent != null && intent.getComponent() == null) {
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private static void print(View view, String indent) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree; indent
		// stays the same at every depth.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}

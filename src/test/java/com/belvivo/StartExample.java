/*
 * Launches the app's launch activity under Robolectric and advances the main looper three seconds
 * so the splash screen starts its successor. It then builds that activity from the recorded intent
 * and prints the visible text of its window. The server address comes from the belvivo.api.url
 * system property.
 */
package com.belvivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivo.host.AppTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the app as Android would, against the web service stand-in, and prints the screen
 * that shows after the splash. Run it with: mvn -B -q test -Dtest=StartExample
 */
public class StartExample extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("web service stand-in at " + System.getProperty("belvivo.api.url"));
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(launch);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity next = start(shadowOf(splash).getNextStartedActivity());
		print(next.getWindow().getDecorView());
	}

	Activity start(Intent intent) throws Exception {
		System.out.println("screen: " + intent.getComponent().getShortClassName());
		// The class comes from the intent's component, and asSubclass throws ClassCastException if
		// it is not an Activity; setup drives the activity through to resumed and visible.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so a hidden group is skipped
		// with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Buttons and EditTexts are TextViews too; an empty one prints its hint in brackets,
			// or "[null]" when it has no hint.
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

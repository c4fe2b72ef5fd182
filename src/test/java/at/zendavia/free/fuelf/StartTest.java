/*
 * Finds the app's launcher activity through the package manager, builds it with Robolectric,
 * prints its title and visible text to standard output, then checks that it is the input screen.
 * The checks cover its title, its unit labels and which field has focus at start; print walks the
 * view tree recursively and text reads one label.
 */
package at.zendavia.free.fuelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
 * Starts the app as a launcher does and prints the screen: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensInputScreenWithTitleAndUnitLabels() throws Exception {
		FuelFare app = (FuelFare) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the activity only by class name, so the class is loaded by
		// reflection; asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so its views exist and
		// focus is assigned before the checks run.
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();

		System.out.println("Title: " + activity.getTitle());
		print(activity.getWindow().getDecorView());

		assertTrue(activity instanceof EditActivity);
		assertEquals("Fuel Fare - Variables", activity.getTitle().toString());
		assertEquals("$ / L", text(activity, R.id.editUnitPriceUnit));
		assertEquals("km / L", text(activity, R.id.editConsumeUnit));
		assertEquals("km", text(activity, R.id.editDistanceUnit));
		assertEquals("$", text(activity, R.id.editExtraChargesUnit));
		assertEquals("$ / km", text(activity, R.id.editReimbursementUnit));
		// The unit price field must hold input focus right after launch.
		assertTrue(activity.findViewById(R.id.editUnitPriceValue).isFocused());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void print(View view) {
		// Hidden views, including children of a hidden group, are skipped, but the recursion below
		// still visits every child.
		if (view instanceof TextView && view.isShown()) {
			TextView t = (TextView) view;
			// An empty field prints its hint in square brackets instead of its empty text.
			System.out.println("  " + t.getClass().getSimpleName() + ": " + (t.length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

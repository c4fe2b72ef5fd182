/*
 * Robolectric tests of the input screen. They cover fields whose text is evaluated as a Calc
 * expression and reformatted when the field loses focus or receives Enter, and operator buttons
 * that append to the focused field. They also cover handing the values to the result screen,
 * restoring kept values on the next start, the menus, and unit labels that follow the settings.
 * Each test gets a freshly set-up activity. The type helper imitates the user: it focuses a field,
 * sets its text and moves the focus away, and that step is what triggers evaluation.
 */
package at.zendavia.free.fuelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import at.zendavia.util.Calc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	private final ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class).setup();
	private final EditActivity activity = controller.get();

	private EditText field(int id) {
		return activity.findViewById(id);
	}

	/** Types into the field, then moves the focus on, as a tap on the next field does. */
	private void type(int id, String text) {
		field(id).requestFocus();
		field(id).setText(text);
		// Focus moves to the member field, or to distance when the member field itself was typed
		// into, so the focus always leaves the typed field.
		field(R.id.editMemberCountValue == id ? R.id.editDistanceValue : R.id.editMemberCountValue).requestFocus();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fieldIsEvaluatedAndReformattedOnFocusLossOrEnter() {
		type(R.id.editDistanceValue, "2+3*4");
		// Multiplication comes first, 3*4 = 12, then 2 + 12 = 14, written without fraction digits.
		assertEquals("14", text(R.id.editDistanceValue));
		type(R.id.editDistanceValue, "12*");
		// The trailing operator is dropped before evaluation, so "12*" becomes 12.
		assertEquals("12", text(R.id.editDistanceValue));
		type(R.id.editDistanceValue, "1++2");
		// The empty term between the two plus signs cannot be computed, so the text is left as
		// typed.
		assertEquals("1++2", text(R.id.editDistanceValue));
		type(R.id.editMemberCountValue, "2.7");
		// The member count is a whole number: 2.7 is cut to 2, not rounded to 3.
		assertEquals("2", text(R.id.editMemberCountValue));

		field(R.id.editConsumeValue).setText("5.50");
		// Enter reformats in place just as focus loss does, so 5.50 loses its trailing zero.
		field(R.id.editConsumeValue).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("5.5", text(R.id.editConsumeValue));
	}

	@Test
	public void operatorButtonsAppendToFocusedFieldWithoutPilingUp() {
		EditText distance = field(R.id.editDistanceValue);
		distance.requestFocus();
		// The shadow's focus is set as well, so that the operator buttons find distance as the
		// focused field.
		shadowOf(activity).setCurrentFocus(distance);
		distance.setText("12");
		activity.findViewById(R.id.multiplyButton).performClick();
		activity.findViewById(R.id.multiplyButton).performClick();
		// A second multiply adds no second operator, because the text is normalized before an
		// operator is appended.
		assertEquals("12" + Calc.MULTIPLY, text(R.id.editDistanceValue));
		activity.findViewById(R.id.additionButton).performClick();
		// Plus replaces the trailing multiply instead of following it.
		assertEquals("12" + Calc.ADDITION, text(R.id.editDistanceValue));
		// The cursor sits after the operator, and "12+" has length 3.
		assertEquals(3, distance.getSelectionStart());
	}

	@Test
	public void saveAndEnterInReimbursementOpenResultWithAllValues() {
		type(R.id.editUnitPriceValue, "1.5");
		type(R.id.editDistanceValue, "250");
		field(R.id.editConsumeValue).requestFocus();
		// Consume still has focus with "2*3" when save is clicked, so the save path must evaluate
		// it too, giving the 6.0 checked below.
		field(R.id.editConsumeValue).setText("2*3");
		activity.findViewById(R.id.editSaveButton).performClick();

		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), result.getComponent().getClassName());
		// Extras hold Float.toString text, hence "250.0", "0.0" for the empty extra charges, and
		// "0" for the whole member count.
		assertEquals("1.5", result.getStringExtra("unitPrice"));
		assertEquals("6.0", result.getStringExtra("consume"));
		assertEquals("250.0", result.getStringExtra("distance"));
		assertEquals("0.0", result.getStringExtra("extraCharges"));
		assertEquals("0", result.getStringExtra("memberCount"));
		// The same intent opens the result screen. These child indexes count every view of the
		// board, not only its text lines, and with the default consume mode, consumption reads km
		// / L.
		android.view.ViewGroup board = Robolectric.buildActivity(ReadActivity.class, result).setup().get().findViewById(R.id.blackboard);
		assertEquals("a) Unit price: $1.50 / L", board.getChildAt(2).toString());
		assertEquals("b) Consumption: 6 km / L", board.getChildAt(4).toString());

		field(R.id.editReimbursementValue).setText("0.3");
		// Enter in the reimbursement field starts the result screen, as save does.
		field(R.id.editReimbursementValue).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("0.3", shadowOf(activity).getNextStartedActivity().getStringExtra("reimbursement"));
	}

	@Test
	public void keptInputsAreRestoredOnNextStartWhileTheirSettingIsOn() {
		// Keeping the reimbursement is switched on here. The restored texts below show that unit
		// price and consumption are kept as well, but extra charges are not.
		TestPrefs.put("reimbursement_keep", "true");
		type(R.id.editUnitPriceValue, "1.5");
		type(R.id.editConsumeValue, "6");
		type(R.id.editExtraChargesValue, "10");
		type(R.id.editReimbursementValue, "0.3");
		// The pause in this chain stores the values, and the activity built next reads them back.
		controller.pause().stop().destroy();

		EditActivity next = Robolectric.buildActivity(EditActivity.class).setup().get();
		assertEquals("1.5", ((TextView) next.findViewById(R.id.editUnitPriceValue)).getText().toString());
		assertEquals("6", ((TextView) next.findViewById(R.id.editConsumeValue)).getText().toString());
		assertEquals("0.3", ((TextView) next.findViewById(R.id.editReimbursementValue)).getText().toString());
		assertEquals("", ((TextView) next.findViewById(R.id.editExtraChargesValue)).getText().toString());

		TestPrefs.put("unit_price_keep", "false");
		// With unit price keeping off, an activity that is set up and then paused stores again,
		// which drops the unit price while consumption stays.
		Robolectric.buildActivity(EditActivity.class).setup().pause();
		next = Robolectric.buildActivity(EditActivity.class).setup().get();
		assertEquals("", ((TextView) next.findViewById(R.id.editUnitPriceValue)).getText().toString());
		assertEquals("6", ((TextView) next.findViewById(R.id.editConsumeValue)).getText().toString());
	}

	@Test
	public void menusOpenSettingsAndMarketOrSayThereIsNoStore() {
		shadowOf(activity).clickMenuItem(R.id.prefsOptionsMenu);
		assertEquals(PreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.adfreeOptionsMenu);
		// Robolectric does not check intents by default, so the market intent starts and no dialog
		// appears.
		assertEquals("market://details?id=com.example.fullversion", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// From here startActivity fails for an intent that no activity handles, so the market item
		// shows the failure dialog instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.adfreeOptionsMenu);
		assertEquals("Forwarding failed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void unitLabelsFollowTheSettingsOnReturn() {
		// Each case gives the consume mode, the reimbursement mode and then the two expected
		// labels; for example, "cpd" reads per km and "c100d" per 100 km.
		String[][] cases = { { "c100d", "c", "L / 100 km", "$" }, { "cpd", "cpd", "L / km", "$ / km" }, { "dpc", "c100d", "km / L", "$ / 100 km" } };
		for (String[] c : cases) {
			TestPrefs.put("consume_mode", c[0], "reimbursement_mode", c[1]);
			// Pause and then resume, so the screen reads the settings again and redraws its unit
			// labels.
			controller.pause().resume();
			assertEquals(c[2], text(R.id.editConsumeUnit));
			assertEquals(c[3], text(R.id.editReimbursementUnit));
		}
	}
}

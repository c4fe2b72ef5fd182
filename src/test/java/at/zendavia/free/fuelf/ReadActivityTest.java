/*
 * Robolectric tests of the result screen. They cover the blackboard of input lines, fare lines
 * with their formulas, and the reimbursement and balance lines, across consume modes,
 * reimbursement modes, the capacity ratio, missing input and the chalk typeface. They also cover
 * sharing and the edit button. Each test builds the screen from an intent whose string extras
 * mirror what the input screen sends. The open helper keeps only the board's TextView children, so
 * the indexes below count text lines only.
 */
package at.zendavia.free.fuelf;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

	/**
	 * Name and value pairs, read two at a time by open; some tests reuse only the first six
	 * entries: unit price, consume and distance.
	 */
	private static final String[] TRIP = { "unitPrice", "1.5", "consume", "6", "distance", "250", "memberCount", "3", "extraCharges", "10", "reimbursement", "0.3" };

	private ReadActivity activity;

	/** Opens the result screen with these extras, as FuelFare.openReadActivity does, and reads its lines. */
	private List<TextView> open(String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
		ViewGroup board = activity.findViewById(R.id.blackboard);
		List<TextView> lines = new ArrayList<>();
		for (int i = 0; i < board.getChildCount(); i++) {
			if (board.getChildAt(i) instanceof TextView) {
				lines.add((TextView) board.getChildAt(i));
			}
		}
		return lines;
	}

	private List<String> texts(String... extras) {
		List<String> texts = new ArrayList<>();
		for (TextView line : open(extras)) {
			texts.add(line.getText().toString());
		}
		return texts;
	}

	@Test
	public void blackboardShowsInputsFareAndReimbursementWithFormulas() {
		// Per 100 km: g = 1.5 . 6 : 100 = 0.09, h = 10 : 250 = 0.04, i = 0.13 . 250 = 32.50, j =
		// 32.50 : 3 = 10.83, k = 0.3 . 250 = 75.00, m = 75 - 32.50 = 42.50.
		TestPrefs.put("consume_mode", "c100d");
		assertEquals(asList(":: VARIABLES ::", "a) Unit price: $1.50 / L", "b) Consumption: 6 L / 100 km", "c) Distance: 250 km",
				"d) Members: 3", "e) Extra charges: $10.00", "f) Reimbursement: $0.30 / km", "sponsored", ":: FARE ::",
				"g) Unit price: $0.09 / km   = a . b : 100", "h) Extra charges: $0.04 / km   = e : c",
				"i) Total cost: $32.50   = (g + h) . c", "j) Cost per member: $10.83   = i : d",
				":: REIMBURSEMENT AND BALANCE ::", "k) Reimbursement: $75.00   = f . c", "m) Balance: $42.50   = k - i"), texts(TRIP));
	}

	@Test
	public void consumeModesAndCapacityRatioGiveTheirOwnLines() {
		TestPrefs.put("consume_mode", "cpd");
		// Consumption per km: g = 1.5 . 0.06 = 0.09 and i = 0.09 . 100 = 9.00. With no member
		// count the j line is absent.
		List<String> lines = texts("unitPrice", "1.5", "consume", "0.06", "distance", "100");
		assertTrue(lines.contains("b) Consumption: 0.06 L / km"));
		assertTrue(lines.contains("g) Unit price: $0.09 / km   = a . b"));
		assertTrue(lines.contains("i) Total cost: $9.00   = g . c"));
		assertFalse(lines.toString().contains("j)"));

		TestPrefs.put("consume_mode", "dpc");
		// Distance per capacity: g = 1.5 : 15 = 0.10 per km.
		lines = texts("unitPrice", "1.5", "consume", "15", "distance", "100");
		assertTrue(lines.contains("b) Consumption: 15 km / L"));
		assertTrue(lines.contains("g) Unit price: $0.10 / km   = a : b"));

		// Price per gallon with ratio 2: b : 2 = 3 per 100 km, so g = 1.5 . 3 : 100 = 0.045. The
		// formula writes the ratio as "2,0".
		TestPrefs.put("consume_mode", "c100d", "capacity_extended", "true", "capacity_price_unit", "gal", "capacity_ratio", "2");
		lines = texts("unitPrice", "1.5", "consume", "6", "distance", "100");
		assertTrue(lines.contains("a) Unit price: $1.50 / gal"));
		assertTrue(lines.contains("g) Unit price: $0.045 / km   = a . (b : 2,0) : 100"));
	}

	@Test
	public void reimbursementModesAndNegativeBalance() {
		TestPrefs.put("consume_mode", "c100d", "reimbursement_mode", "c");
		// With no extra charges, i = 1.5 . 6 : 100 . 250 = 22.50. A plain reimbursement of 20
		// gives m = 20 - 22.50 = -2.50, drawn in a different colour, and k = 20 : 250 = 0.08.
		List<TextView> views = open(TRIP[0], TRIP[1], TRIP[2], TRIP[3], TRIP[4], TRIP[5], "reimbursement", "20");
		TextView balance = views.get(views.size() - 1);
		assertEquals("m) Balance: -$2.50   = f - i", balance.getText().toString());
		assertTrue(balance.getCurrentTextColor() != views.get(views.size() - 2).getCurrentTextColor());
		assertEquals("k) Reimbursement: $0.08 / km   = f : c", views.get(views.size() - 2).getText().toString());
		assertEquals("f) Reimbursement: $20.00", views.get(4).getText().toString());

		TestPrefs.put("reimbursement_mode", "c100d");
		// Per 100 km: k = 30 : 100 = 0.30, l = 250 . 0.30 = 75.00, m = 75 - 22.50 = 52.50.
		List<String> lines = texts(TRIP[0], TRIP[1], TRIP[2], TRIP[3], TRIP[4], TRIP[5], "reimbursement", "30");
		assertTrue(lines.contains("f) Reimbursement: $30.00 / 100 km"));
		assertTrue(lines.contains("k) Reimbursement: $0.30 / km   = f : 100"));
		assertTrue(lines.contains("l) Reimbursement: $75.00   = c . k"));
		assertTrue(lines.contains("m) Balance: $52.50   = l - i"));
	}

	@Test
	public void missingInputsAreShownAsZeroAndFlagged() {
		// With no extras there are six lines. Unit price, consumption and distance read as zero
		// and share one marked colour that differs from the header's.
		List<TextView> lines = open();
		assertEquals(6, lines.size());
		assertEquals("a) Unit price: $0.00 / L", lines.get(1).getText().toString());
		assertEquals("c) Distance: 0 km", lines.get(3).getText().toString());
		int flagged = lines.get(1).getCurrentTextColor();
		assertEquals(flagged, lines.get(2).getCurrentTextColor());
		assertEquals(flagged, lines.get(3).getCurrentTextColor());
		assertTrue(flagged != lines.get(0).getCurrentTextColor());
	}

	@Test
	public void shareSendsEveryLineAndEditClosesTheScreen() {
		List<String> lines = texts(TRIP);
		shadowOf(activity).clickMenuItem(R.id.shareOptionsMenu);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Fuel Fare", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Each line after the first header must appear in the share text followed by a newline,
		// except for headers and the sponsored line.
		for (String line : lines.subList(1, lines.size())) {
			assertTrue(line, line.startsWith(":: ") || line.equals("sponsored") || share.getStringExtra(Intent.EXTRA_TEXT).contains(line + "\n"));
		}
		shadowOf(activity).clickMenuItem(R.id.prefsOptionsMenu);
		assertEquals(PreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The edit button finishes the result screen.
		activity.findViewById(R.id.readEditButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chalkSettingDrawsLinesInChalkdust() {
		assertNull(open(TRIP).get(1).getTypeface());
		TestPrefs.put("use_chalk_typeface", "true");
		List<TextView> lines = open(TRIP);
		assertNotNull(lines.get(1).getTypeface());
		assertEquals(lines.get(1).getTypeface(), lines.get(2).getTypeface());
	}
}

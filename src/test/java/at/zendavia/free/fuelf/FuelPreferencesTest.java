/*
 * Tests of FuelPreferences against stored values: migrating the older capacity_unit key, mapping
 * mode strings to numeric modes, and which last input values get saved. The object comes from the
 * application, and after changing stored values a test calls reset so that it reads them again.
 * The default locale is restored after each test.
 */
package at.zendavia.free.fuelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuelPreferencesTest {

	/**
	 * Captured once, so that tests which switch the locale can put it back.
	 */
	private static final Locale LOCALE = Locale.getDefault();

	private final FuelPreferences prefs = ((FuelFare) RuntimeEnvironment.getApplication()).getPreferences();

	@After
	public void restoreLocale() {
		Locale.setDefault(LOCALE);
	}

	@Test
	public void legacyCapacityUnitIsMigratedOnceOrClearsAllUnderRuRoAndGb() {
		TestPrefs.put("capacity_unit", "gal", "capacity_extended", "true");
		assertEquals("gal", prefs.getCapacityPriceUnit());
		assertEquals("gal", prefs.getCapacityConsumeUnit());
		// One legacy key sets both the price and the consume capacity unit, and it is then
		// removed.
		assertFalse(TestPrefs.get().contains("capacity_unit"));
		prefs.reset();
		assertEquals("L", prefs.getCapacityConsumeUnit());

		Locale.setDefault(Locale.UK);
		// Under Locale.UK the same legacy key instead clears every stored value, which leaves
		// litres as the unit.
		TestPrefs.put("capacity_unit", "gal", "distance_unit", "mi");
		prefs.reset();
		assertEquals("L", prefs.getCapacityConsumeUnit());
		assertEquals("L", prefs.getCapacityPriceUnit());
		assertEquals(0, TestPrefs.get().getAll().size());
	}

	@Test
	public void modeStringsMapToModesAndLegacyConsumeDistanceSwitchesTheDefault() {
		assertEquals(0, prefs.getConsumeMode());
		assertEquals(1, prefs.getReimbursementMode());
		TestPrefs.put("consume_distance", "true");
		prefs.reset();
		// The legacy consume_distance flag switches the default consume mode from 0 to 100.
		assertEquals(100, prefs.getConsumeMode());
		String[][] cases = { { "cpd", "c100d" }, { "dpc", "c" }, { "c100d", "cpd" } };
		int[][] modes = { { 1, 100 }, { 0, 0 }, { 100, 1 } };
		for (int i = 0; i < cases.length; i++) {
			TestPrefs.put("consume_mode", cases[i][0], "reimbursement_mode", cases[i][1]);
			prefs.reset();
			assertEquals(modes[i][0], prefs.getConsumeMode());
			assertEquals(modes[i][1], prefs.getReimbursementMode());
		}
	}

	@Test
	public void saveLastValuesKeepsOnlyEnabledFields() {
		TestPrefs.put("reimbursement_last_value", "0.3");
		// A null consume value is stored as "0", and because reimbursement saving is off, its old
		// value is removed.
		prefs.saveLastValues(1.5f, null, 0.5f);
		assertEquals(1.5f, prefs.getLastUnitPrice(), 0f);
		assertEquals("0", TestPrefs.get().getString("consume_last_value", null));
		assertFalse(TestPrefs.get().contains("reimbursement_last_value"));
		assertEquals(0f, prefs.getLastReimbursement(), 0f);
	}
}

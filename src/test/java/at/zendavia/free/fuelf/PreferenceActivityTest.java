/*
 * Robolectric tests of the settings screen. They cover summaries of stored values, mode entries
 * rebuilt when units change, a custom currency symbol, a capacity ratio asked for only when two
 * capacity units are in use, and the market and translator links by locale. The choose helper
 * imitates a preference dialog: it asks the change listener first and stores the value only when
 * the listener agrees. The tap helper clicks a preference by finding its position in the screen's
 * root adapter. Tests that change the default locale have it restored afterwards.
 */
package at.zendavia.free.fuelf;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import at.zendavia.free.fuelf.settings.FuelSettings;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

	private static final Locale LOCALE = Locale.getDefault();

	private PreferenceActivity activity;

	@After
	public void restoreLocale() {
		Locale.setDefault(LOCALE);
	}

	private PreferenceActivity open() {
		// The activity is kept in a field so that pref and tap can search its preferences.
		return activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private <T extends Preference> T pref(String key) {
		return (T) activity.findPreference(key);
	}

	/** Chooses a value as the preference's dialog does: the listener first, then the store. */
	private void choose(String key, Object value) {
		Preference p = pref(key);
		// A preference without a listener always accepts the value, while a listener that returns
		// false leaves the stored value unchanged.
		if (p.getOnPreferenceChangeListener() == null || p.getOnPreferenceChangeListener().onPreferenceChange(p, value)) {
			if (p instanceof ListPreference) {
				((ListPreference) p).setValue((String) value);
			} else if (p instanceof EditTextPreference) {
				((EditTextPreference) p).setText((String) value);
			} else {
				((CheckBoxPreference) p).setChecked((Boolean) value);
			}
		}
	}

	/** Taps a preference of the screen's list. */
	private void tap(String key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			// Items are matched by identity, and the matching position is passed to onItemClick as
			// a list tap would pass it.
			if (screen.getRootAdapter().getItem(i) == pref(key)) {
				screen.onItemClick(null, null, i, 0);
			}
		}
	}

	@Test
	public void opensWithTitleAndSummariesOfTheStoredValues() {
		// Reimbursement mode "c" shows just the currency symbol, and the consume summary uses the
		// stored distance unit.
		TestPrefs.put("distance_unit", "mi", "reimbursement_mode", "c");
		open();
		assertEquals("Fuel Fare - Settings", activity.getTitle().toString());
		assertEquals("Mile", pref("distance_unit").getSummary());
		assertEquals("mi / L", pref("consume_mode").getSummary());
		assertEquals("$", pref("reimbursement_mode").getSummary());
		assertEquals("$", pref("currency_symbol_value").getSummary());
		// The symbol field is disabled while the locale currency is in use, but it still shows its
		// value.
		assertFalse(pref("currency_symbol_value").isEnabled());
	}

	@Test
	public void unitChangesRebuildModeLabelsAndResetTheAppSettings() {
		// The application's settings are read before and after the screen, to show that unit
		// changes made on the screen reach them.
		FuelSettings settings = ((FuelFare) RuntimeEnvironment.getApplication()).getSettings();
		assertEquals("km", settings.getDistanceUnit());
		open();
		choose("distance_unit", "mi");
		choose("capacity_consume_unit", "gal");
		// After both changes the entries list per 100 mi, per mi and mi per gal, in the new units.
		assertEquals(asList("gal / 100 mi", "gal / mi", "mi / gal"), asList(((ListPreference) pref("consume_mode")).getEntries()));
		assertEquals("mi / gal", pref("consume_mode").getSummary());
		assertEquals(asList("$ / mi", "$ / 100 mi", "$"), asList(((ListPreference) pref("reimbursement_mode")).getEntries()));
		assertEquals("mi", settings.getDistanceUnit());
		// Without the extended capacity option, choosing the consume capacity unit also sets the
		// price unit.
		assertEquals("gal", settings.getCapacityPriceUnit());
	}

	@Test
	public void customCurrencySymbolOnlyWithoutLocaleCurrency() {
		open();
		choose("currency_value", false);
		assertTrue(pref("currency_symbol_value").isEnabled());
		assertEquals("$", pref("currency_symbol_value").getSummary());
		// The summary shows the symbol as typed, but the formats below show it without its point
		// and comma, after the amount.
		choose("currency_symbol_value", "k.r,");
		assertEquals("k.r,", pref("currency_symbol_value").getSummary());
		assertEquals("k.r, / km", pref("reimbursement_mode").getSummary());
		FuelSettings settings = ((FuelFare) RuntimeEnvironment.getApplication()).getSettings();
		assertEquals("1,234.5 kr", settings.getFormat(false).format(1234.5));
		// getFormat(true) keeps all four fraction digits of 0.0875.
		assertEquals("0.0875 kr", settings.getFormat(true).format(0.0875));

		// An empty custom symbol falls back to $, still placed after the amount while the locale
		// currency is off.
		TestPrefs.put("currency_symbol_value", "");
		settings.reset();
		assertEquals("1.5 $", settings.getFormat(false).format(1.5));
		TestPrefs.put("currency_value", "true");
		settings.reset();
		// With the locale currency back on, the symbol moves before the amount.
		assertEquals("$0.0875", settings.getFormat(true).format(0.0875));
	}

	@Test
	public void capacityRatioIsAskedForOnlyForTwoUnits() {
		open();
		choose("capacity_price_unit", "gal");
		// Without the extended option, choosing the price unit has no effect: the summary stays
		// Liter and the ratio stays 1.
		assertEquals("Liter", pref("capacity_price_unit").getSummary());
		assertEquals(1f, ((FuelFare) RuntimeEnvironment.getApplication()).getPreferences().getCapacityRatio(), 0f);

		choose("capacity_extended", true);
		// The [!] marks a ratio that is still missing, and the summary asks for it.
		assertEquals("[!] Capacity ratio (L : gal)", pref("capacity_ratio").getTitle());
		assertEquals("1 L = ? gal", pref("capacity_ratio").getSummary());
		choose("capacity_ratio", "3.785");
		assertEquals("Capacity ratio (L : gal)", pref("capacity_ratio").getTitle());
		// Once the ratio is entered, the category summary names both units and the ratio.
		assertEquals("Liter, Price unit Gallon\n1 L = 3.785 gal", pref("capacity_category").getSummary());
		assertEquals(3.785f, ((FuelFare) RuntimeEnvironment.getApplication()).getPreferences().getCapacityRatio(), 0f);
	}

	@Test
	public void marketLinkOpensStoreOrSaysThereIsNone() {
		open();
		// With the starting locale there is no translator link.
		assertNull(pref("translator_link"));
		tap("market_link");
		// The market link carries this app's package id.
		assertEquals("market://details?id=at.zendavia.free.fuelf", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap("market_link");
		assertEquals("Forwarding failed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void otherLanguagesGetTheTranslatorLinkAndRomanianNoChalk() {
		Locale.setDefault(Locale.FRANCE);
		// A French locale adds the translator link, which starts a send intent to a fixed address.
		open();
		tap("translator_link");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("translations@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(pref("use_chalk_typeface").isEnabled());

		TestPrefs.put("use_chalk_typeface", "true");
		// A Romanian locale hides the translator link and disables chalk, so isChalkTypeface
		// ignores the stored true.
		Locale.setDefault(new Locale("ro", "RO"));
		open();
		assertNull(pref("translator_link"));
		assertFalse(pref("use_chalk_typeface").isEnabled());
		assertFalse(((FuelFare) RuntimeEnvironment.getApplication()).getPreferences().isChalkTypeface());
	}
}

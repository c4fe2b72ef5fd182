/*
 * Shows the app's settings screen and keeps the summaries and entry labels of dependent
 * preferences in step with the values they are built from. onCreate loads the preference XML, adds
 * an extra screen with a translation-request link when the device language is not in
 * supportedLocales, looks up each preference by key, wires the listeners and fills every summary
 * once. After that, two paths keep the screen current. onPreferenceChange reacts to the one
 * preference being edited, and onSharedPreferenceChanged reruns the capacity and consume-mode
 * updates after any stored value changes. Most changes end in refreshFare, so the application's
 * settings object is reset after an edit.
 */
package at.zendavia.free.fuelf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.BaseAdapter;

import at.zendavia.util.Dialogs;
import at.zendavia.util.FloatParser;
import at.zendavia.app.AbstractPreferenceActivity;

import java.text.NumberFormat;
import java.util.Locale;

public class PreferenceActivity extends AbstractPreferenceActivity
		implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			Preference.OnPreferenceClickListener {

	/**
	 * onCreate compares only the language part of each entry, so the country codes here do not
	 * affect whether the addon screen is added.
	 */
	private static Locale[] supportedLocales = new Locale[]{Locale.ENGLISH, Locale.GERMAN, Locale.ITALIAN, new Locale("sk", "SK"), new Locale("ru", "RU"), new Locale("ro", "RO")};

	private CheckBoxPreference currencyValue;
	private EditTextPreference currencySymbol;
	private ListPreference distanceUnit;
	private ListPreference priceUnit;
	private ListPreference consumeUnit;
	private EditTextPreference capacityRatio;
	private ListPreference consumeMode;
	private ListPreference reimbursementMode;
	private PreferenceScreen marketLink;
	private PreferenceScreen translatorLink;
	private CheckBoxPreference chalkTypeface;
	private PreferenceScreen capacityCategory;
	private CheckBoxPreference capacityExtended;

	/**
	 * Resets the settings object held by the application; onPreferenceChange calls this after
	 * every change it receives.
	 */
	private void refreshFare() {
		FuelFare app = (FuelFare) getApplication();
		app.getSettings().reset();
	}

	/**
	 * Labels are set by position, so their order must match the list's entry values c100d, cpd and
	 * dpc. With "L" and "km" this gives "L / 100 km", "L / km" and "km / L". A null unit leaves the
	 * entries untouched.
	 */
	private void updateConsumeModeEntries(String consumeUnitValue, String distanceUnitValue) {
		if (consumeUnitValue == null || distanceUnitValue == null) {
			return;
		}

		CharSequence[] entries = new CharSequence[3];
		entries[0] = consumeUnitValue + " / 100 " + distanceUnitValue;
		entries[1] = consumeUnitValue + " / " + distanceUnitValue;
		entries[2] = distanceUnitValue + " / " + consumeUnitValue;

		this.consumeMode.setEntries(entries);

		// An unset or unknown stored value gives index -1, so the summary falls back to the first
		// label instead of failing on the array access.
		int index = this.consumeMode.findIndexOfValue(this.consumeMode.getValue());
		if (index < 0) {
			index = 0;
		}
		String summary = (String) entries[index];
		this.consumeMode.setSummary(summary);
	}

	/**
	 * Update the summary of the currency symbol preference object and determine if the symbol
	 * replaces the set currency automatically.
	 */
	private void updateCurrencySymbol(boolean useDefaultSymbol) {
		String symbol;

		// With the default symbol, the summary shows the symbol from the default locale's currency
		// format, and the field is disabled after this if-else.
		if (useDefaultSymbol) {
			symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol();
			if (symbol == null || symbol.length() <= 0) {
				// If the locale yields no symbol, the euro sign is shown and useDefaultSymbol is
				// cleared, so the field stays editable.
				this.currencySymbol.setSummary("\u20ac"); //$NON-NLS-1$
				useDefaultSymbol = false;
			} else {
				this.currencySymbol.setSummary(symbol);
			}
		} else {
			symbol = this.currencySymbol.getText();
			if (symbol == null || symbol.length() <= 0) {
				// An empty custom symbol recurses once with true, which sets the summary and
				// reimbursement labels and disables the field. The field is then enabled again,
				// and the return skips the setEnabled below so it stays enabled.
				updateCurrencySymbol(true);
				this.currencySymbol.setEnabled(true);
				return;
			} else {
				this.currencySymbol.setSummary(symbol);
			}
		}

		this.currencySymbol.setEnabled(useDefaultSymbol == false);
		// The summary is used here, not the stored text, so the default or fallback symbol feeds
		// the reimbursement labels when no custom symbol is set.
		updateReimbursementEntries(this.currencySymbol.getSummary().toString(), this.distanceUnit.getValue());
	}

	/**
	 * There are three cases. If extended capacity is off, the price unit summary mirrors the
	 * consume unit. If it is on and both unit entries are equal, the ratio is disabled. If the
	 * units differ, the ratio gets a title, summary and dialog that name both unit values.
	 */
	private void updateCapacityPreferences() {
		String title = getString(R.string.prefs_capacity_ratio_title);
		CharSequence consume = this.consumeUnit.getEntry();
		CharSequence price = this.priceUnit.getEntry();

		if (this.capacityExtended.isChecked() == false) {
			this.capacityRatio.setTitle(title);
			this.capacityRatio.setSummary(null);
			this.priceUnit.setSummary(consume);
			this.capacityCategory.setSummary(consume);
		} else {
			if (consume.equals(price)) {
				this.capacityRatio.setTitle(title);
				this.capacityRatio.setSummary(null);
				this.capacityRatio.setEnabled(false);
				this.capacityCategory.setSummary(consume);
			} else {
				boolean isRatioConfigured;
				float ratio = FloatParser.parse(this.capacityRatio.getText(), 1.0f);
				String valueConsume;
				String valuePrice;

				// The ratio counts as configured only if it is positive and not 1, so the 1.0f
				// fallback passed to FloatParser counts as unconfigured.
				isRatioConfigured = (ratio != 1.0f && ratio > 0.0f);

				valueConsume = this.consumeUnit.getValue();
				valuePrice = this.priceUnit.getValue();

				if (isRatioConfigured) {
					title = String.format("%s (%s : %s)", title, valueConsume, valuePrice); //$NON-NLS-1$
				} else {
					// For example, units "L" and "kg" with no ratio give the title "[!] <title> (L
					// : kg)" and the summary "1 L = ? kg".
					title = String.format("[!] %s (%s : %s)", title, valueConsume, valuePrice); //$NON-NLS-1$
				}
				this.capacityRatio.setTitle(title);
				this.capacityRatio.setSummary(isRatioConfigured ? String.valueOf(ratio) : String.format("1 %s = ? %s", valueConsume, valuePrice)); //$NON-NLS-1$
				this.capacityRatio.setEnabled(true);
				this.capacityRatio.setDialogMessage(String.format("1 %s = ? %s\n", valueConsume, valuePrice)); //$NON-NLS-1$
				this.capacityRatio.setDialogTitle(R.string.prefs_capacity_ratio_title);
				// Only a positive ratio becomes the dialog's default value; otherwise the default
				// is cleared.
				this.capacityRatio.setDefaultValue(ratio > 0.0f ? Float.valueOf(ratio) : null);

				// With the consume entry "L", the price entry "kg" and a ratio of 0.75, the second
				// line of the summary reads "1 L = 0.75 kg", because %s prints the float as is.
				title = String.format("%s, %s %s\n1 %s = %s %s", consume, this.priceUnit.getTitle(), price, valueConsume, ratio, valuePrice); //$NON-NLS-1$
				this.capacityCategory.setSummary(title);
			}

			this.priceUnit.setSummary(price);
		}

		// Makes the screen's list redraw so the new summaries appear. Any failure, such as the
		// root adapter not being a BaseAdapter, is ignored.
		try {
			((BaseAdapter) this.capacityCategory.getRootAdapter()).notifyDataSetChanged();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Labels are set by position, so they only match if the list's entry values are in the same
	 * order. With "€" and "km" this gives "€ / km", "€ / 100 km" and "€".
	 */
	private void updateReimbursementEntries(String currencySymbol, String distanceUnitValue) {
		CharSequence[] entries = new CharSequence[3];
		entries[0] = currencySymbol + " / " + distanceUnitValue;
		entries[1] = currencySymbol + " / 100 " + distanceUnitValue;
		entries[2] = currencySymbol;

		this.reimbursementMode.setEntries(entries);

		int index = this.reimbursementMode.findIndexOfValue(this.reimbursementMode.getValue());
		if (index < 0) {
			index = 0;
		}
		String summary = (String) entries[index];
		this.reimbursementMode.setSummary(summary);
	}

	/*
	 * (non-Javadoc)
	 * @see at.zendavia.app.AbstractPreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// The default locale's language decides both whether the addon is loaded and whether the
		// chalk typeface is locked.
		String language = Locale.getDefault().getLanguage();

		// load addon if language is not supported
		boolean languageSupported = false;
		for (Locale l : supportedLocales) {
			if (language.equals(l.getLanguage())) {
				languageSupported = true;
				break;
			}
		}

		// translatorLink is assigned only here, so it stays null for supported languages;
		// onPreferenceClick checks for that.
		if (!languageSupported) {
			addPreferencesFromResource(R.xml.preferences_en_addon);
			this.translatorLink = (PreferenceScreen) this.findPreferenceById(R.string.prefs_translator_link_key);
			this.translatorLink.setOnPreferenceClickListener(this);
		}

		this.currencyValue = (CheckBoxPreference) this.findPreferenceById(R.string.prefs_currency_value_key);
		this.currencyValue.setOnPreferenceChangeListener(this);

		this.capacityExtended = (CheckBoxPreference) this.findPreferenceById(R.string.prefs_capacity_extended_key);
		this.capacityExtended.setOnPreferenceChangeListener(this);

		this.currencySymbol = (EditTextPreference) this.findPreferenceById(R.string.prefs_currency_symbol_value_key);
		this.currencySymbol.setOnPreferenceChangeListener(this);

		this.distanceUnit = (ListPreference) this.findPreferenceById(R.string.prefs_distance_unit_key);

		this.capacityCategory = (PreferenceScreen) this.findPreferenceById(R.string.prefs_capacity_category_key);
		// Every key change in these shared preferences triggers onSharedPreferenceChanged, not
		// only capacity keys, until onDestroy unregisters it.
		this.capacityCategory.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		this.priceUnit = (ListPreference) this.findPreferenceById(R.string.prefs_capacity_price_unit_key);
		this.consumeUnit = (ListPreference) this.findPreferenceById(R.string.prefs_capacity_consume_unit_key);
		this.capacityRatio = (EditTextPreference) this.findPreferenceById(R.string.prefs_capacity_ratio_key);

		this.consumeMode = (ListPreference) this.findPreferenceById(R.string.prefs_consume_mode_key);
		this.reimbursementMode = (ListPreference) this.findPreferenceById(R.string.prefs_reimbursement_mode_key);

		this.marketLink = (PreferenceScreen) this.findPreferenceById(R.string.prefs_market_link_key);
		this.marketLink.setOnPreferenceClickListener(this);

		this.chalkTypeface = (CheckBoxPreference) this.findPreferenceById(R.string.prefs_use_chalk_typeface_key);
		// For Romanian, the chalk typeface is forced off and cannot be changed.
		if (language.equalsIgnoreCase("ro")) { //$NON-NLS-1$
			this.chalkTypeface.setChecked(false);
			this.chalkTypeface.setEnabled(false);
		} else {
			this.chalkTypeface.setEnabled(true);
		}

		// This runs after currencySymbol, distanceUnit and reimbursementMode are looked up,
		// because it ends in updateReimbursementEntries, which uses them.
		updateCurrencySymbol(this.currencyValue.isChecked());

		setupListPreference(this.consumeUnit);
		setupListPreference(this.priceUnit);
		setupListPreference(this.distanceUnit);
		setupListPreference(this.consumeMode);
		setupListPreference(this.reimbursementMode);

		// Builds a window title of the form "<app label> - <preferences string>".
		this.setTitle(this.getString(this.getApplication().getApplicationInfo().labelRes) + " - " + this.getString(R.string.preferences)); //$NON-NLS-1$

		// This runs last because it reads consumeUnit, priceUnit, capacityRatio, capacityExtended
		// and capacityCategory, which must all be looked up first.
		updateCapacityPreferences();
	}

	/*
	 * (non-Javadoc)
	 * @see at.zendavia.app.AbstractPreferenceActivity#onPreferenceChange(android.preference.Preference,
	 * java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// The two currency preferences always accept the new value; all other preferences let
		// super's result decide whether the value is stored.
		if (preference.equals(this.currencyValue)) {
			// The cast relies on currencyValue being a CheckBoxPreference, whose new value is a
			// Boolean.
			updateCurrencySymbol((Boolean) newValue);
		} else if (preference.equals(this.currencySymbol)) {
			// An empty symbol falls back to the locale symbol, as updateCurrencySymbol does.
			if (newValue == null || ((String) newValue).length() <= 0) {
				updateCurrencySymbol(true);
				this.currencySymbol.setEnabled(true);
			} else {
				this.currencySymbol.setSummary((String) newValue);
				updateReimbursementEntries((String) newValue, this.distanceUnit.getValue());
			}
		} else {
			if (preference.equals(this.distanceUnit)) {
				// newValue is passed because the preference still holds its old value while this
				// callback runs.
				updateConsumeModeEntries(this.consumeUnit.getValue(), (String) newValue);
				updateReimbursementEntries(this.currencySymbol.getSummary().toString(), (String) newValue);
			} else if (preference.equals(this.consumeUnit)) {
				updateConsumeModeEntries((String) newValue, this.distanceUnit.getValue());
			} else if (preference.equals(this.consumeMode)) {
				// getValue still returns the old mode here; once the new value is stored,
				// onSharedPreferenceChanged rebuilds the summary again.
				updateConsumeModeEntries(this.consumeUnit.getValue(), this.distanceUnit.getValue());
			} else if (preference.equals(this.reimbursementMode)) {
				updateReimbursementEntries(this.currencySymbol.getSummary().toString(), this.distanceUnit.getValue());
			}

			refreshFare();
			return super.onPreferenceChange(preference, newValue);
		}

		refreshFare();
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Opens the app's store details page. If no activity handles the market URI, a message
		// dialog is shown instead, and the click counts as handled either way.
		if (preference.equals(this.marketLink)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=at.zendavia.free.fuelf"));
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				Dialogs.createMessageDialog(this, "Forwarding failed!", "No play store available!").show();
			}

			return true;
		}

		// translatorLink is null unless the addon screen was loaded in onCreate.
		if (this.translatorLink != null && preference.equals(this.translatorLink)) {
			// Opens a prefilled plain-text message that names the device locale's display
			// language, requesting translation resources.
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain"); //$NON-NLS-1$
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"translations@mail.example"}); //$NON-NLS-1$
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getString(R.string.app_name) + " - new translation"); //$NON-NLS-1$
			emailIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"Hello,\nI use your free android app " + this.getString(R.string.app_name) + ".\nUnfortunately, my language is not supported. Therefore I would like to translate the application into my native language " + Locale.getDefault().getDisplayName() + ".\nPlease send me all resources for this job.\nGreetings"); //$NON-NLS-1$

			startActivity(emailIntent);

			return true;
		}

		// Returning false leaves clicks on any other preference to the default handling.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Removes the listener registered in onCreate from the same shared preferences, reached
		// through capacityCategory.
		this.capacityCategory.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// This runs for every changed key, including values written by edits on this screen, so
		// the capacity labels and consume-mode summary reflect the stored values.
		updateCapacityPreferences();
		updateConsumeModeEntries(this.consumeUnit.getValue(), this.distanceUnit.getValue());
	}

}

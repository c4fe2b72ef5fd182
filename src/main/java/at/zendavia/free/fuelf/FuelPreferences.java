/*
 * Reads and caches the fuel app's user settings from the default SharedPreferences and turns them
 * into units, modes and number formats. Each getter loads its value from the store on first use,
 * keeps it in a field and returns the cached copy until reset() nulls the caches. The capacity
 * unit getters first try a one-time migration of a legacy key. The formats use the cached currency
 * symbol and units as pattern suffixes, so they follow whatever those getters returned when the
 * format was first built. The last entered input values are stored as strings and parsed back as
 * floats.
 */
package at.zendavia.free.fuelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import at.zendavia.util.FloatParser;
import at.zendavia.util.StringUtil;
import at.zendavia.free.fuelf.settings.FuelSettings;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Standard Implementation Class for the @see at.zendavia.free.fuelf.settings.FuelSettings Interface
 */
public final class FuelPreferences implements FuelSettings {

	/**
	 * Used to resolve the preference key and default value strings from resources on every lookup.
	 */
	private Context context;
	private SharedPreferences preferences;
	
	/**
	 * The context must be usable for resources and preferences for this object's lifetime, because
	 * keys are resolved on each call rather than once.
	 */
	public FuelPreferences(final Context context) {

		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}
	
	/**
	 * Runs only while the legacy "capacity_unit" key exists. For language ru or ro, or country GB,
	 * it clears all preferences. Otherwise it copies the legacy value into both cached capacity
	 * units and removes the key. Either way the key is gone after commit, so this runs at most
	 * once. It returns true only when it set the units; otherwise callers read the current keys.
	 */
	private boolean migrateLegacyCapacityUnit() {

		if(!this.preferences.contains("capacity_unit")) {
			return false;
		}
		final SharedPreferences.Editor editor = this.preferences.edit();
		final Locale locale = Locale.getDefault();
		if(locale.getLanguage().equalsIgnoreCase("ru") ||
				locale.getLanguage().equalsIgnoreCase("ro") ||
				locale.getCountry().equalsIgnoreCase("GB")) {
			editor.clear();
		}
		else {
			// Get the old value and migrate it to the new settings:
			final String value = this.preferences.getString("capacity_unit", null);
			editor.remove("capacity_unit");
			if(value != null) {
				// Set the new values to the legacy value:
				this.capacityPriceUnit = value;
				this.capacityConsumeUnit = this.capacityPriceUnit;
			}
		}
		editor.commit();
		return this.capacityPriceUnit != null;
	}
	
	/**
	 * Flag determines whether currency values are displayed using the currency symbol or unit string
	 */
	private Boolean usingCurrency;

	/**
	 * Order of member: @see at.zendavia.free.fuelf.settings.FuelSettings#getFormat(...)
	 */
	private NumberFormat preciseFormat;
	private NumberFormat defaultFormat;
	
	/**
	 * Reads the currency flag once, with a default of true, and returns the cached Boolean until
	 * reset() clears it.
	 */
	private boolean isUsingCurrency() {

		if(this.usingCurrency == null) {
			this.usingCurrency = this.preferences.getBoolean(this.context.getString(R.string.prefs_currency_value_key), true);
		}
		return this.usingCurrency.booleanValue();
	}
	
	/**
	 * Builds each of the two formats once and caches it, so a later change of the currency flag or
	 * symbol only shows after reset(). The precise currency format gets two more fraction digits
	 * than the locale default: a currency with 2 digits shows 4. Without currency, the symbol
	 * becomes a suffix of a decimal pattern with up to 4 (precise) or 2 (default) fraction digits.
	 */
	@Override
	public final Format getFormat(final boolean precise) {

		if(precise) {
			if(this.preciseFormat == null) {
				if(this.isUsingCurrency()) {
					this.preciseFormat = NumberFormat.getCurrencyInstance();
					this.preciseFormat.setMaximumFractionDigits(this.preciseFormat.getMaximumFractionDigits() + 2);
				}
				else {
					this.preciseFormat = new DecimalFormat("#,###.#### " + getCurrencySymbol());
				}
			}
			return preciseFormat;
		}
		else {
			if(this.defaultFormat == null) {
				if(this.isUsingCurrency()) {
					this.defaultFormat = NumberFormat.getCurrencyInstance();
				}
				else {
					this.defaultFormat = new DecimalFormat("#,###.## " + getCurrencySymbol());
				}
			}
			return this.defaultFormat;
		}
	}
	
	/**
	 * Stores each value only while its field is enabled; a disabled field's key is removed, so its
	 * getter falls back to 0 later. A null value is saved as "0". Float.toString writes values
	 * such as 1.5 as "1.5", which getLast* parse back with Float.parseFloat.
	 */
	public final void saveLastValues(final Float unitPrice, final Float consumption, final Float reimbursement) {

		final SharedPreferences.Editor editor = this.preferences.edit();
		final String unitPriceKey = this.context.getString(R.string.prefs_unit_price_last_value_key);
		if(this.isUnitPriceEnabled()) {
			editor.putString(unitPriceKey, unitPrice != null ? unitPrice.toString() : "0");
		}
		else {
			editor.remove(unitPriceKey);
		}
		final String consumeKey = this.context.getString(R.string.prefs_consume_last_value_key);
		if(this.isConsumeEnabled()) {
			editor.putString(consumeKey, consumption != null ? consumption.toString() : "0");
		}
		else {
			editor.remove(consumeKey);
		}
		final String reimburseKey = this.context.getString(R.string.prefs_reimbursement_last_value_key);
		if(this.isReimbursementEnabled()) {
			editor.putString(reimburseKey, reimbursement != null ? reimbursement.toString() : "0");
		}
		else {
			editor.remove(reimburseKey);
		}
		editor.commit();
	}
	
	/**
	 * Unit price and consumption default to enabled; reimbursement and the chalk typeface default
	 * to disabled.
	 */
	public final boolean isUnitPriceEnabled() {

		return this.preferences.getBoolean(this.context.getString(R.string.prefs_unit_price_key), true);
	}

	public final boolean isConsumeEnabled() {

		return this.preferences.getBoolean(this.context.getString(R.string.prefs_consume_key), true);
	}

	public final boolean isReimbursementEnabled() {

		return this.preferences.getBoolean(this.context.getString(R.string.prefs_reimbursement_key), false);
	}

	public final boolean isChalkTypeface() {

		return this.preferences.getBoolean(this.context.getString(R.string.prefs_use_chalk_typeface_key), false);
	}

	/**
	 * A missing key yields the default "0", so these getters return 0 for values never saved or
	 * removed by saveLastValues.
	 */
	public final float getLastUnitPrice() {

		return Float.parseFloat(this.preferences.getString(this.context.getString(R.string.prefs_unit_price_last_value_key), "0"));
	}

	public final float getLastConsume() {

		return Float.parseFloat(this.preferences.getString(this.context.getString(R.string.prefs_consume_last_value_key), "0"));
	}

	public final float getLastReimbursement() {

		return Float.parseFloat(this.preferences.getString(this.context.getString(R.string.prefs_reimbursement_last_value_key), "0"));
	}

	/**
	 * Last cached capacity price unit.
	 */
	private String capacityPriceUnit;

	private String capacityConsumeUnit;

	/**
	 * Loads the cached price unit, unless the legacy migration has already set it. When the
	 * "extended capacity" flag is off, the consume unit is returned instead, so both units match
	 * and getCapacityRatio returns 1. The flag's default comes from a resource string parsed with
	 * Boolean.valueOf.
	 */
	@Override
	public final String getCapacityPriceUnit() {

		if(this.capacityPriceUnit == null && !migrateLegacyCapacityUnit()) {
			this.capacityPriceUnit = this.preferences.getString(this.context.getString(R.string.prefs_capacity_price_unit_key), this.context.getString(R.string.default_capacity_price_unit_value));
		}
		if(this.preferences.getBoolean(this.context.getString(R.string.prefs_capacity_extended_key), Boolean.valueOf(this.context.getString(R.string.default_capacity_extended_value)))) {
			return this.capacityPriceUnit; 
		}
		else {
			return this.getCapacityConsumeUnit();
		}
	}

	@Override
	public final String getCapacityConsumeUnit() {

		// Same caching and migration path as the price unit, but with no dependency on the
		// extended flag.
		if(this.capacityConsumeUnit == null && !migrateLegacyCapacityUnit()) {
			this.capacityConsumeUnit = this.preferences.getString(this.context.getString(R.string.prefs_capacity_consume_unit_key), this.context.getString(R.string.default_capacity_consume_unit_value));
		}
		return this.capacityConsumeUnit;
	}

	/**
	 * Equal units need no conversion, so the ratio is 1 without reading the store. Otherwise the
	 * stored ratio string is parsed, with the resource default ratio as the fallback; that default
	 * is itself parsed with 1 as its fallback. When the key is absent, the string "null" is what
	 * gets passed to the parser.
	 */
	public final float getCapacityRatio() {

		final String priceUnit = this.getCapacityPriceUnit();
		final String consumeUnit = this.getCapacityConsumeUnit();
		if(priceUnit.equals(consumeUnit)) {
			return 1f;
		}
		return FloatParser.parse(this.preferences.getString(this.context.getString(R.string.prefs_capacity_ratio_key), "null"),
				FloatParser.parse(this.context.getString(R.string.default_capacity_ratio_value), 1f));
	}

	private String distanceUnit;
	
	@Override
	public final String getDistanceUnit() {

		if(this.distanceUnit == null) {
			this.distanceUnit = this.preferences.getString(this.context.getString(R.string.prefs_distance_unit_key), this.context.getString(R.string.default_distance_unit_value));
		}
		return this.distanceUnit;
	}
	
	/**
	 * Cache value for the currency symbol!
	 */
	private String currencySymbol;
	
	/**
	 * Starts from the locale currency's symbol. When the currency flag is off, a non-empty custom
	 * symbol from preferences replaces it, minus any '.' and ','. Those are pattern characters in
	 * DecimalFormat, and getFormat appends this symbol to such a pattern.
	 */
	@Override
	public final String getCurrencySymbol() {

		if(this.currencySymbol == null) {
			String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol();
			if(this.isUsingCurrency() == false) {
				final String customCurrencySymbol = this.preferences.getString(this.context.getString(R.string.prefs_currency_symbol_value_key), symbol);
				if(customCurrencySymbol != null && customCurrencySymbol.length() > 0) {
					symbol = customCurrencySymbol; 
					if(symbol.contains(".")) {
						symbol = StringUtil.stripChar(symbol, '.');
					}
					if(symbol.contains(",")) {
						symbol = StringUtil.stripChar(symbol, ',');
					}
				}
			}
			this.currencySymbol = symbol;
		}
		return this.currencySymbol;
	}
	
	private DecimalFormat consumeFormat;
	private DecimalFormat distanceFormat;
	private DecimalFormat decimalFormat;
	
	/**
	 * The consume and distance formats show up to three fraction digits, with the unit as a
	 * suffix; both are cached until reset().
	 */
	@Override
	public final Format getConsumeFormat() {

		if(this.consumeFormat == null) {
			this.consumeFormat = new DecimalFormat("#,###.### " + this.getCapacityConsumeUnit());
		}
		return this.consumeFormat;
	}
	
	@Override
	public final Format getDistanceFormat() {

		if(this.distanceFormat == null) {
			this.distanceFormat = new DecimalFormat("#,###.### " + this.getDistanceUnit());
		}
		return this.distanceFormat;
	}
	
	/**
	 * Last cached consume mode
	 */
	private Integer consumeMode;
	
	/**
	 * Maps the stored mode string to a number that the result calculation uses as a divisor: "cpd"
	 * gives 1, "dpc" gives 0, and any other value gives 100. If the legacy "consume_distance" flag
	 * exists and is true, "c100d" replaces the resource default, so users with that old flag keep
	 * the per-100 mode.
	 */
	@Override
	public final int getConsumeMode() {

		if(this.consumeMode == null) {
			String defaultMode = this.context.getString(R.string.default_consume_mode_value);
			if(this.preferences.contains("consume_distance")) {
				defaultMode = this.preferences.getBoolean("consume_distance", false) == true ? "c100d": defaultMode;  
			}
			final String key = this.context.getString(R.string.prefs_consume_mode_key);
			final String value = this.preferences.getString(key, defaultMode);
			if(value.equals("cpd")) {
				this.consumeMode = Integer.valueOf(1);
			}
			else if(value.equals("dpc")) {
				this.consumeMode = Integer.valueOf(0);
			}
			else {
				this.consumeMode = Integer.valueOf(100);
			}
		}
		return this.consumeMode.intValue();
	}
	
	/**
	 * Last cached reimbursement mode
	 */
	private Integer reimbursementMode;

	/**
	 * Maps "c100d" to 100 and "c" to 0; any other stored or default value becomes 1.
	 */
	@Override
	public final int getReimbursementMode() {

		if(this.reimbursementMode == null) {
			final String defaultMode = this.context.getString(R.string.default_reimbursement_mode_value);
			final String key = this.context.getString(R.string.prefs_reimbursement_mode_key);
			final String value = this.preferences.getString(key, defaultMode);
			this.reimbursementMode = Integer.valueOf(value.equals("c100d") ? 100 : (value.equals("c") ? 0 : 1));
		}
		return this.reimbursementMode.intValue();
	}
	
	/**
	 * Clears every cache, so the next getter call rereads preferences and rebuilds the formats
	 * from the current symbol and units.
	 */
	@Override
	public final void reset() {

		this.preciseFormat = null;
		this.defaultFormat = null;
		this.distanceFormat = null;
		this.decimalFormat = null;
		this.consumeFormat = null;
		this.usingCurrency = null;
		this.currencySymbol = null;
		this.reimbursementMode = null;
		this.consumeMode = null;
		this.distanceUnit = null;
		this.capacityPriceUnit = null;
		this.capacityConsumeUnit = null;
	}
}

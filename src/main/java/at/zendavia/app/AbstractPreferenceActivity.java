package at.zendavia.app;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public class AbstractPreferenceActivity 
	extends PreferenceActivity
	implements Preference.OnPreferenceChangeListener, Host {

	/**
	 * Looks up the preference whose key is the text of string resource resId.
	 */
	public final Preference findPreferenceById(int resId) {
		return findPreference(getString(resId));
	}

	protected final void setupListPreference(ListPreference pref) {
		pref.setOnPreferenceChangeListener(this);
		// Run once at setup so the summary shows the stored value before any change.
		onPreferenceChange(pref, pref.getValue());
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference instanceof ListPreference) {
			ListPreference lp = (ListPreference)preference;			
			int selIndex = lp.findIndexOfValue(String.valueOf(newValue));
			// The summary shows the display entry for the chosen value, not the raw value. A value
			// without an entry, or none, keeps the summary as it is.
			if (selIndex >= 0)
				lp.setSummary(lp.getEntries()[selIndex]);
		} else if (preference instanceof EditTextPreference) {
			EditTextPreference ep = (EditTextPreference)preference;			
			ep.setSummary((CharSequence) newValue);
		}			
		// Always accepts the change; only the summary is updated.
		return true;
	}
}

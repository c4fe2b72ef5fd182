package at.zendavia.free.fuelf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

/** Writes the app's default shared preferences, as the settings screen stores them. */
final class TestPrefs {

	static SharedPreferences get() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Key and value pairs; "true" and "false" are stored as booleans. */
	static void put(String... keyValues) {
		SharedPreferences.Editor e = get().edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1].matches("true|false")) {
				e.putBoolean(keyValues[i], Boolean.parseBoolean(keyValues[i + 1]));
			} else {
				e.putString(keyValues[i], keyValues[i + 1]);
			}
		}
		e.commit();
	}
}

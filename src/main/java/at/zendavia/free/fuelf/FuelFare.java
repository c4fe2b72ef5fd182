/*
 * Application class that holds one FuelPreferences object and offers static helpers that open the
 * preferences screen, the result screen or a store page. The result screen receives each non-null
 * input as a string extra under a fixed key, so a null input is simply absent from the intent.
 * getSettings and getPreferences return the same object, built on first request and reset on every
 * later call.
 */
package at.zendavia.free.fuelf;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import at.zendavia.free.fuelf.settings.FuelSettings;
import at.zendavia.util.Dialogs;

public class FuelFare 
	extends Application {
	
	private FuelPreferences preferences;
	
	public static void openPreferences(Activity activity) {
		Intent i = new Intent(activity, PreferenceActivity.class);
		activity.startActivity(i);
	}
	
	public static void openReadActivity(Activity activity, final Float unitPrice,
			final Float consume, final Float extraCharges, 
			final Float distance, final Integer memberCount, final Float reimbursement) 
	{
		final Intent i = new Intent(activity, ReadActivity.class);
		if (unitPrice != null) 
			i.putExtra("unitPrice", unitPrice.toString());
		if (consume != null) 
			i.putExtra("consume", consume.toString());
		if (extraCharges != null) 
			i.putExtra("extraCharges", extraCharges.toString());
		if (distance != null) 
			i.putExtra("distance", distance.toString());
		// The count is stored as its decimal string like the floats, e.g. 3 becomes "3".
		if (memberCount != null) 
			i.putExtra("memberCount", memberCount.toString());
		if (reimbursement != null) 
			i.putExtra("reimbursement", reimbursement.toString());
		activity.startActivity(i);	
	}
	
	public static void openMarketPage(Activity activity, String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			// If no app handles market: links, startActivity throws ActivityNotFoundException and
			// a message dialog naming the package is shown instead.
			intent.setData(Uri.parse("market://details?id=" + packageName));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Dialogs.createMessageDialog(activity, "Forwarding failed!", "No play store available! Please search manually for '" + packageName + "'").show();
		}	
	}

	public final FuelPreferences getPreferences() {
		if (preferences == null) {
			preferences = new FuelPreferences(this);
		} else {
			preferences.reset();
		}
		return preferences;
	}
	
	public final FuelSettings getSettings() {
		return getPreferences();
	}
}

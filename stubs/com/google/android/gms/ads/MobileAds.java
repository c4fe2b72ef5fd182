// Stand-in for the ad service's SDK, which is not rebuilt here: it lets the app's ad code run and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, String applicationId) {
		// The stand-in has no service to connect to.
	}
}

/*
 * Callbacks an activity forwards to its presenter after binding it with setHost and setActivity.
 */
package at.zendavia.app;

import android.app.Activity;

public interface LifecycleDelegate {

	void setHost(Host host);
	
	void  setActivity(Activity activity);
	
	void onDestroy();

	void onStart();

	void onResume();

	void onPause();
}

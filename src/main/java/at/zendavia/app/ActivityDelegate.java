/*
 * Base presenter that keeps the activity and host it is bound to, casting the host and the
 * application unchecked to its type parameters. Lifecycle hooks do nothing by default. After
 * onDestroy, getHost and getActivity return null and getApp fails.
 */
package at.zendavia.app;

import android.app.Activity;
import android.app.Application;

public abstract class ActivityDelegate<A extends Application, V extends Host> 
	implements LifecycleDelegate {

	private Activity activity;
	
	private V host;

	public final A getApp() {		
		return (A) activity.getApplication();
	}
	
	@Override
	public final void setActivity(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void setHost(Host host) {
		this.host = (V) host;				
	}
	
	public final V getHost() {
		return host;
	}

	public final Activity getActivity() {
		return activity;
	}

	@Override
	public final void onDestroy() {
		host = null;
		activity = null;
	}
	
	@Override
	public void onStart() {		
		// nothing to do by default
	}

	@Override
	public void onResume() {
		// nothing to do by default
	}

	@Override
	public void onPause() {
		// nothing to do by default
	}
}

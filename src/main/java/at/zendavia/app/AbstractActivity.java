/*
 * Base activity that builds its presenter by reflection from the class given to the constructor,
 * binds it to this activity as host and activity, and forwards start, resume, pause and destroy to
 * it. The options menu comes from a resource id the subclass sets, and a click delegator that
 * calls presenter methods by name is created on first request.
 */
package at.zendavia.app;

import android.app.Activity;
import android.view.Menu;
import android.view.View;

import at.zendavia.click.OnClickDelegator;
import at.zendavia.util.ReflectionUtils;

public abstract class AbstractActivity<V extends Host, P extends LifecycleDelegate> 
	extends Activity
	implements Host {
		
	private OnClickDelegator<View> clickDelegate;
	
	private P presenter;
 
	private int menuResId;
	
	public AbstractActivity(Class<? extends P> delegateClass) {
		super();
		// The presenter exists before onCreate runs, so subclasses can use getPresenter in any
		// lifecycle callback.
		presenter = ReflectionUtils.newInstance(delegateClass);
		presenter.setHost(this);
		presenter.setActivity(this);
	}
	
	public final P getPresenter() {
		return presenter;
	}

	public final void setMenuResId(int optionsMenuResId) {
		this.menuResId = optionsMenuResId;
	}

	protected final OnClickDelegator<View> getClickDelegator() {
		if (clickDelegate == null)
			clickDelegate = new OnClickDelegator<>(presenter);
		return clickDelegate;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Zero is the field's default and means no menu was set, so the superclass decides.
		if (menuResId > 0) {
			getMenuInflater().inflate(menuResId, menu);
			return true;
		} else
 			return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	protected void onDestroy() {
		presenter.onDestroy();
		presenter = null;
		clickDelegate = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		presenter.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		presenter.onResume();
	}

	@Override
	protected void onStart() {	
		super.onStart();
		presenter.onStart();
	}
	
	@Override
	protected void onStop() {	
		super.onStop();
	}

}

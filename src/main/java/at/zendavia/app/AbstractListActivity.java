/*
 * Base list activity that, like AbstractActivity, builds its presenter by reflection from the
 * constructor's class argument, binds it to this activity and forwards start, resume, pause and
 * destroy to it. Options and context menus are inflated from resource ids, and an id of zero, the
 * default, leaves the menu to the platform. List clicks and context-menu events read the adapter
 * item at the event's position, cast unchecked to the item type I.
 */
package at.zendavia.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.zendavia.click.OnClickDelegator;
import at.zendavia.util.ReflectionUtils;

public abstract class AbstractListActivity<V extends Host, P extends LifecycleDelegate, I>
	extends ListActivity 
	implements Host {
		
	private OnClickDelegator<View> clickDelegate;
	
	private P presenter;
 
	private int contextMenuResId;

	private int optionsMenuResId;

	public AbstractListActivity(Class<? extends P> delegateClass) {
		super();
		presenter = ReflectionUtils.newInstance(delegateClass);
		presenter.setHost(this);
		presenter.setActivity(this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// The cast assumes the context menu was opened on an adapter view such as the list; any
		// other menu info throws ClassCastException.
		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
				
		I item = (I)getListAdapter().getItem(info.position);
		// Returning false lets the platform continue its normal handling of the selection.
		return false;
	}
	

	@Override
	public void onCreateContextMenu(
		ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = 
				(AdapterView.AdapterContextMenuInfo) menuInfo;
		
		I item = (I)getListAdapter().getItem(info.position);
		
		// As with the options menu, zero means no context menu was set.
		if (contextMenuResId > 0)
			getMenuInflater().inflate(contextMenuResId, menu);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu show; without an id the superclass decides.
		if (optionsMenuResId > 0) {
			getMenuInflater().inflate(optionsMenuResId, menu);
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
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		I item = (I)getListAdapter().getItem(position);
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	

    @Override
    public void registerForContextMenu(View view)
    {
        super.registerForContextMenu(view);
    }

}

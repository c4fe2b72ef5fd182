/*
 * Routes clicks from registered views to methods on a target object, found by name through
 * reflection. registerClick stores the view-to-method pair and sets this delegator as the view's
 * click listener, or logs and returns false if the view is null or no method is found. onClick
 * looks up the clicked view and invokes its method, logging instead of rethrowing any reflection
 * or invocation failure.
 */
package at.zendavia.click;

import android.util.Log;
import android.view.View;

import at.zendavia.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class OnClickDelegator<T extends View> 
implements View.OnClickListener {
	
	private Map<T, Method> viewMethods;
	
	private Object target;
	
	public OnClickDelegator(Object target) {
		this.target = target;
		viewMethods = new HashMap<T, Method>();
	}
	
	public final boolean registerClick(T view, String methodName) {
		String error = null;
		if (view != null) {
			Method method = ReflectionUtils.findMethod(target, methodName);
			
			if (method != null) {
				viewMethods.put(view, method);
				view.setOnClickListener(this);
				return true;
			} else {
				error = "Target'" + target.toString()
						+ "' has no method '" + methodName + "'!";
			}
		} else {			
			error = "Host' is null!";
		}
	
		Log.e("OnClickDelegator", error);
		
		return false;
	}

	@Override
	public final void onClick(View view) {
		Method method = viewMethods.get(view);
		if (method != null) {
			try {
				// No arguments are passed, so a found method that takes parameters ends in
				// IllegalArgumentException, which is only logged.
				method.invoke(target);
			} catch (IllegalArgumentException e) {
				Log.e("OnClickDelegator", method.toString() + ", " + e.toString());
			} catch (IllegalAccessException e) {
				Log.e("OnClickDelegator", method.toString() + ", " + e.toString());
			} catch (InvocationTargetException e) {
				final String error = 
					  method.toString()
					+ ", "
					+ e.toString()
					+ ", "
					+ e.getTargetException().getMessage();
				Log.e("OnClickDelegator", error);
			}
		}
	}
}

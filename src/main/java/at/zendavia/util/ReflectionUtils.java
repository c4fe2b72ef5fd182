package at.zendavia.util;

import java.lang.reflect.Method;

/**
 * Creates objects and finds methods by reflection.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * Calls the no-argument constructor; a class without one fails with IllegalArgumentException.
	 */
	public static <T> T newInstance(Class<T> type) {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + type.getName(), e);
		}
	}

	/**
	 * The public no-argument method of target with this name, or null when there is none.
	 */
	public static Method findMethod(Object target, String methodName) {
		try {
			return target.getClass().getMethod(methodName);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}

package at.zendavia.util;

/**
 * Reads a float from text, with a fallback for null or text that is not a number.
 */
public final class FloatParser {

	private FloatParser() {
	}

	public static float parse(String text, float fallback) {
		if (text == null) {
			return fallback;
		}
		try {
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}

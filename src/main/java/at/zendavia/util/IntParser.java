package at.zendavia.util;

/**
 * Reads an int from text; null or text that is not a whole number gives 0.
 */
public final class IntParser {

	private IntParser() {
	}

	public static int parse(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

package at.zendavia.util;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * The text with every occurrence of c removed.
	 */
	public static String stripChar(String text, char c) {
		return text.replace(String.valueOf(c), "");
	}
}

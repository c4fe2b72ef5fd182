package at.zendavia.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The number format of the input fields: up to three fraction digits, a point as decimal
 * separator and no grouping, so that Calc reads the text back.
 */
public final class Formats {

	private Formats() {
	}

	public static String format(Number value) {
		return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
	}
}

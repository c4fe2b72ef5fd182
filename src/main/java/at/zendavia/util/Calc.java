package at.zendavia.util;

/**
 * A small calculator for the input fields: sums of products such as "2+3*4".
 */
public final class Calc {

	public static final String MULTIPLY = "*";

	public static final String ADDITION = "+";

	private Calc() {
	}

	/**
	 * Removes blanks and trailing operators, so that an operator appended to the result does not
	 * pile up on another one.
	 */
	public static String normalize(String text) {
		String s = text.replace(" ", "");
		while (s.endsWith(MULTIPLY) || s.endsWith(ADDITION)) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * Multiplication binds before addition. Null when a term is empty or not a number.
	 */
	public static Float evaluate(String expression) {
		float sum = 0f;
		for (String term : expression.split("\\+", -1)) {
			float product = 1f;
			for (String factor : term.split("\\*", -1)) {
				product *= FloatParser.parse(factor, Float.NaN);
			}
			sum += product;
		}
		return Float.isNaN(sum) ? null : Float.valueOf(sum);
	}
}

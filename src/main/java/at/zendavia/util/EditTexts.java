package at.zendavia.util;

import android.widget.EditText;

/**
 * Reads and writes the numbers of the input fields, whose text may be a Calc expression.
 */
public final class EditTexts {

	private EditTexts() {
	}

	/**
	 * The value of the field's text, evaluated as an expression; 0 when it has none.
	 */
	public static float getFloat(EditText edit) {
		final Float value = Calc.evaluate(Calc.normalize(edit.getText().toString()));
		return value != null ? value.floatValue() : 0f;
	}

	public static int getInt(EditText edit) {
		return (int) getFloat(edit);
	}

	/**
	 * Null when the text holds no operator. Otherwise the normalized expression and its formatted
	 * value, the value null when the expression cannot be computed.
	 */
	public static String[] evaluate(EditText edit) {
		final String text = edit.getText().toString();
		if (!text.contains(Calc.MULTIPLY) && !text.contains(Calc.ADDITION)) {
			return null;
		}
		final String expression = Calc.normalize(text);
		final Float value = Calc.evaluate(expression);
		return new String[] { expression, value != null ? Formats.format(value) : null };
	}

	/**
	 * Null or 0, a value that was never entered, leaves the field empty.
	 */
	public static void setValue(EditText edit, Float value) {
		setValue(edit, value == null || value.floatValue() == 0f ? "" : Formats.format(value));
	}

	public static void setValue(EditText edit, String text) {
		edit.setText(text);
	}

	/**
	 * Puts the cursor behind the text, where the next digit or operator goes.
	 */
	public static void selectText(EditText edit) {
		edit.setSelection(edit.length());
	}
}

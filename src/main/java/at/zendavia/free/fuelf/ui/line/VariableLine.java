package at.zendavia.free.fuelf.ui.line;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A blackboard line "a) label: value unit"; its text is also its line of the share text.
 */
public class VariableLine extends TextView {

	/** Marked values (missing, or a negative balance) are written in red chalk. */
	static final int MARKED_COLOR = 0xFFFF8A80;

	private final char letter;

	private final String label;

	public VariableLine(Typeface typeface, Context context, char letter, int labelResId) {
		super(context);
		this.letter = letter;
		this.label = context.getString(labelResId);
		setTypeface(typeface);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		setPadding(5, 4, 5, 4);
	}

	/**
	 * failFormat marks a value that was missing or not positive. A null unit is left out.
	 */
	public void setValues(String value, String unit, boolean failFormat) {
		show(value, unit, null, failFormat);
	}

	final void show(String value, String unit, String formula, boolean marked) {
		String text = this.letter + ") " + this.label + ": " + value;
		if (unit != null) {
			text += " " + unit;
		}
		if (formula != null) {
			text += "   = " + formula;
		}
		setText(text);
		setTextColor(marked ? MARKED_COLOR : Color.WHITE);
	}

	@Override
	public String toString() {
		return getText().toString();
	}
}

package at.zendavia.free.fuelf.ui.line;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A result line that also shows how it is computed from the other lines, e.g. "= a . b : 100".
 */
public class FormulaLine extends VariableLine {

	public FormulaLine(Typeface typeface, Context context, char letter, int labelResId) {
		super(typeface, context, letter, labelResId);
	}

	public void setValues(String value, String unit, String formula) {
		setValues(value, unit, formula, false);
	}

	public void setValues(String value, String unit, String formula, boolean negative) {
		show(value, unit, formula, negative);
	}
}

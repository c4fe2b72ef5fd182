/*
 * Builds a bold white section title for the blackboard from a string resource, upper-cased and
 * framed by double colons.
 */
package at.zendavia.free.fuelf.ui.line;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A section title of the blackboard.
 */
public class HeaderLine extends TextView {

	public HeaderLine(Typeface typeface, Context context, int titleResId) {
		super(context);
		// For example, a title of Fare reads ":: FARE ::", the form the result screen tests
		// expect.
		setText(":: " + context.getString(titleResId).toUpperCase() + " ::");
		setTypeface(typeface, Typeface.BOLD);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		setPadding(5, 8, 5, 8);
	}
}

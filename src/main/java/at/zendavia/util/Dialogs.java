package at.zendavia.util;

import android.app.AlertDialog;
import android.content.Context;

public final class Dialogs {

	private Dialogs() {
	}

	/**
	 * A message with a title and an OK button that closes it.
	 */
	public static AlertDialog createMessageDialog(Context context, String title, String message) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}

package com.mk.library.uiutilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple message and confirmation dialogs.
 */
public class DialogUtilities {

	/**
	 * Receives true when the user confirms, false when the user refuses.
	 */
	public interface IDialogConfirmListener {
		public void onResult(boolean confirmed);
	}

	public static void showTextDialog(Context ctx, String message, String title) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	public static void showConfirmTextDialog(Context ctx, String message, String title, IDialogConfirmListener listener) {
		showConfirmTextDialog(ctx, message, title, "OK", "Cancel", listener);
	}

	public static void showConfirmTextDialog(Context ctx, String message, String title,
			String positiveLabel, String negativeLabel, final IDialogConfirmListener listener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(title);
		alert.setMessage(message);
		// Only the two buttons close the dialog, so every showing ends in exactly one result.
		alert.setCancelable(false);
		alert.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onResult(true);
			}
		});
		alert.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onResult(false);
			}
		});
		alert.show();
	}
}

package com.teltator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtil {
	/**
	 * Shows an item list, and onclick receives the tapped position. Picking an item dismisses the
	 * dialog without cancelling, so onCancelListener runs on back press or outside touch.
	 */
	public static void createDialog(Activity context, int resources_id,
									DialogInterface.OnClickListener onclick,
									DialogInterface.OnCancelListener onCancelListener) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
		alertdialog.setItems(resources_id, onclick);
		alertdialog.setOnCancelListener(onCancelListener);
		alertdialog.show();
	}

	public static void createDialog(Activity context, String[] items,
									DialogInterface.OnClickListener onclick,
									DialogInterface.OnCancelListener onCancelListener) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
		alertdialog.setItems(items, onclick);
		alertdialog.setOnCancelListener(onCancelListener);
		alertdialog.show();
	}
}

/*
 * Builds and at once shows AlertDialogs on the given Activity: a tappable list from an array
 * resource or a string array, or a message with two buttons. Nothing is returned, so callers react
 * only through the listeners they pass.
 */
package com.teltarex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtil {
	/**
	 * resources_id must name an array resource; a tap passes the item's index as which, while
	 * back-press cancellation goes to onCancelListener instead.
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

	/**
	 * 确认对话框：message_id 为提示内容，positive_id / negative_id 为两个按钮的文字，
	 * 点击按钮后对话框关闭，监听可以为 null。
	 */
	public static void createDialogMessage(Activity context, int negative_id,
									int positive_id, int message_id,
									DialogInterface.OnClickListener positiveListener,
									DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
		alertdialog.setMessage(message_id);
		// The listeners arrive positive first, the opposite of the negative-first order of the
		// button text ids.
		alertdialog.setPositiveButton(positive_id, positiveListener);
		alertdialog.setNegativeButton(negative_id, negativeListener);
		alertdialog.show();
	}
}

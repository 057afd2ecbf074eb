/*
 * Hides or shows the soft keyboard through the system InputMethodManager fetched from the given
 * Context.
 */
package com.galbelix.toolkit.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入法显示和隐藏
 */
public class KeyboardUtils {

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With nothing focused, the decor view's token still names the activity window, so hiding
		// works either way.
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		inputMethod(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, EditText editor) {
		// SHOW_IMPLICIT makes this an implicit request rather than a forced one.
		inputMethod(context).showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
	}

	private static InputMethodManager inputMethod(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}

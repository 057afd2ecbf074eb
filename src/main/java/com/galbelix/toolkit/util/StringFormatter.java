/*
 * Fetches strings by resource id, and finds or inflates views by resource name, turning names into
 * ids through ResourceUtils.
 */
package com.galbelix.toolkit.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galbelix.toolkit.resources.ResourceUtils;

/**
 * 按资源ID或名称取字符串和视图
 */
public class StringFormatter {

	public static String getString(Context context, int resId) {
		// Resource id 0 is never a real resource, so it gives null instead of a lookup.
		return resId == 0 ? null : context.getString(resId);
	}

	public static String format(Context context, int resId, Object... args) {
		// args fill the string's format specifiers the same way String.format does.
		return context.getString(resId, args);
	}

	public static View findView(Activity activity, String idName) {
		return activity.findViewById(ResourceUtils.getIdRes(activity, idName));
	}

	public static View findViewByName(View parent, String idName) {
		// The name is resolved against the parent's own Context.
		return parent.findViewById(ResourceUtils.getIdRes(parent.getContext(), idName));
	}

	public static View findChildView(View parent, String idName) {
		return findViewByName(parent, idName);
	}

	public static View inflateLayout(Context context, String layoutName) {
		// A null root returns the layout's top view unattached, so that view's own layout params
		// are not applied.
		return LayoutInflater.from(context).inflate(ResourceUtils.getLayoutRes(context, layoutName), null);
	}
}

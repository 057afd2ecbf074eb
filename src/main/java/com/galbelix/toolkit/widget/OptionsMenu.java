/*
 * Builds a focusable popup list of icon-and-title items that drops down from an anchor view and
 * reports picks to a callback. The constructor inflates the layout and creates the PopupWindow, so
 * isShowing and dismiss work right after construction. Items live in one list that the adapter
 * also reads. When a callback is set, show clears that list and relies on onMenuOpening (first
 * show only) and onMenuShown to refill it. Key presses on the layout and item clicks are routed
 * back through this object, and both close the popup.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbelix.toolkit.common.ContextValidator;
import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.StringFormatter;

import java.util.ArrayList;

/**
 * 图标选项菜单
 * <p>
 * <b>Required Widget attributes:</b> {@code ft_rich_options_menu, ft_rich_options_menu_list_view}
 * <p>
 * {@code ft_rich_options_menu_width, ft_list_item_rich_options_menu, ft_rich_options_menu_item_image_icon, ft_rich_options_menu_item_text_name}
 */
public class OptionsMenu implements View.OnKeyListener, AdapterView.OnItemClickListener {

	/**
	 * The boolean results are not read by show or onItemClick, so returning true or false changes
	 * nothing here.
	 */
	public static interface OptionsMenuCallback {
		/**
		 * 当菜单第一次将要被显示时回调该方法
		 * @return 是否被{@code OptionsMenuCallback}消费事件
		 */
		boolean onMenuOpening(OptionsMenu menu);
		/**
		 * 每次显示菜单前回调该方法
		 * @return 是否被{@code OptionsMenuCallback}消费事件
		 */
		boolean onMenuShown(OptionsMenu featureMenu);
		/**
		 * 当菜单选项被选中时回调该方法
		 * @return 是否被{@code OptionsMenuCallback}消费事件
		 */
		boolean onItemSelected(MenuItem item, int position);
	}

	/**
	 * Plain mutable item; this class never reads id, so callers use it to tell picks apart in
	 * onItemSelected.
	 */
	public static class MenuItem {

		public int id = 0;
		public String title = null;
		/** 图标资源Id, 若=零表示不显示图标 */
		public int iconResId = 0;
	}

	/**
	 * Binds rows from the shared items list, inflating the row layout by name only when no
	 * recycled view is passed in.
	 */
	private final class ItemAdapter extends ArrayAdapter<MenuItem> {

		private OptionsMenu menu;

		public ItemAdapter(Context context, ArrayList<MenuItem> items) {
			super(context, 0, items);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (null == view) {
				view = ResourceUtils.findView(getContext(), View.class, "ft_list_item_rich_options_menu");
			}
			MenuItem item = getItem(position);
			ImageView image = ResourceUtils.findViewIn(getContext(), ImageView.class,
					view, "ft_rich_options_menu_item_image_icon");
			// A recycled row may have had its icon hidden, so visibility is reset in both branches
			// on every bind.
			if (item.iconResId != 0) {
				image.setVisibility(View.VISIBLE);
				image.setImageResource(item.iconResId);
			} else {
				image.setVisibility(View.GONE);
			}
			TextView text = ResourceUtils.findViewIn(getContext(), TextView.class,
					view, "ft_rich_options_menu_item_text_name");
			text.setText(item.title);
			return view;
		}
	}

	/**
	 * Set after the first onMenuOpening, so that call happens once per menu instance, however many
	 * times show runs.
	 */
	private boolean callbackSent = false;
	private Context context = null;
	private View anchorView = null;
	private ListView listView = null;
	private ItemAdapter adapter = null;
	private PopupWindow popup = null;
	private OptionsMenuCallback callback = null;
	/**
	 * The adapter is built on this same list in initViews, so the add, remove and clear methods
	 * change what the list view reads.
	 */
	private final ArrayList<MenuItem> items = new ArrayList<MenuItem>();

	public OptionsMenu(Context context) {
		super();
		this.context = context;
		initViews();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the key-down event is handled; MENU and BACK close an open menu and consume the
		// event, otherwise the key passes on.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BACK:
					if (isShowing()) {
						dismiss();
						return true;// the event has been consumed
					}
					break;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed before the callback runs, so a callback that calls show starts from
		// a closed popup.
		dismiss();
		adapter.notifyDataSetChanged();
		if (callback != null) {
			// The item is taken from the adapter by position, which follows the order of the items
			// list.
			callback.onItemSelected(adapter.getItem(position), position);
		}
	}

	/**
	 * 设置锚点
	 * <p>
	 * Note: 在显示时, 菜单会显示在锚点的左下方
	 */
	public void setAnchor(View view) {
		anchorView = view;
	}

	public void setCallback(OptionsMenuCallback callback) {
		this.callback = callback;
	}

	public void addItem(int id, int resId) {
		addItem(id, StringFormatter.getString(context, resId));
	}

	public void addItem(int id, String title) {
		addItem(id, 0, title);
	}

	public void addItem(int id, int iconResId, int resId) {
		addItem(id, iconResId, StringFormatter.getString(context, resId));
	}

	public void addItem(int id, int iconResId, String title) {
		MenuItem item = new MenuItem();
		item.id = id;
		item.title = title;
		item.iconResId = iconResId;
		items.add(item);
	}

	public void addItem(MenuItem item) {
		// Unlike the other addItem overloads, this one adds nothing when ContextValidator.isValid
		// rejects the context.
		if(ContextValidator.isValid(context)){
			this.items.add(item);
		}
	}

	public void removeItem(int index) {
		// Out-of-range indexes are ignored instead of throwing.
		if (index >= 0 && index < items.size())
			items.remove(index);
	}

	/** 清除所有菜单选项 */
	public void clearItems() {
		items.clear();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * 显示菜单
	 * <p>
	 * Note: 若设置了回调, 这个方法会先清除所有菜单选项, 第一次显示时调用{@code onMenuOpening}方法,
	 * 再调用{@code onMenuShown}方法.
	 */
	public void show() {
		// With a callback set, items are rebuilt on every show: cleared here, then refilled by the
		// callback; if it adds nothing, the menu stays hidden.
		if (callback != null) {
			clearItems();
			if (!callbackSent) {
				callback.onMenuOpening(this);
				callbackSent = true;
			}
			callback.onMenuShown(this);
		}
		// An empty menu is never shown, and a missing anchor only logs an error.
		if (!items.isEmpty()) {
			if (anchorView != null) {
				popup.showAsDropDown(anchorView);
				popup.update();
			} else {
				Logger.log(this, Log.ERROR, "Anchor view is not specific");
			}
		}
	}

	/**
	 * 菜单是否正在显示
	 */
	public boolean isShowing() {
		return popup.isShowing();
	}

	/**
	 * 关闭菜单
	 */
	public void dismiss() {
		popup.dismiss();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		View layout = ResourceUtils.findView(context, View.class, "ft_rich_options_menu");
		int width = ResourceUtils.getDimensionPixelSize(context, "ft_rich_options_menu_width");
		// The layout must take focus in touch mode to receive the key events that onKey handles.
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(this);
		adapter = new ItemAdapter(context, items);
		listView = ResourceUtils.findViewIn(context, ListView.class,
				layout, "ft_rich_options_menu_list_view");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Width is fixed by the dimension resource; height wraps the list.
		popup = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// A non-null background is set together with outside-touchable so touches outside the
		// popup can dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
	}
}

/*
 * Shows a list of items in a focusable PopupWindow anchored below a view. The items list is also
 * the adapter's backing list, so every change is followed by notifyDataSetChanged. A click stores
 * the position as the checked index, tells the listener and then dismisses. Every dismissal, by
 * click or otherwise, reaches the listener's onDismiss.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 下拉列表弹窗: 点击一项即选中该项并关闭
 */
public class DropdownPopup implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private final PopupWindow popup;
	/**
	 * Shared with the adapter and handed out by getItemList; changes made through that returned
	 * list appear only once the adapter is notified.
	 */
	private final ArrayList<DropdownItem> items = new ArrayList<DropdownItem>();
	private final ArrayAdapter<DropdownItem> adapter;
	private DropdownListener listener = null;
	/**
	 * -1 until the first click, and neither setItems nor dismissal resets it.
	 */
	private int checkedIndex = -1;

	public DropdownPopup(Context context) {
		// simple_list_item_1 shows each item's toString, which is its name.
		adapter = new ArrayAdapter<DropdownItem>(context, android.R.layout.simple_list_item_1, items);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Sized to wrap its content; the last argument makes the popup focusable.
		popup = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popup.setOnDismissListener(this);
	}

	public void setListener(DropdownListener listener) {
		this.listener = listener;
	}

	public boolean isDropdownShowing() {
		return popup.isShowing();
	}

	public void setDropdownWidth(int width) {
		popup.setWidth(width);
	}

	public void showDropdown(View anchor) {
		popup.showAsDropDown(anchor);
	}

	public DropdownItem getItem(int index) {
		return items.get(index);
	}

	public void addItem(DropdownItem item) {
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	public void setItems(ArrayList<DropdownItem> list) {
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public ArrayList<DropdownItem> getItemList() {
		return items;
	}

	public int getCheckedId() {
		// Maps the checked position to that item's id; after a click on the third item with id 7,
		// the index is 2 and this returns 7.
		return checkedIndex < 0 ? -1 : items.get(checkedIndex).id;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored before the callbacks run, so the listener can already read it.
		checkedIndex = position;
		if (listener != null) {
			listener.onItemSelected(position);
		}
		// Dismissing fires onDismiss, so the listener sees onItemSelected first and then
		// onDismiss.
		popup.dismiss();
	}

	@Override
	public void onDismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}

	public interface DropdownListener {

		void onItemSelected(int index);

		void onDismiss();
	}

	public static class DropdownItem {

		public int id = 0;
		public String name = null;

		@Override
		public String toString() {
			// Used by the adapter as the row text.
			return name;
		}
	}
}

/*
 * Replaces a platform context menu with a list-type RichDialog. Registered as a view's
 * OnCreateContextMenuListener, it clears its entries, turns the pressed list position into a
 * MenuInfo, asks the MenuActionListener to fill entries through addItem, and then shows the
 * dialog. Items are kept both in the local list and in the dialog, and are added and cleared
 * together, so a row index reported by RichDialog picks the same MenuItem here. Row taps come back
 * through onItemClick and are forwarded to onItemSelected. refresh repeats the fill-and-show cycle
 * without a source view.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;

import com.galbelix.toolkit.util.StringFormatter;
import com.galbelix.toolkit.widget.RichDialog.ItemClickListener;
import com.galbelix.toolkit.widget.RichDialog.ListItem;

import java.util.ArrayList;

/**
 * 基于{@link RichDialog}的上下文菜单对话框类
 * 
 * @see RichDialog
 * 
 */
public class ContextMenuDialog implements OnCreateContextMenuListener, ItemClickListener {
	
	/**
	 * Kept so addItem(int, int) can resolve string resources.
	 */
	private Context context = null;
	private RichDialog dialog = null;
	private MenuActionListener listener = null;
	// 菜单子项数组
	private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	
	/**
	 * 构造函数
	 */
	public ContextMenuDialog(Context ctx) {
		context = ctx;
		// Built once per instance and not shown yet; registering this object as the item click
		// listener routes row taps into onItemClick below.
		dialog = RichDialog.createList(context, 0, 0, false);
		dialog.setItemClickListener(this);
	}
	
	//////////////////////// 内部类型定义 ///////////////////////
	
	/**
	 * 上下文菜单子项类
	 */
	public static class MenuItem extends ListItem {
		
	}
	
	/**
	 * 上下文菜单对象封装类
	 */
	public static class MenuInfo {
		/**
		 * Filled only for adapter-backed lists and stays 0 for expandable lists.
		 */
		public int position = 0;
		/**
		 * Set for both group and child presses in an expandable list.
		 */
		public int groupPosition = 0;
		/**
		 * Set only when isChild is true.
		 */
		public int childPosition = 0;
		public boolean expandable = false; // 是否为可扩展列表视图开关
		/**
		 * Meaningful only when expandable is true; plain lists leave it false.
		 */
		public boolean isChild = false; // 当可扩展事指示是否为子项
	}
	
	/**
	 * 菜单动作监听接口
	 */
	public static interface MenuActionListener {
		/**
		 * 菜单创建时回调,需要用户填充数据
		 * @param contextMenuDialog 上下文菜单对话框对象
		 * @param menuInfo 菜单创建信息封闭
		 * @return 如果事件在方法被消费就返回真
		 */
		boolean onContextItemSelected(ContextMenuDialog contextMenuDialog, MenuInfo menuInfo, View menuView);
		/**
		 * 用户选择了菜单条目时回调
		 * @param item 菜单条目
		 * @param index 菜单条目索引号
		 * @return 如果事件在方法被消费就返回真
		 */
		boolean onItemSelected(MenuItem item, int index);
	}
	
	/////////////////////////// 接口实现 /////////////////////////
	
	/* (non-Javadoc)
	 * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// 清空现有条目
		clearItems();
		// 首先尝试将更新对象解释为列表视图的扩展信息
		if (menuInfo instanceof AdapterContextMenuInfo) {
			// The platform ContextMenu passed in is left untouched; the listener is expected to
			// populate this dialog instead.
			AdapterContextMenuInfo adapterMenuInfo = (AdapterContextMenuInfo)menuInfo;
			// 创建 菜单封装数据
			if (listener != null) {				
				MenuInfo itemInfo = new MenuInfo();
				itemInfo.position = adapterMenuInfo.position;
				itemInfo.expandable = false;
				itemInfo.isChild = false;
				// The listener's return value is ignored; whether show() below displays anything
				// depends only on the items it added.
				listener.onContextItemSelected(this, itemInfo, v);
			}
		} else 
		if (menuInfo instanceof ExpandableListContextMenuInfo) {
			ExpandableListContextMenuInfo expandableMenuInfo = (ExpandableListContextMenuInfo)menuInfo;
			// A packed position of any other type falls to default, so no MenuInfo is built, the
			// list stays empty and the later show() displays nothing.
			switch (ExpandableListView.getPackedPositionType(expandableMenuInfo.packedPosition)) {
			case ExpandableListView.PACKED_POSITION_TYPE_CHILD: {
				int groupPos = ExpandableListView.getPackedPositionGroup(expandableMenuInfo.packedPosition);
				int childPos = ExpandableListView.getPackedPositionChild(expandableMenuInfo.packedPosition);
				if (listener != null) {
					MenuInfo itemInfo = new MenuInfo();
					itemInfo.groupPosition = groupPos;
					itemInfo.childPosition = childPos;
					itemInfo.expandable = true;
					itemInfo.isChild = true;
					listener.onContextItemSelected(this, itemInfo, v);
				}
				break;
			}
			case ExpandableListView.PACKED_POSITION_TYPE_GROUP: {
				int groupPos = ExpandableListView.getPackedPositionGroup(expandableMenuInfo.packedPosition);
				if (listener != null) {
					MenuInfo itemInfo = new MenuInfo();
					itemInfo.groupPosition = groupPos;
					itemInfo.expandable = true;
					itemInfo.isChild = false;
					listener.onContextItemSelected(this, itemInfo, v);
				}
				break;
			}
			default: 
				break;
			}
		}
		// 显示对话框
		show();
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.widget.RichDialog.ItemClickListener#onItemClick(android.view.View, com.galbelix.toolkit.widget.RichDialog.ListItem, int)
	 */
	@Override
	public void onItemClick(View view, ListItem item, int index) {
		if (listener != null) {
			// This index is valid here only because addItem and clearItems change this list and
			// the dialog's list in step.
			MenuItem menuItem = items.get(index);
			listener.onItemSelected(menuItem, index);
		}
	}

	//////////////////////////// 对象方法 //////////////////////////
	
	/**
	 * 设置菜单动作监听
	 * @param listener 监听回调对象
	 */
	public void setMenuListener(MenuActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置上下文菜单对话框标题
	 * @param titleId 资源ID
	 */
	public void setTitle(int titleId) {
		dialog.setTitle(titleId);
	}
	
	/**
	 * 设置上下文菜单对话框标题
	 * @param title 标题字符串
	 */
	public void setTitle(CharSequence title) {
		dialog.setTitle(title);
	}
	
	/**
	 * 添加一个子项
	 * @param id 子项ID
	 * @param stringId 子项描述资源ID
	 */
	public void addItem(int id, int stringId) {
		addItem(id, StringFormatter.getString(context, stringId));
	}
	
	/**
	 * 添加一个子项
	 * @param id 子项ID
	 * @param name 子项描述字符串
	 */
	public void addItem(int id, String name) {
		MenuItem item = new MenuItem();
		item.id = id;
		item.name = name;
		addItem(item);
	}
	
	/**
	 * 添加一个子项
	 * @param item 子项
	 */
	public void addItem(MenuItem item) {
		items.add(item);
		// Also appended to the dialog, so its rows and the local items share indices.
		dialog.addItem(item);
	}
	
	/**
	 * 清空子项数组
	 */
	public void clearItems() {
		items.clear();
		dialog.clearItems();
	}
	
	/**
	 * 刷新对话框数据显示
	 */
	public void refresh() {
		// 清空现有条目
		clearItems();
		// 通知更新菜单事件
		if (listener != null) {
			// Unlike onCreateContextMenu, this passes null for both the MenuInfo and the view, so
			// the listener must handle both being null.
			listener.onContextItemSelected(this, null, null);
		}
		// 显示对话框
		show();
	}
	
	/**
	 * 显示对话框
	 */
	public void show() {
		// 显示
		dialog.show();
	}
	
	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		dialog.dismiss();
	}
	
	/**
	 * 重建对话框
	 */
	private void recreateDialog() {
		dialog = RichDialog.createList(context, 0, 0, false);
		dialog.setItemClickListener(this);
	}
	
}

/*
 * Provides a styled Dialog whose single inflated layout holds a title, message, loading spinner,
 * progress row, text editor, item list and two buttons, and shows only the parts that the current
 * DialogConfig type calls for. Static create methods build a DialogConfig, look up the style by
 * name, construct the dialog and apply the config, optionally showing it. initViews binds every
 * view once in the constructor, and updateViews re-applies visibility and texts after each config
 * change. Button clicks go to optional listeners that can keep the dialog open. Row clicks go to
 * an ItemClickListener and then update checked state or dismiss according to config.mode.
 */
package com.galbelix.toolkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.util.KeyboardUtils;
import com.galbelix.toolkit.util.StringFormatter;

import java.util.ArrayList;

/**
 * 特殊增强款对话框
 * 
 */
public class RichDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 类型常量
	public static final int TYPE_ALERT = 0;		// 提示
	public static final int TYPE_MESSAGE = 1;	// 消息
	public static final int TYPE_CONFIRM = 2;	// 确认
	public static final int TYPE_INPUT = 3;		// 输入
	public static final int TYPE_LIST = 4;		// 列表
	
	// 模式定义
	public static final int MODE_SELECT_DISMISS = 0;	// 选中后点击关闭
	public static final int MODE_DISMISS = 1;			// 不选中点击后就关闭
	/**
	 * Read by onItemClick: in toggle mode the dialog stays open and each click flips one row.
	 */
	public static final int MODE_TOGGLE = 2;			// 点击进行状态切换,可以同时选中多项
	/**
	 * The %d takes the percent and the doubled percent sign is a literal one, so 42 is rendered as
	 * 42%.
	 */
	private static final String PERCENT_FORMAT = "%d%%";
	/**
	 * Null until setConfig or applyConfig runs; while it is null, the text setters store nothing
	 * and updateViews does nothing.
	 */
	private DialogConfig config = null;
	private ItemAdapter adapter = null;
	private PositiveListener positiveListener = null;
	private NegativeListener negativeListener = null;
	private ItemClickListener itemClickListener = null;
	/**
	 * The same instance is handed to the adapter in initViews, so changes here are what the list
	 * view shows after notifyDataSetChanged.
	 */
	private final ArrayList<ListItem> items = new ArrayList<ListItem>();
	private TextView titleView = null;
	private TextView messageView = null;
	private TextView progressInfoView = null;
	private TextView progressValueView = null;
	private EditText editor = null;
	private ProgressBar loadingView = null;
	private ProgressBar progressBar = null;
	private LinearLayout progressLayout = null;
	private NonScrollListView listView = null;
	private Button positiveButton = null;
	private Button negativeButton = null;	

	////////////////////// 内部类型定义 //////////////////////
	
	/**
	 * 对话框设置类
	 */
	public static class DialogConfig {
		public int type = TYPE_ALERT;
		public int mode = MODE_SELECT_DISMISS;
		public String title = null;
		public String message = null;
		public String hint = null;
		public String positiveText = null;
		public String negativeText = null;
	}

	/**
	 * 列表子项类
	 */
	public static class ListItem {
		public int id = 0;
		public int iconId = 0;
		public boolean checked = false;
		public String name = null;
	}
	
	/**
	 * 肯定按钮监听接口
	 */
	public interface PositiveListener {
		boolean onPositiveClick(RichDialog dialog);
	}
	
	/**
	 * 否定按钮监听接口
	 */
	public interface NegativeListener {
		boolean onNegativeClick(RichDialog dialog);
	}
	
	/**
	 * 列表点击接口
	 */
	public interface ItemClickListener {
		void onItemClick(View view, ListItem item, int index);
	}
	
	/**
	 * 列表项适配器类
	 */
	private final class ItemAdapter extends ArrayAdapter<ListItem> {

		private LayoutInflater inflater = null;
		private RichDialog dialog;

		/**
		 * 默认构造函数
		 */
		public ItemAdapter(Context context, ArrayList<ListItem> items) {
			// 调用父类进行个性化
			super(context, 0, items);
			// 创建初始化
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Rows are recycled, so icon visibility, name, check box visibility and check state are
		 * all set on every bind, not only when a row is inflated.
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// 初始化条目视图
			View itemView = convertView;
			if (itemView == null) {
				int id = ResourceUtils.getLayoutRes(getContext(), "ft_list_item_rich_dialog");
				itemView = inflater.inflate(id, parent, false);
			}
			// 获取当前项目信息进行填充
			ListItem item = getItem(position);
			// 图标
			ImageView iconView = (ImageView)itemView.findViewById(ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_item_image_icon"));
			// An iconId of 0 means no icon; the image view is then GONE and takes no space.
			if (item.iconId != 0) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(item.iconId);
			} else {
				iconView.setVisibility(View.GONE);
			}
			// 名称标签
			TextView nameView = (TextView)itemView.findViewById(ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_item_text_name"));
			nameView.setText(item.name);
			// 选择框
			CheckBox checkBox = (CheckBox)itemView.findViewById(ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_item_check_box"));
			// The check box shows on every row in toggle mode, and otherwise only on checked rows.
			checkBox.setVisibility(config.mode == MODE_TOGGLE || item.checked ? View.VISIBLE : View.GONE);
			checkBox.setChecked(item.checked);
			// 返回视图
			return itemView;
		}
	}
	
	/////////////////////// 方法覆写定义 //////////////////////
	
	/**
	 * 构造函数
	 */
	public RichDialog(Context ctx) {
		// Field initializers have run by the time initViews executes, so items is non-null for the
		// adapter; config is still null, so no section visibility is applied until a config is
		// set.
		super(ctx);
		// 初始化
		initViews();
	}

	/**
	 * 构造函数
	 */
	public RichDialog(Context ctx, int resId) {
		super(ctx, resId);
		// 初始化
		initViews();
	}

	/**
	 * 构造函数
	 */
	public RichDialog(Context ctx, boolean flag, DialogInterface.OnCancelListener listener) {
		super(ctx, flag, listener);
		// 初始化
		initViews();
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#setTitle(java.lang.CharSequence)
	 */
	@Override
	public void setTitle(CharSequence text) {
		// Before a config exists, the title is neither stored nor shown; otherwise it is kept as a
		// String in the config and rendered by updateViews.
		if (config != null) {
			config.title = text != null ? text.toString() : null;
			updateViews();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#setTitle(int)
	 */
	@Override
	public void setTitle(int titleId) {
		if (config != null) {
			config.title = StringFormatter.getString(getContext(), titleId);
			updateViews();
		}
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		// A list dialog with no items is not shown and the call returns silently; a
		// ContextMenuDialog whose listener added no entries therefore shows nothing.
		if (config.type == TYPE_LIST) {
			if (!items.isEmpty()) {
				super.show();
			}
		} else {
			super.show();
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// A listener returning true consumes the click and keeps the dialog open; false, or no
		// listener at all, dismisses it.
		if (view == positiveButton) {
			boolean handled = false;
			// 如果存在监听者,调用
			if (positiveListener != null) {
				handled = positiveListener.onPositiveClick(this);
			}
			// 如果未消费事件,关闭对话框
			if (!handled) {
				dismiss();
			}
		} else 
		if (view == negativeButton) {
			boolean handled = false;
			// 如果存在监听者,调用
			if (negativeListener != null) {
				handled = negativeListener.onNegativeClick(this);
			}
			// 如果未消费事件,关闭对话框
			if (!handled) {
				dismiss();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
		// The external listener runs before the mode handling below, so during its call the
		// checked flags still show the state before this click.
		if (itemClickListener != null) {
			ListItem item = this.adapter.getItem(index);
			itemClickListener.onItemClick(view, item, index);
		}
		// 根据点击模式处理选中状态和关闭
		if (config != null) {
			switch (config.mode) {
			case MODE_SELECT_DISMISS: {
				// Marks only this row as checked, then closes; the choice can be read afterwards
				// through the getChecked methods.
				setCheckedPosition(index);
				dismiss();
			}
				break;
			case MODE_DISMISS:
				dismiss();
				break;
			case MODE_TOGGLE: {
				// Flips only this row and redraws while the dialog stays open, so several rows can
				// be checked at once.
				ListItem item = this.adapter.getItem(index);
				item.checked = !item.checked;
				this.adapter.notifyDataSetChanged();
			}
				break;
			default: 
				break;
			}
		}
	}
	
	////////////////////////// 对象方法 //////////////////////////
	
	/**
	 * 设置配置
	 * @param config - 对话框配置
	 */
	public void setConfig(DialogConfig config) {
		// Stores the reference itself, so later edits to the same DialogConfig object appear on
		// the next updateViews.
		this.config = config;
		updateViews();
	}
	
	/**
	 * 获取配置
	 * @return 对话框配置
	 */
	public DialogConfig getConfig() {
		return config;
	}
	
	/**
	 * 设置消息
	 * @param message 消息
	 */
	public void setMessage(CharSequence message) {
		if (config != null) {
			config.message = message != null ? message.toString() : null;
			updateViews();
		}
	}
	
	/**
	 * 设置消息
	 * @param messageId 消息资源ID
	 */
	public void setMessage(int messageId) {
		if (config != null) {
			config.message = StringFormatter.getString(getContext(), messageId);
			updateViews();
		}
	}
	
	/**
	 * 设置按钮文字信息
	 * @param positiveId 肯定按钮文字资源号
	 * @param negativeId 否定按钮文字资源号
	 */
	public void setButtonTexts(int positiveId, int negativeId) {
		if (config != null) {
			config.positiveText = StringFormatter.getString(getContext(), positiveId);
			config.negativeText = StringFormatter.getString(getContext(), negativeId);
			updateViews();
		}
	}
	
	/**
	 * 设置按钮文字信息
	 * @param positive 肯定按钮文字
	 * @param negative 否定按钮文字
	 */
	public void setButtonTexts(String positive, String negative) {
		if (config != null) {
			config.positiveText = positive;
			config.negativeText = negative;
			updateViews();
		}
	}
	
	/**
	 * 设置肯定按钮事件
	 * @param label 附加文字
	 * @param listener 事件监听
	 */
	public void setPositiveButton(String label, PositiveListener listener) {
		// A null label hides this button in the alert and list types, which show it only for
		// non-null text; the input type shows it regardless.
		if (config != null) {
			config.positiveText = label;
			positiveListener = listener;
			updateViews();
		}
	}
	
	/**
	 * 设置否定按钮事件
	 * @param label 附加文字
	 * @param listener 事件监听
	 */
	public void setNegativeButton(String label, NegativeListener listener) {
		if (config != null) {
			config.negativeText = label;
			negativeListener = listener;
			updateViews();
		}
	}
	
	/**
	 * 设置列表点击监听
	 * @param listener 列表点击监听
	 */
	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}
	
	/**
	 * 设置肯定按钮监听接口
	 * @param listener 监听接口
	 */
	public void setPositiveListener(PositiveListener listener) {
		positiveListener = listener;
	}

	/**
	 * 设置否定按钮监听接口
	 * @param listener 监听接口
	 */
	public void setNegativeListener(NegativeListener listener) {
		negativeListener = listener;
	}
	
	/**
	 * 设置进度
	 * @param title 标题
	 * @param percent 百分比
	 */
	public void setProgress(String title, int percent) {
		// The bar and the percentage label come from the same number; for 42 the label reads 42%.
		progressBar.setProgress(percent);
		progressInfoView.setText(title);
		progressValueView.setText(String.format(PERCENT_FORMAT, percent));
	}
	
	/**
	 * 获取进度条值
	 * @return 进度条值
	 */
	public int getProgress() {
		return progressBar.getProgress();
	}
	
	/**
	 * 清空进度条
	 */
	public void resetProgress() {
		progressBar.setProgress(0);
		progressInfoView.setText(null);
		progressValueView.setText(String.format(PERCENT_FORMAT, 0));
	}
	
	/**
	 * 获取编辑框
	 * @return 编辑框
	 */
	public EditText getEditor() {
		return editor;
	}
	
	/**
	 * 焦点设置到编辑框并呼出输入法
	 */
	public void focusEditor() {
		// Makes the editor focusable, focuses it, and asks KeyboardUtils to raise the soft
		// keyboard for it.
		editor.setFocusable(true);
		editor.requestFocus();
		// 呼出输入法
		KeyboardUtils.showKeyboard(getContext(), editor);
	}
	
	/**
	 * 设置编辑框文本
	 * @param text 文本串
	 */
	public void setEditorText(String text) {
		editor.setText(text);
	}
	
	/**
	 * 获取编辑框文本
	 * @return 编辑框文本
	 */
	public String getEditorText() {
		return editor.getText().toString();
	}
	
	/**
	 * 编辑框内的文字并将选中设置到末尾
	 * @param selectText 选中文字
	 * @param setToEnd 光标移动到末位
	 */
	public void selectEditorText(boolean selectText, boolean setToEnd) {
		// selectText takes precedence: true selects the whole text; otherwise setToEnd puts the
		// cursor after the last character, and with both false the selection is left as it is.
		if (selectText) {
			editor.setSelection(0, editor.length());
		} else { 
			if (setToEnd) {
				editor.setSelection(editor.length(), editor.length());
			} 
		}
	}
	
	/**
	 * 编辑框内文字选中
	 * @param start 开始位置
	 * @param stop 终止位置
	 */
	public void setEditorSelection(int start, int stop) {
		editor.setSelection(start, stop);
	}
	
	/**
	 * 编辑框是否为空
	 * @return 为空则返回真
	 */
	public boolean isEditorEmpty() {
		return editor.length() == 0;
	}
	
	/**
	 * 添加列表项
	 * @param id 项目标识
	 * @param titleId 描述信息资源ID
	 * @param checked 是否选中
	 */
	public void addItem(int id, int titleId, boolean checked) {
		addItem(id, StringFormatter.getString(getContext(), titleId), checked);
	}
	
	/**
	 * 添加列表项
	 * @param id 项目标识
	 * @param title 描述信息
	 * @param checked 是否选中
	 */
	public void addItem(int id, String title, boolean checked) {
		// 创建项目
		ListItem item = new ListItem();
		item.id = id;
		item.name = title;
		item.checked = checked;
		// Only appends; unlike setItems, this does not notify the adapter.
		items.add(item);
	}
	
	/**
	 * 添加一项
	 * @param item 列表项
	 */
	public void addItem(ListItem item) {
		items.add(item);
	}
	
	/**
	 * 设置子项
	 * @param src 数据源
	 */
	public void setItems(ArrayList<ListItem> src) {
		// A null source is ignored and the current items stay; otherwise the contents are copied
		// into the shared list, so the adapter keeps the same backing instance.
		if (src != null) {
			items.clear();
			items.addAll(src);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 清除列表项
	 */
	public void clearItems() {
		// Clears the list without notifying the adapter.
		items.clear();
	}
	
	/**
	 * 获取选中的列表项标识,只取第一个
	 * @return 标识,未找到返回-1
	 */
	public int getCheckedItemId() {
		// 循环查找第一个选中项
		for (ListItem item : items) {
			if (item.checked) {
				return item.id;
			}
		}
		// -1 is returned both for an empty list and for a list with nothing checked.
		return -1;
	}
	
	/**
	 * 设置指定位置上的项目选中,其他未选中
	 * @param index 项目位置
	 */
	public void setCheckedPosition(int index) {
		// An out-of-range index returns without changing any flag; for three items and index 1,
		// the flags become false, true, false.
		if (index < 0 || index >= items.size()) {
			return;
		}
		// 选中指定项,清除其他项的选中
		for (int i = 0; i < items.size(); i++) {
			ListItem item = items.get(i);
			if (i == index) {
				item.checked = true;
			} else {
				item.checked = false;
			}
		}
	}
	
	/**
	 * 获取选中项标识,只取第一个
	 * @return 标识,未找到返回-1
	 */
	public int getCheckedPosition() {
		// Returns the first checked index, so if toggle mode left rows 0 and 2 checked, this gives
		// 0.
		for (int i = 0; i < items.size(); i++) {
			// 循环查找第一个选中项
			if (items.get(i).checked) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 获取选中项,只获取第一个
	 * @return 选中项,未找到返回null
	 */
	public ListItem getCheckedItem() {
		for (ListItem item : items) {
			if (item.checked) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * 应用新的配置
	 * @param config - 新的对话框配置
	 */
	public void applyConfig(DialogConfig config) {
		// A null config is ignored and the previous one stays in effect.
		if (config != null) {
			setConfig(config);
			updateViews();
		}
	}
	
	//////////////////////// 类型方法 /////////////////////////
	
	/**
	 * 创建提示对话框
	 * @param ctx
	 * @param titleId
	 * @param messageId
	 * @param show
	 * @return
	 */
	public static RichDialog createAlert(Context ctx, int titleId, int messageId, boolean show) {
		return createAlert(ctx, StringFormatter.getString(ctx, titleId), StringFormatter.getString(ctx, messageId), show);
	}
	
	/**
	 * 创建提示对话框
	 * @param ctx 上下文
	 * @param title 标题
	 * @param message 消息
	 * @param show 是否显示
	 * @return 对话框对象
	 */
	public static RichDialog createAlert(Context ctx, String title, String message, boolean show) {
		// 创建配置
		DialogConfig config = new DialogConfig();
		config.type = TYPE_ALERT;
		config.title = title;
		config.message = message;
		// The alert type shows both buttons, with texts taken from the platform's OK and Cancel
		// strings.
		config.positiveText = ctx.getString(android.R.string.ok);
		config.negativeText = ctx.getString(android.R.string.cancel);
		// 创建对象
		int id = ResourceUtils.getStyleRes(ctx, "FtRichDialog");
		RichDialog dialog = new RichDialog(ctx, id);
		// 应用配置和设置
		dialog.applyConfig(config);
		// 显示
		if (show) {
			dialog.show();
		}
		// 返回
		return dialog;
	}
	
	/**
	 * 创建消息对话框
	 * @param ctx
	 * @param titleId
	 * @param messageId
	 * @param show
	 * @return
	 */
	public static RichDialog createMessage(Context ctx, int titleId, int messageId, boolean show) {
		return createMessage(ctx, StringFormatter.getString(ctx, titleId), StringFormatter.getString(ctx, messageId), show);
	}
	
	/**
	 * 创建消息对话框
	 * @param ctx 上下文
	 * @param title 标题
	 * @param message 消息
	 * @param show 是否显示
	 * @return 对话框对象
	 */
	public static RichDialog createMessage(Context ctx, String title, String message, boolean show) {
		// 创建配置
		DialogConfig config = new DialogConfig();
		// updateViews gives the message type the loading spinner and no buttons, so no button
		// texts are set here.
		config.type = TYPE_MESSAGE;
		config.title = title;
		config.message = message;
		// 创建对象
		int id = ResourceUtils.getStyleRes(ctx, "FtRichDialog");
		RichDialog dialog = new RichDialog(ctx, id);
		// 应用配置和设置
		dialog.applyConfig(config);
		// 显示
		if (show) {
			dialog.show();
		}
		// 返回
		return dialog;
	}
	
	/**
	 * 创建确认对话框
	 * @param ctx
	 * @param titleId
	 * @param messageId
	 * @param show
	 * @return
	 */
	public static RichDialog createConfirm(Context ctx, int titleId, int messageId, boolean show) {
		return createConfirm(ctx, StringFormatter.getString(ctx, titleId), StringFormatter.getString(ctx, messageId), show);
	}
	
	/**
	 * 创建确认对话框
	 * @param ctx 上下文
	 * @param title 标题
	 * @param message 消息
	 * @param show 是否显示
	 * @return 对话框对象
	 */
	public static RichDialog createConfirm(Context ctx, String title, String message, boolean show) {
		// 创建配置
		DialogConfig config = new DialogConfig();
		config.type = TYPE_CONFIRM;
		config.title = title;
		config.message = message;
		// The confirm type shows the progress row, and updateViews keeps both buttons hidden for
		// it whatever texts are set.
		config.negativeText = ctx.getString(android.R.string.cancel);
		// 创建对象
		int id = ResourceUtils.getStyleRes(ctx, "FtRichDialog");
		RichDialog dialog = new RichDialog(ctx, id);
		// 应用配置和设置
		dialog.applyConfig(config);
		// 显示
		if (show) {
			dialog.show();
		}
		// 返回
		return dialog;
	}

	/**
	 * 创建消息提示对话框
	 * @param ctx
	 * @param titleId
	 * @param messageId
	 * @param show
	 * @return
	 */
	public static RichDialog createMessage2(Context ctx, int titleId, int messageId, boolean show) {
		// Builds the same dialog as createMessage.
		return createMessage(ctx, StringFormatter.getString(ctx, titleId), StringFormatter.getString(ctx, messageId), show);
	}
	
	/**
	 * 创建输入对话框
	 * @param ctx 上下文
	 * @param title 标题
	 * @param message 消息
	 * @param hint 编辑框提示
	 * @param show 是否显示
	 * @return 对话框对象
	 */
	public static RichDialog createInput(Context ctx, String title, String message, String hint, boolean show) {
		// 创建配置
		DialogConfig config = new DialogConfig();
		config.type = TYPE_INPUT;
		config.title = title;
		config.message = message;
		config.hint = hint;
		config.positiveText = ctx.getString(android.R.string.ok);
		config.negativeText = ctx.getString(android.R.string.cancel);
		// 创建对象
		int id = ResourceUtils.getStyleRes(ctx, "FtRichDialog");
		RichDialog dialog = new RichDialog(ctx, id);
		// 应用配置和设置
		dialog.applyConfig(config);
		// The editor is focused and the keyboard requested before the dialog is shown, whether or
		// not show is true.
		dialog.focusEditor();
		// 显示
		if (show) {
			dialog.show();
		}
		// 返回
		return dialog;
	}
	
	/**
	 * 创建列表对话框
	 * @param ctx
	 * @param titleId
	 * @param messageId
	 * @param show
	 * @return
	 */
	public static RichDialog createList(Context ctx, int titleId, int messageId, boolean show) {
		return createList(ctx, StringFormatter.getString(ctx, titleId), StringFormatter.getString(ctx, messageId), show);
	}
	
	/**
	 * 创建列表对话框
	 * @param ctx 上下文
	 * @param title 标题
	 * @param message 消息
	 * @param show 是否显示
	 * @return 对话框对象
	 */
	public static RichDialog createList(Context ctx, String title, String message, boolean show) {
		// 创建配置
		DialogConfig config = new DialogConfig();
		config.type = TYPE_LIST;
		// A row tap checks the tapped item and then dismisses.
		config.mode = MODE_SELECT_DISMISS; // 默认点击后关闭
		config.title = title;
		config.message = message;
		config.negativeText = ctx.getString(android.R.string.cancel);
		// 创建对象
		int id = ResourceUtils.getStyleRes(ctx, "FtRichDialog");
		RichDialog dialog = new RichDialog(ctx, id);
		// 应用配置和设置
		dialog.applyConfig(config);
		// Touching outside the window cancels a list dialog.
		dialog.setCanceledOnTouchOutside(true);
		// 显示
		if (show) {
			dialog.show();
		}
		// 返回
		return dialog;
	}
	
	///////////////////////// 内部方法定义 //////////////////////////
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		int layoutId = ResourceUtils.getLayoutRes(getContext(), "ft_rich_dialog");
		// Inflated without a parent, because setContentView at the end attaches it to the dialog
		// window.
		View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
		int titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_text_title");
		titleView = (TextView)contentView.findViewById(titleId);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_text_message");
		messageView = (TextView)contentView.findViewById(titleId);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_editor");
		editor = (EditText)contentView.findViewById(titleId);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_progress_bar_loading");
		loadingView = (ProgressBar)contentView.findViewById(titleId);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_layout_progress");
		progressLayout = (LinearLayout)contentView.findViewById(titleId);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_progress_bar_progress");
		progressBar = (ProgressBar)contentView.findViewById(titleId);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_text_progress_info");
		progressInfoView = (TextView)contentView.findViewById(titleId);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_text_progress_value");
		progressValueView = (TextView)contentView.findViewById(titleId);
		// The adapter wraps the items field itself, so later list changes reach the view once
		// notifyDataSetChanged runs.
		adapter = new ItemAdapter(getContext(), items);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_rich_dialog_list_view");
		listView = (NonScrollListView)contentView.findViewById(titleId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_dialog_button_positive");
		positiveButton = (Button)contentView.findViewById(titleId);
		positiveButton.setOnClickListener(this);
		titleId = ResourceUtils.getIdRes(getContext(), "ft_dialog_button_negative");
		negativeButton = (Button)contentView.findViewById(titleId);
		negativeButton.setOnClickListener(this);
		// Installed last, after every view reference and listener has been wired.
		setContentView(contentView);
	}
	
	/**
	 * 更新视图状态
	 */
	private void updateViews() {
		if (config != null) {
			// Each flag is 0 for hidden and 1 for shown: the switch sets them per type and the
			// blocks below apply them, so every section is reset on each call. An unknown type
			// leaves all flags at 0 and hides everything.
			int titleVisibility = 0;
			int messageVisibility = 0;
			int loadingVisibility = 0;
			int progressVisibility = 0;
			int editorVisibility = 0;
			int listVisibility = 0;
			int positiveVisibility = 0;
			int negativeVisibility = 0;
			
			switch (config.type) {
			case TYPE_ALERT:
				titleVisibility = (config.title != null) ? 1 : 0;
				messageVisibility = 1;
				positiveVisibility = (config.positiveText != null) ? 1 : 0;
				negativeVisibility = (config.negativeText != null) ? 1 : 0;
				break;
			case TYPE_MESSAGE:
				titleVisibility = (config.title != null) ? 1 : 0;
				messageVisibility = 1;
				loadingVisibility = 1;
				break;
			case TYPE_CONFIRM:
				titleVisibility = (config.title != null) ? 1 : 0;
				messageVisibility = 1;
				progressVisibility = 1;
				break;
			case TYPE_INPUT:
				titleVisibility = (config.title != null) ? 1 : 0;
				// The input and list types hide the message when it is null, while the alert,
				// message and confirm types always show the message view, even with null text.
				messageVisibility = (config.message != null) ? 1 : 0;
				editorVisibility = 1;
				positiveVisibility = 1;
				negativeVisibility = 1;
				break;
			case TYPE_LIST:
				titleVisibility = (config.title != null) ? 1 : 0;
				messageVisibility = (config.message != null) ? 1 : 0;
				listVisibility = 1;
				positiveVisibility = (config.positiveText != null) ? 1 : 0;
				negativeVisibility = (config.negativeText != null) ? 1 : 0;
				break;
			default: 
				break;
			}
			
			// 设置标题显示
			if (titleVisibility != 0) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(config.title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			// 设置提示显示
			if (messageVisibility != 0) {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(config.message);
			} else {
				messageView.setVisibility(View.GONE);
			}
			// 设置加载条显示
			if (loadingVisibility != 0) {
				loadingView.setVisibility(View.VISIBLE);
			} else {
				loadingView.setVisibility(View.GONE);
			}
			// 设置进度条显示
			if (progressVisibility != 0) {
				progressLayout.setVisibility(View.VISIBLE);
			} else {
				progressLayout.setVisibility(View.GONE);
			}
			// 设置编辑框显示
			if (editorVisibility != 0) {
				editor.setVisibility(View.VISIBLE);
				// The hint is applied only while the editor is visible.
				editor.setHint(config.hint);
			} else {
				editor.setVisibility(View.GONE);
			}
			// 设置列表显示
			if (listVisibility != 0) {
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
			}
			// 设置肯定按钮显示
			if (positiveVisibility != 0) {
				positiveButton.setVisibility(View.VISIBLE);
				positiveButton.setText(config.positiveText);
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			// 设置否定按钮显示
			if (negativeVisibility != 0) {
				negativeButton.setVisibility(View.VISIBLE);
				negativeButton.setText(config.negativeText);
			} else {
				negativeButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 刷新列表数据
	 */
	private void refreshItems() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 调用事件监听器的onPositiveClick()方法
	 * @return 如果事件已经在方法中处理过返回真,否则返回假
	 */
	private boolean callPositive() {
		return positiveListener != null ? positiveListener.onPositiveClick(this) : false;
	}
	
	/**
	 * 调用事件监听器的onNegativeClick()方法
	 * @return 如果事件已经在方法中处理过返回真,否则返回假
	 */
	private boolean callNegative() {
		return negativeListener != null ? negativeListener.onNegativeClick(this) : false;
	}
}

/*
 * Base activity that pushes each instance onto ActivityStack when created and passes it to
 * ActivityStack.finishActivity when destroyed. It gives subclasses a title bar, an options menu,
 * an action sheet, one shared progress dialog, yes/no alerts and delayed tasks. useCustomDialog
 * chooses between the toolkit's RichDialog and the platform ProgressDialog or AlertDialog;
 * subclasses turn it on with setCustomDialogs before showing a dialog. Title-bar actions arrive in
 * onAction, and all the menu callbacks return false as hooks for subclasses.
 */
package com.galbelix.toolkit.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.galbelix.toolkit.activity.ActivityStack;
import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.util.StringFormatter;
import com.galbelix.toolkit.widget.ActionTitleBar;
import com.galbelix.toolkit.widget.ContextMenuDialog;
import com.galbelix.toolkit.widget.EmptyView;
import com.galbelix.toolkit.widget.OptionsMenu;
import com.galbelix.toolkit.widget.RichDialog;

/**
 * 应用程序Activity基类
 */
public class RootActivity
        extends Activity
        implements View.OnClickListener, ActionTitleBar.ActionListener,
        EmptyView.OnEmptyViewEventListener,
        ContextMenuDialog.MenuActionListener,
        OptionsMenu.OptionsMenuCallback
{
    /**
     * 自定义警告框
     */
    private boolean useCustomDialog = false;

    /**
     * 可用的选项菜单
     */
    private boolean menuEnabled = false;

    /**
     * 延迟执行Handler
     */
    protected Handler handler = null;

    /**
     * 警告框
     */
    protected Dialog dialog = null;

    /**
     * 标题栏
     */
    protected ActionTitleBar titleBar = null;

    /**
     * 选项菜单
     */
    protected OptionsMenu menu = null;

    /**
     * 动作表
     */
    protected ContextMenuDialog actionSheet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void finish()
    {
        // The shared dialog is dismissed before finishing, so a progress or custom dialog is not
        // left showing over a closing activity.
        dismissDialog();
        super.finish();
    }

    @Override
    public void setTitle(int textId)
    {
        // Titles go only to the title bar, not to the base Activity; before titleBar is assigned
        // the call does nothing, so a title set before the views exist is dropped.
        if (titleBar != null)
        {
            titleBar.setTitleText(textId);
        }
    }

    @Override
    public void setTitle(CharSequence title)
    {
        if (titleBar != null)
        {
            titleBar.setTitleText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;

        // Only the first press of the menu key toggles the menu; repeats while the key is held,
        // and all other keys, go to the default handling.
        if (menuEnabled && keyCode == KeyEvent.KEYCODE_MENU
                && event.getRepeatCount() == 0)
        {
            toggleMenu();
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onClick(View view)
    {
        // hook method
    }

    @Override
    public void onEmptyViewClick()
    {
        // hook method
    }

    @Override
    public void onAction(int actionId, Object source)
    {
        // Action ids other than 0 and 1 fall through and are ignored.
        switch (actionId)
        {
        case 0:
            // 返回动作
            setResult(Activity.RESULT_CANCELED);
            finish();
            break;

        case 1:
            // 菜单动作
            if (menuEnabled)
            {
                toggleMenu();
            }
            break;
        }
    }

    @Override
    public boolean onMenuOpening(OptionsMenu menu)
    {
        if (this.menu != null && titleBar != null)
        {
            // Re-anchors the menu to the title bar's menu button every time before it opens.
            this.menu.setAnchor(titleBar.getMenuActionButton());
        }

        return false;
    }

    @Override
    public boolean onMenuShown(OptionsMenu menu)
    {
        return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean onItemSelected(com.galbelix.toolkit.widget.OptionsMenu.MenuItem item,
            int position)
    {
        return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean onContextItemSelected(ContextMenuDialog menu,
            ContextMenuDialog.MenuInfo info, View subView)
    {
        return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean onItemSelected(
            com.galbelix.toolkit.widget.ContextMenuDialog.MenuItem item,
            int position)
    {
        return false;
    }

    /**
     * 设置是否允许选项菜单
     * 
     * @param enabled true-允许
     */
    protected void setMenuEnabled(boolean enabled)
    {
        this.menuEnabled = enabled;

        // The menu is created lazily and only once; disabling keeps the instance, so enabling
        // again reuses it.
        if (enabled && menu == null)
        {
            initMenu();
        }
    }

    /**
     * 判断是否允许选项菜单
     * 
     * @return true-允许
     */
    protected boolean isMenuEnabled()
    {
        return menuEnabled;
    }

    /**
     * 切换选项菜单
     */
    protected void toggleMenu()
    {
        // Requires menu to exist, which setMenuEnabled(true) ensures; both callers here reach this
        // only while menuEnabled is set.
        if (menu.isShowing())
        {
            menu.dismiss();
        }
        else
        {
            menu.show();
        }
    }

    /**
     * 显示动作表
     */
    protected void showActionSheet()
    {
        // The action sheet is built on first use and reused afterwards; refresh is called on every
        // request.
        if (actionSheet == null)
        {
            actionSheet = new ContextMenuDialog(this);
            actionSheet.setMenuListener(this);
        }

        actionSheet.refresh();
    }

    /**
     * 设置自定义警告框
     * 
     * @param enabled true-允许
     */
    protected void setCustomDialogs(boolean enabled)
    {
        this.useCustomDialog = enabled;
    }

    /**
     * 判断是否允许自定义警告框
     * 
     * @return true-允许
     */
    protected boolean isCustomDialogs()
    {
        return useCustomDialog;
    }

    /**
     * 显示无法取消的进度对话框
     */
    protected void showUncancelableProgress()
    {
        showProgress(false);
    }

    /**
     * 显示进度对话框
     * 
     * @param cancelable true-显示取消按钮
     */
    protected void showProgress(boolean cancelable)
    {
        showProgressDialog(cancelable, null);
    }

    /**
     * 显示进度警告框
     * 
     * @param cancelable 支持取消
     * @param listener 取消回调
     */
    protected void showProgressDialog(boolean cancelable,
            DialogInterface.OnCancelListener listener)
    {
        // One dialog serves all progress calls and is created only on the first call, so a later
        // setCustomDialogs change does not replace an existing dialog.
        if (dialog == null)
        {
            if (useCustomDialog)
            {
                String message = ResourceUtils.getStringValue(this,
                        "ft_dialog_message_waiting");

                dialog = RichDialog.createMessage(this, null, message,
                        false);
            }
            else
            {
                dialog = new ProgressDialog(this);
            }
        }

        // Cancelability and the listener are reapplied on every call, so passing null clears a
        // listener set by an earlier call.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);

        // Calling again while the dialog is shown only updates these settings and does not open a
        // second window.
        if (!dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * 取消警告框
     */
    protected void dismissDialog()
    {
        // Works before any dialog exists and when it is already hidden; the instance is kept for
        // showProgressDialog to reuse.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * 设置进度提示
     * 
     * @param resId 提示文本id
     */
    protected void setProgressMessage(int resId)
    {
        setProgressMessage(StringFormatter.getString(this, resId));
    }

    /**
     * 设置进度提示
     * 
     * @param message 提示
     */
    protected void setProgressMessage(CharSequence message)
    {
        // Only RichDialog and ProgressDialog accept a message; before the first
        // showProgressDialog, dialog is null and the call does nothing.
        if (dialog instanceof RichDialog)
        {
            ((RichDialog) dialog).setMessage(message);
        }
        else if (dialog instanceof ProgressDialog)
        {
            ((ProgressDialog) dialog).setMessage(message);
        }
    }

    /**
     * 显示警告框
     * 
     * @param options 可用参数
     * @param listener 回调接口
     */
    protected void showAlert(AlertOptions options,
            DialogInterface.OnClickListener listener)
    {
        // A new alert is built on each call and is not stored in the dialog field, so
        // dismissDialog and finish do not close it.
        if (useCustomDialog)
        {
            RichDialog dialog = RichDialog.createAlert(this,
                    options.title, options.message, false);

            // Both buttons and cancel feed one listener, told apart by its which argument:
            // BUTTON_POSITIVE for yes, and BUTTON_NEGATIVE for no and for cancel.
            dialog.setPositiveButton(options.positiveText,
                    new PositiveButtonListener(this, listener));
            dialog.setNegativeButton(options.negativeText,
                    new NegativeButtonListener(this, listener));
            dialog.setOnCancelListener(new ProgressCancelListener(this,
                    listener));
            dialog.show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(options.title);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(options.message);
            // On the platform path AlertDialog passes the button ids itself; AlertCancelListener
            // maps cancel to BUTTON_NEGATIVE to match the custom path.
            builder.setPositiveButton(options.positiveText, listener);
            builder.setNegativeButton(options.negativeText, listener);
            builder.setOnCancelListener(new AlertCancelListener(this,
                    listener));
            builder.create().show();
        }
    }

    /**
     * 延迟执行任务
     * 
     * @param task 执行任务
     * @param delayMillis 延迟毫秒数
     */
    protected void postDelayed(Runnable task, long delayMillis)
    {
        // The Handler is created on first use and bound to the calling thread's looper, so the
        // first call must come from a thread that has one, such as the main thread.
        if (handler == null)
        {
            handler = new Handler();
        }

        handler.postDelayed(task, delayMillis);
    }

    /**
     * 初始化选项菜单
     */
    private void initMenu()
    {
        menu = new OptionsMenu(this);
        menu.setCallback(this);
    }

    /**
     * 警告框可选参数
     */
    public static class AlertOptions
    {
        /**
         * All four fields start null, and showAlert passes them to the dialog builders unchanged.
         */
        public String title = null;
        public String message = null;
        public String positiveText = null;
        public String negativeText = null;
    }
}

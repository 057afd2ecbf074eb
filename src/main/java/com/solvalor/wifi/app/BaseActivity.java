package com.solvalor.wifi.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.solvalor.wifi.R;
import com.galbelix.toolkit.activity.ActivityStack;
import com.galbelix.toolkit.widget.ActionTitleBar;

/**
 * Base activity that provide frequently used features.
 */
public class BaseActivity extends Activity implements ActionTitleBar.ActionListener {
	
	/**
	 * Dialog parameters.
	 */
	public static class DialogParams {
		public String title = null;
		public String message = null;
		public String positiveText = null;
		public String negativeText = null;
		
	}
	
	

	protected ActionTitleBar titleBar = null;

	/**
	 * Progress dialog with 'Waiting...' message.
	 */
	protected ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers after super.onCreate, so the stack only holds activities that were created;
		// onDestroy removes it again.
		ActivityStack.getInstance().push(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ActivityStack.getInstance().finishActivity(this);
	}
	
	@Override
	public void finish() {
		// Dismisses the progress dialog before finishing so it is not left attached to a window
		// that is going away.
		dismissProgress();
		
		super.finish();
	}
	
	@Override
	public void onAction(int action, Object data) {
		// Back closes the activity as cancelled. Every other action is ignored here.
		if (action == ActionTitleBar.ACTION_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Show progress dialog.
	 * 
	 * @param cancelable true if you can cancel the dialog; otherwise false.
	 */
	protected void showProgress(boolean cancelable) {
		showProgressCancelable(cancelable, null);
	}
	
	/**
	 * Show progress dialog.
	 * 
	 * @param cancelable true if you can cancel the dialog; otherwise false.
	 * @param listener cancel listener.
	 */
	protected void showProgressCancelable(boolean cancelable, DialogInterface.OnCancelListener listener) {
		// One dialog is created lazily and reused for the activity's lifetime.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.dialog_message_waiting));
		}
		// The cancelable flag and listener are reset on every call, so a null listener clears one
		// set earlier.
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(listener);
		// Calls made while it is showing only update the settings and do not show it twice.
		if ( !progressDialog.isShowing() ) {
			progressDialog.show();
		}
	}
	
	/**
	 * Hide progress dialog.
	 */
	public void dismissProgress() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Show alert dialog.
	 * @param params
	 * @param listener
	 */
	protected void showAlert(DialogParams params, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(params.title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(params.message);
		builder.setPositiveButton(params.positiveText, listener);
		builder.setNegativeButton(params.negativeText, listener);
		// The same listener serves both buttons, and a cancel is reported to it as a negative
		// click.
		builder.setOnCancelListener(new DialogCancelListener(this, listener));
		builder.create().show();
	}
}

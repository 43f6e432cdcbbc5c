/*
 * Builds and shows a modal loading dialog from the dialog_loding layout, with an optional title
 * and message. The shorter static overloads take the application's currContext and pass it to the
 * full showLoadingDialog. That method inflates the layout, applies the cancel flag and the cancel
 * listener, shows the dialog and returns it so the caller can dismiss it later. onKeyDown consumes
 * every key press and turns Back into a cancel.
 */
package com.garsalia.ydw.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yxt.R;

/**
 * 对话框
 */
public class JYLoadingDialog extends Dialog {

	public JYLoadingDialog(Context context, int theme) {
		super(context, theme);
		
	}
	public JYLoadingDialog(Context context) {
		// Uses Style_Dialog when no theme is given, and every static helper creates the dialog
		// through this constructor.
		super(context,R.style.Style_Dialog);
		
	}

	
	/**
	 * 显示对话框
	 * @param title
	 * @param content
	 * @return
	 */
	public static JYLoadingDialog showLoadingDialog(CharSequence title,CharSequence content) {
		// currContext must be able to host a window when this is called, because the dialog is
		// built and shown on it straight away.
		return showLoadingDialog(JYApplication.getInstance().currContext, title, content, false, false, null);
	}
	
	/**
	 * 显示对话框
	 * @param title
	 * @param content
	 * @param onCancel
	 * @return
	 */
	public static JYLoadingDialog showLoadingDialog(CharSequence title,CharSequence content,DialogInterface.OnCancelListener onCancel) {
		return showLoadingDialog(JYApplication.getInstance().currContext, title, content, false, false, onCancel);
	}
	
	public static JYLoadingDialog showLoadingDialog(Context context,CharSequence title,CharSequence content,boolean isOutsideTouch,boolean isCancelable,DialogInterface.OnCancelListener onCancel) {
		final JYLoadingDialog customProgressDialog = new JYLoadingDialog(context);
		
		View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_loding, null);
		TextView tv_title = (TextView) dialogLayout.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) dialogLayout.findViewById(R.id.tv_content);
		View line = dialogLayout.findViewById(R.id.line);
		// A null or empty title hides both the title view and the divider line, leaving only the
		// message.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else {
			tv_title.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		// An empty message leaves whatever text the layout itself defines.
		if (!TextUtils.isEmpty(content)) {
			tv_content.setText(content);
		}
		customProgressDialog.setContentView(dialogLayout);
		
		// Back is handled by onKeyDown, which cancels regardless of this flag, so the
		// OnCancelListener runs.
		customProgressDialog.setCancelable(isCancelable);
		customProgressDialog.setOnCancelListener(onCancel);
		// The dialog is shown before it is returned, so callers get a live dialog to dismiss or
		// cancel.
		customProgressDialog.show();
		return customProgressDialog;
	}
	
	
	 protected void onCreate(Bundle savedInstanceState) {   
	        super.onCreate(savedInstanceState);    
	    }
	 
	 /**
	  * Every key is consumed. Back cancels the dialog if it is showing, and all other keys are
	  * ignored.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowing()) {
				cancel();
			}
			 return true;
		}else {
			return true;
		}
	 };
	 
	
}

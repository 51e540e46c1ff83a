/*
 * Builds an alert from one inflated layout: builder() inflates it, looks up the title, message,
 * edit field and both buttons, and puts them in a title-less Dialog. Each setter then changes
 * those views in place and returns this, so calls can be chained. Text setters hide their view
 * when given null or empty text, and buttons appear only once a button setter has been called. The
 * edit-button setters wrap an IosEditAlertListener so that it receives the field's text instead of
 * the clicked view.
 */
package com.dev.anybox.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.anybox.R;
import com.dev.anybox.interfaces.IosEditAlertListener;

/**
 * iOS-style alert: title, message or edit field, and one or two buttons. Call builder() first, then
 * the setters, then show(). Every button closes the dialog after its listener ran.
 */
public class IosAlertDialog {

	private Context context;
	/**
	 * The dialog and the views below stay null until builder() runs, so calling any setter or
	 * show() before it throws a NullPointerException.
	 */
	private Dialog dialog;
	private TextView titleTv;
	private TextView msgTv;
	private EditText editEt;
	private Button posBtn;
	private Button negBtn;

	public IosAlertDialog(Context context) {
		this.context = context;
	}

	public IosAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.ab_view_ios_alert_dialog, null);
		titleTv = view.findViewById(R.id.ios_alert_title_tv);
		msgTv = view.findViewById(R.id.ios_alert_msg_tv);
		editEt = view.findViewById(R.id.ios_alert_edit_et);
		posBtn = view.findViewById(R.id.ios_alert_pos_btn);
		negBtn = view.findViewById(R.id.ios_alert_neg_btn);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is 80% of the screen's pixel width, truncated: on a 1080 px wide screen that
		// is 864 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		dialog.setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public IosAlertDialog setTitle(String title) {
		titleTv.setText(title);
		// TextUtils.isEmpty counts null as empty, and GONE removes the title from the layout
		// instead of leaving a blank row.
		titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	public IosAlertDialog setMsg(String msg) {
		msgTv.setText(msg);
		msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * Shows the edit field with this hint.
	 */
	public IosAlertDialog setEditHint(String hint) {
		editEt.setHint(hint);
		// The edit field becomes visible only here; if this is never called, its visibility is
		// whatever the layout sets.
		editEt.setVisibility(View.VISIBLE);
		return this;
	}

	public IosAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		// A null or empty text falls back to the default label passed here.
		initButton(posBtn, text, "确定", listener);
		return this;
	}

	public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		initButton(negBtn, text, "取消", listener);
		return this;
	}

	public IosAlertDialog setEditPositiveButton(String text, IosEditAlertListener listener) {
		// This shares posBtn with setPositiveButton, and setOnClickListener replaces the old
		// listener, so whichever of the two is called last decides what the tap does.
		initButton(posBtn, text, "确定", withEditText(listener));
		return this;
	}

	public IosAlertDialog setEditNegativeButton(String text, IosEditAlertListener listener) {
		initButton(negBtn, text, "取消", withEditText(listener));
		return this;
	}

	/**
	 * Hands the typed text to the edit listener; null for none.
	 */
	private View.OnClickListener withEditText(final IosEditAlertListener listener) {
		// With no listener, initButton gets null, so a tap only closes the dialog.
		if (listener == null) {
			return null;
		}
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at tap time, so it is whatever the user has typed by then.
				listener.onClick(editEt.getText().toString());
			}
		};
	}

	/**
	 * Shows the button; a tap runs the listener, if any, then closes the dialog.
	 */
	private void initButton(Button button, String text, String defText, final View.OnClickListener listener) {
		button.setText(TextUtils.isEmpty(text) ? defText : text);
		// Buttons are made visible only here; a dialog with one setter called keeps the other
		// button as the layout defines it.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}

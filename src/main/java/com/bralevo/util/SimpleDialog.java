/*
 * A Dialog that inflates a layout resource in onCreate, plus helpers that set text and click
 * listeners on views inside that layout by id. The helpers look views up with findViewById, so
 * they work only once the dialog has been created, for example after show(). Before that the
 * lookup finds nothing and the call throws.
 */
package com.bralevo.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.R;

public final class SimpleDialog extends Dialog {

	/**
	 * Layout resource id passed to setContentView when the dialog is created.
	 */
	private int contentView;

	public SimpleDialog(final Context context, final int contentView) {
		super(context, R.style.SimpleDialog);
		this.contentView = contentView;
	}

	public SimpleDialog(final Context context, final int theme,
			final int contentView) {
		super(context, theme);
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}

	public final void setText(final int id, final String text) {
		final TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}

	/**
	 * The int argument is a string resource id that TextView resolves, not a number to display.
	 */
	public final void setText(final int id, final int text) {
		final TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}

	public final void addListener(final int[] ids,
			final View.OnClickListener listener) {
		// Every id in the array gets the same listener instance, so the listener has to tell the
		// views apart by the View it receives.
		for (int i : ids) {
			findViewById(i).setOnClickListener(listener);
		}

	}

	public final void addListener(final int id, View.OnClickListener listener) {
		findViewById(id).setOnClickListener(listener);
	}

	public final void setButtonText(int id, int res) {
		final Button btn = (Button) findViewById(id);
		btn.setText(res);
	}

}

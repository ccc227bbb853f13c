/*
 * The Builder gathers a title, a message, two button labels and their listeners. create() builds
 * the shared frame, places the caller's layout inside it and wires the buttons. The constructor is
 * private, so create() is the only way to get an instance.
 */
package com.qualelix.uxianservice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualelix.uxianservice.R;

/**
 * Dialog with a title, an optional message, the caller's layout and two buttons. Buttons call
 * their listener and leave dismissing to it.
 */
public class ExtraDialog extends Dialog {

	private ExtraDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private int layoutResId;
		private String title;
		private String message;
		/**
		 * String resource ids, given to Button.setText(int) in create().
		 */
		private int positiveTextId;
		private int negativeTextId;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context, int layoutResId) {
			this.context = context;
			this.layoutResId = layoutResId;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			positiveTextId = textId;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			negativeTextId = textId;
			negativeListener = listener;
			return this;
		}

		/** Builds the dialog with the caller's layout already inflated, so findViewById works at once. */
		public ExtraDialog create() {
			final ExtraDialog dialog = new ExtraDialog(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with no parent; setContentView attaches it to the dialog window below.
			View root = inflater.inflate(R.layout.dialog_extra, null);
			((TextView) root.findViewById(R.id.extra_dialog_title)).setText(title);
			TextView messageTv = (TextView) root.findViewById(R.id.extra_dialog_message);
			// A null message hides the message view entirely instead of leaving an empty line.
			if (message == null) {
				messageTv.setVisibility(View.GONE);
			} else {
				messageTv.setText(message);
			}
			// Attaching to the content container puts the caller's views under the frame's root,
			// so dialog.findViewById reaches them after setContentView.
			inflater.inflate(layoutResId, (ViewGroup) root.findViewById(R.id.extra_dialog_content), true);

			Button positiveBtn = (Button) root.findViewById(R.id.extra_dialog_positive);
			positiveBtn.setText(positiveTextId);
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog built in this call is passed, so the listener can dismiss it or
					// read views from it.
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button negativeBtn = (Button) root.findViewById(R.id.extra_dialog_negative);
			negativeBtn.setText(negativeTextId);
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});

			// Must come before setContentView, because window features cannot be requested once
			// content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(root);
			return dialog;
		}
	}
}

// Stand-in for the custom dialog com.john.test.view.AlertDialogEx: a message and two buttons, built in code;
// each button runs its listener (if any) and closes the dialog when asked to.
package com.john.test.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialogEx extends Dialog {

	public AlertDialogEx(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private String message, positive, negative;
		private View.OnClickListener positiveListener, negativeListener;
		private boolean positiveDismiss, negativeDismiss;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener, boolean dismiss) {
			positive = text;
			positiveListener = listener;
			positiveDismiss = dismiss;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener, boolean dismiss) {
			negative = text;
			negativeListener = listener;
			negativeDismiss = dismiss;
			return this;
		}

		public AlertDialogEx show() {
			AlertDialogEx dialog = new AlertDialogEx(context);
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad / 2);
			TextView text = new TextView(context);
			text.setText(message);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, pad, 0, pad);
			root.addView(text);
			LinearLayout buttons = new LinearLayout(context);
			if (positive != null) {
				buttons.addView(button(dialog, positive, positiveListener, positiveDismiss),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			if (negative != null) {
				buttons.addView(button(dialog, negative, negativeListener, negativeDismiss),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			root.addView(buttons);
			dialog.setContentView(root);
			dialog.show();
			return dialog;
		}

		private Button button(final AlertDialogEx dialog, String label, final View.OnClickListener listener,
				final boolean dismiss) {
			Button button = new Button(context);
			button.setText(label);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
					}
					if (dismiss) {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}

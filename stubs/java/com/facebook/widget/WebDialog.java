/*
 * Stand-in for the Facebook SDK's WebDialog (the "feed" and "apprequests" dialogs). No web page
 * here: a plain Dialog naming the action, with two buttons. android.R.id.button1 completes with
 * a new id (post_id for "feed", request for any other action); android.R.id.button2 completes
 * with a FacebookOperationCanceledException. Either then dismisses the dialog. Back or a
 * dismiss without a button completes nothing.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int lastId = 0;

	private final String action;
	private OnCompleteListener listener;

	private WebDialog(Context context, String action, Bundle params) {
		super(context);
		this.action = action;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(action + " " + params);
		layout.addView(text);
		layout.addView(button(context, android.R.id.button1, "Send"));
		layout.addView(button(context, android.R.id.button2, "Cancel"));
		// Back gives no callback here, unlike the real dialog, which reports a cancel to the
		// listener.
		setContentView(layout);
	}

	private Button button(Context context, int id, String label) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete(v.getId() == android.R.id.button1);
			}
		});
		return button;
	}

	private void complete(boolean sent) {
		if (listener != null) {
			if (sent) {
				Bundle values = new Bundle();
				values.putString("feed".equals(action) ? "post_id" : "request", "stub-" + action + "-" + (++lastId));
				listener.onComplete(values, null);
			} else {
				listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
			}
		}
		dismiss();
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here, while the real builder takes its access token from it.
		 */
		public Builder(Context context, Session session, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			WebDialog dialog = new WebDialog(context, action, params);
			dialog.listener = listener;
			return dialog;
		}
	}
}

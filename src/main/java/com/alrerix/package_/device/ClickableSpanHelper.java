/*
 * Turns two substrings of a TextView's current text into clickable links, each calling its own
 * listener and drawn in a resource color; applyClickableSpans builds the spannable, wires touch
 * handling and sets the text.
 */
package com.alrerix.package_.device;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * One shared instance; text and spannable keep the text of the last call, without its spans.
 */
public class ClickableSpanHelper {

	public interface OnSpanClickListener {
		void onSpanClick(View view);
	}

	public String text = "";
	public SpannableStringBuilder spannable;

	public static ClickableSpanHelper instance;

	public static ClickableSpanHelper getInstance() {
		if (instance == null) {
			synchronized (ClickableSpanHelper.class) {
				if (instance == null) {
					instance = new ClickableSpanHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Both substrings must occur in the text, since indexOf gives -1 for a missing one and the
	 * span range becomes invalid; only the first occurrence is linked, e.g. "Terms" in "Agree to
	 * Terms" spans 9 to 14.
	 */
	public void applyClickableSpans(TextView textView, String firstText, OnSpanClickListener firstOnClickListener, String secondText, OnSpanClickListener secondOnClickListener) {
		text = textView.getText().toString();
		spannable = new SpannableStringBuilder(text);
		spannable.setSpan(new ClickSpan(firstOnClickListener, textView.getContext()), text.indexOf(firstText), text.indexOf(firstText) + firstText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ClickSpan(secondOnClickListener, textView.getContext()), text.indexOf(secondText), text.indexOf(secondText) + secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without this movement method the view ignores taps on the spans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(spannable);
		// The view holds its own copy of the spans; drop them here so this instance keeps no context or listener.
		spannable.clearSpans();
	}

	public class ClickSpan extends ClickableSpan implements View.OnClickListener {

		public OnSpanClickListener listener;
		public Context context;

		public ClickSpan(OnSpanClickListener listener, Context context) {
			this.listener = listener;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			listener.onSpanClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// The color string for sw_color_base is fetched and parsed on every draw, replacing
			// the default link color set by super.
			ds.setColor(Color.parseColor(ResourceUtil.getColorString(context, "sw_color_base")));
		}
	}

}

package com.alrerix.uc.util2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Singleton helper that makes one or two substrings of a TextView's current text clickable and
 * bold. The text and spannable fields are overwritten on every call, so they only hold the last
 * call's text, without its spans.
 */
public class ClickableText {
    private SpannableStringBuilder spannable;
    private String text = "";

    private static ClickableText instance;

    private ClickableText() {
    }

    public static ClickableText getInstance() {
        if (instance == null) {//避免不必要的同步
            synchronized (ClickableText.class) {
                if (instance == null)//在同步代码中检查
                    instance = new ClickableText();
            }
        }
        return instance;
    }

    /**
     * clickText must occur in the view's text; otherwise indexOf gives -1 and setSpan throws. Only
     * the first occurrence becomes clickable.
     */
    public void setClickableText(TextView tv, String clickText, OnPartClickListener l) {
        text = tv.getText().toString();
        spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new LinkSpan(l, tv.getContext()), text.indexOf(clickText),
                text.indexOf(clickText) + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, touches never reach the ClickableSpan, so the listener would
        // not fire.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannable);
        // The view holds its own copy of the spans; drop them here so this instance keeps no context or listener.
        spannable.clearSpans();
    }

    /**
     * Same rules as setClickableText for each substring. Both spans are built from one snapshot of
     * the text, taken before either is applied.
     */
    public void setClickableTexts(TextView tv, String clickText1, OnPartClickListener l1,
                                  String clickText2, OnPartClickListener l2) {
        text = tv.getText().toString();
        spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new LinkSpan(l1, tv.getContext()), text.indexOf(clickText1),
                text.indexOf(clickText1) + clickText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new LinkSpan(l2, tv.getContext()), text.indexOf(clickText2),
                text.indexOf(clickText2) + clickText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannable);
        // The view holds its own copy of the spans; drop them here so this instance keeps no context or listener.
        spannable.clearSpans();

    }


    private class LinkSpan extends ClickableSpan implements View.OnClickListener {

        private OnPartClickListener listener;

        private Context context;

        public LinkSpan(OnPartClickListener l, Context c) {
            listener = l;
            this.context = c;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick2(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link colour and the underline. The colour is then replaced and the
            // typeface made bold, while the underline stays.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#393C44"));
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }


    public interface OnPartClickListener {

        void onClick2(View widget);

    }
}

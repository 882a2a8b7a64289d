package com.welsavel.shoecarnival.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A clickable span that hands taps to a plain listener; {@link #clickify} makes a piece of a text
 * view's text clickable.
 */
public class ClickSpan extends ClickableSpan {

    /**
     * Hears a tap on the span.
     */
    public interface OnClickListener {
        void onClick();
    }

    private final OnClickListener listener;

    public ClickSpan(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A span built without a listener takes taps and does nothing.
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Makes every occurrence of clickableText in the view's text a span that calls the listener.
     * Spans set before are kept, so it can be called once per link.
     */
    public static void clickify(TextView view, String clickableText, OnClickListener listener) {
        CharSequence text = view.getText();
        if (text == null || clickableText == null || clickableText.isEmpty()) {
            return;
        }
        String plain = text.toString();
        // The search runs on a plain copy of the text, so positions found here index the spannable
        // set below.
        int start = plain.indexOf(clickableText);
        if (start < 0) {
            return;
        }
        // Reusing a text that is already Spannable keeps the spans of earlier calls; any other
        // text is copied into a new SpannableString.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        while (start >= 0) {
            spannable.setSpan(new ClickSpan(listener), start, start + clickableText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search goes on after the end of the match, so matches never overlap: "aa" in
            // "aaa" gets one span.
            start = plain.indexOf(clickableText, start + clickableText.length());
        }
        view.setText(spannable, TextView.BufferType.SPANNABLE);
        MovementMethod movementMethod = view.getMovementMethod();
        // Spans get no taps without a LinkMovementMethod; one already set is left in place.
        if (!(movementMethod instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}

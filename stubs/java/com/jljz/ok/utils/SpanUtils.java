// Stand-in for com.jljz.ok's utils.SpanUtils (not served by any registry): hands on to the served
// com.blankj:utilcodex SpanUtils, which builds the spans and sets them on the TextView in create().
package com.jljz.ok.utils;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

public final class SpanUtils {

    private final com.blankj.utilcode.util.SpanUtils span;

    private SpanUtils(com.blankj.utilcode.util.SpanUtils span) {
        this.span = span;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(com.blankj.utilcode.util.SpanUtils.with(textView));
    }

    public SpanUtils append(CharSequence text) {
        span.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        span.setForegroundColor(color);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        span.setClickSpan(clickSpan);
        return this;
    }

    public SpannableStringBuilder create() {
        return span.create();
    }
}

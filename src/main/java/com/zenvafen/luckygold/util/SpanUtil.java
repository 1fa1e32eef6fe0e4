/*
 * Colors a range of characters in a TextView's text by wrapping it in a ForegroundColorSpan and
 * setting the result back on the view.
 */
package com.zenvafen.luckygold.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

public class SpanUtil  {

    private static TypedValue typedValue = new TypedValue();

    public static void setTextColorSpan(TextView textView, int start, int end, int color) {
        try {
            // The text is trimmed first, so start and end count positions in the trimmed text, and
            // the view ends up holding the trimmed text.
            SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString().trim());
            ForegroundColorSpan textSpan = new ForegroundColorSpan(color);
            builder.setSpan(textSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);

        } catch (Exception e) {
            // If start or end is out of range, setSpan throws; the exception is printed and the
            // view keeps its old text.
            e.printStackTrace();
        }
    }

}

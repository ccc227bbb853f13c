/*
 * Colours only the first place where highlightedText occurs inside fullText; if it does not occur,
 * the whole text is shown plain.
 */
package com.qualelix.uxianservice.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows a text with one part of it in another colour.
 */
public class HighlightedTextView extends TextView {

	public HighlightedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String fullText, String highlightedText, int color) {
		SpannableString span = new SpannableString(fullText);
		// indexOf gives -1 when the text is absent; for "abcabc" with "bc" the span covers only 1
		// to 3.
		int start = fullText.indexOf(highlightedText);
		if (start >= 0) {
			span.setSpan(new ForegroundColorSpan(color), start, start + highlightedText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(span);
	}
}

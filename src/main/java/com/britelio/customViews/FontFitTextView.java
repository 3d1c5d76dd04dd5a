package com.britelio.customViews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size until the text fits its width. The size from
 * the layout is the largest it uses.
 */
public class FontFitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_PX = 8f;
	private final Paint testPaint = new Paint();
	private float maxTextSize;

	public FontFitTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	private void refitText(String text, int textWidth) {
		int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
		if (availableWidth <= 0)
			return;
		testPaint.set(getPaint());
		float high = maxTextSize;
		float low = Math.min(MIN_TEXT_SIZE_PX, high);
		testPaint.setTextSize(high);
		if (testPaint.measureText(text) > availableWidth) {
			// Halve the range until the largest size that fits is found to half a pixel.
			while (high - low > 0.5f) {
				float size = (high + low) / 2;
				testPaint.setTextSize(size);
				if (testPaint.measureText(text) > availableWidth)
					high = size;
				else
					low = size;
			}
			high = low;
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw)
			refitText(getText().toString(), w);
	}
}

package com.britelio.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.britelio.library.R;

/**
 * A row of radio buttons drawn as one segmented control: the first and last buttons get rounded
 * outer ends, the ones between them square segments.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int background = R.drawable.segment_middle;
            if (i == 0) {
                background = R.drawable.segment_left;
            } else if (i == count - 1) {
                background = R.drawable.segment_right;
            }
            getChildAt(i).setBackgroundResource(background);
        }
    }
}

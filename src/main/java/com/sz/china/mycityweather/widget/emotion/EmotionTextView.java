package com.sz.china.mycityweather.widget.emotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Comment text in which emoticon tokens such as "[smile]" are shown as their pictures
 * (EmotionUtil), at 1.2 times the text size.
 */
public class EmotionTextView extends TextView {

    public EmotionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text) && TextUtils.indexOf(text, '[') >= 0) {
            EmotionUtil.getEmotionMap(getContext());
            text = EmotionUtil.convertImageTag(getContext(), text, (int) (getTextSize() * 1.2f));
        }
        super.setText(text, type);
    }
}

/*
 * Image view that dims itself while pressed and calls its click listener when the finger lifts.
 * onTouchEvent consumes every event and never calls the superclass, so the stored listener is
 * called directly instead of through the framework's click handling.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 支持点击的图片控件
 * 
 */
public class TouchableImageView extends MaybeRecyleImageView {

    private static final String TAG = "TouchableImageView";
    private View.OnClickListener onClickListener;

    public TouchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setDown(true);
            break;
        case MotionEvent.ACTION_CANCEL:
            setDown(false);
            break;
        case MotionEvent.ACTION_UP:
            // Fires on any ACTION_UP, even when the finger has moved off the view.
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
            setDown(false);
            break;
        case MotionEvent.ACTION_OUTSIDE:
            setDown(false);
            break;
        }
        return true;
    }

    private void setDown(boolean isDown) {
        if (isDown) {
            // 150 out of a full 255 gives roughly 59 percent opacity while pressed.
            setAlpha(150);//down play
            invalidate();
        } else {
            setAlpha(255);
            invalidate();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Kept here because the overridden onTouchEvent bypasses the superclass click dispatch.
        onClickListener = l;
    }
}

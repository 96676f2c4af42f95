/*
 * Keeps the clear button in the right compound-drawable slot only while the field has text. The
 * constructor takes the layout's right drawable or a ClearDrawable sized from the text. A
 * TextWatcher adds or removes it after each edit, and onTouchEvent turns a release over that slot
 * into a listener call. The left, top and bottom drawables are passed through unchanged each time.
 */
package com.sz.china.mycityweather.luncher.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Search box with a clear button at its right end. The button shows while there is text; a tap
 * on it is reported to the OnDrawableRightListener. The right drawable comes from the layout
 * (android:drawableRight); without one a round grey cross is drawn.
 */
public class AddAndSubEditText extends EditText {

    /**
     * Held here because the slot is emptied while the field is blank. It needs bounds, since
     * setCompoundDrawables draws with the bounds already set.
     */
    private Drawable rightDrawable;
    private OnDrawableRightListener onDrawableRightListener;

    public AddAndSubEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable[] drawables = getCompoundDrawables();
        rightDrawable = drawables[2];
        if (rightDrawable == null) {
            // 1.2 times the text size, e.g. 42 pixels for 35-pixel text.
            int size = (int) (getTextSize() * 1.2f);
            rightDrawable = new ClearDrawable();
            rightDrawable.setBounds(0, 0, size, size);
        }
        // Covers text from the layout, which is set before the watcher exists.
        showRightDrawable(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showRightDrawable(s.length() > 0);
            }
        });
    }

    public void setOnDrawableRightListener(OnDrawableRightListener listener) {
        this.onDrawableRightListener = listener;
    }

    private void showRightDrawable(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Slots come in the order left, top, right, bottom, so only index 2 changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? rightDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reads the slot, not a field, so a blank field with the button hidden never takes the
        // branch below.
        Drawable right = getCompoundDrawables()[2];
        // A release over the right drawable (the padding band it sits in) counts as its click.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // The field has already seen the down. A copy of this release sent as ACTION_CANCEL
            // ends the gesture in EditText's own handling, so the release is not also taken as a
            // tap on the text.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // obtain made a new event, which must be recycled; the original still belongs to the
            // caller.
            cancel.recycle();
            if (onDrawableRightListener != null) {
                onDrawableRightListener.onDrawableRightClick(this);
            }
            // Consumed even with no listener set; clearing the text is left to the listener.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnDrawableRightListener {
        void onDrawableRightClick(View target);
    }

    /** A grey disc with a white cross. */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            // For 42-pixel bounds, r is 21, the stroke 5.25, and each arm reaches 8.4 pixels from
            // the centre along both axes.
            float cx = getBounds().exactCenterX(), cy = getBounds().exactCenterY();
            float r = Math.min(getBounds().width(), getBounds().height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFB0B0B0);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(r / 4);
            float d = r / 2.5f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the disc stay clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

/*
 * Lays out a world-map panel whose height is always half its width. Three left strips, two middle
 * strips and three right strips take their heights as fixed shares of that height.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.R;

public class CsglWorldView extends RelativeLayout {

    private View     lyLeft1, lyLeft2, lyLeft3;
    private View     lyMid1, lyMid2;
    private View     lyRight1, lyRight2, lyRight3;
    private ImageView ivWorld;

    public CsglWorldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children are inflated here, but the lookups happen in onFinishInflate, which runs
        // only when this view itself comes from an XML layout; onMeasure depends on those lookups.
        LayoutInflater.from(context).inflate(R.layout.view_csgl_world, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lyLeft1 = findViewById(R.id.lyLeft1);
        lyLeft2 = findViewById(R.id.lyLeft2);
        lyLeft3 = findViewById(R.id.lyLeft3);

        lyMid1 = findViewById(R.id.lyMid1);
        lyMid2 = findViewById(R.id.lyMid2);

        lyRight1 = findViewById(R.id.lyRight1);
        lyRight2 = findViewById(R.id.lyRight2);
        lyRight3 = findViewById(R.id.lyRight3);

        ivWorld = (ImageView) findViewById(R.id.ivWorld);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentW = MeasureSpec.getSize(widthMeasureSpec);
        // Width 720 gives height 360, so the left strips get 123, 112 and 124 (the truncation
        // loses a pixel) and the right strips get 96, 72 and 192.
        int parentH = (int) (parentW / 2.0);
        setMeasuredDimension(parentW, parentH);

        // The heights are written after super.onMeasure has already measured the children, so they
        // apply when the children are next measured.
        lyLeft1.getLayoutParams().height = parentH * 82 / 240;
        lyLeft2.getLayoutParams().height = parentH * 75 / 240;
        lyLeft3.getLayoutParams().height = parentH * 83 / 240;
        lyMid1.getLayoutParams().height = parentH / 2;
        lyMid2.getLayoutParams().height = parentH / 2;
        lyRight1.getLayoutParams().height = parentH * 64 / 240;
        lyRight2.getLayoutParams().height = parentH * 48 / 240;
        lyRight3.getLayoutParams().height = parentH * 128 / 240;
        ivWorld.getLayoutParams().height = parentH;

    }

}

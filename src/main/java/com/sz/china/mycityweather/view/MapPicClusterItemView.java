/*
 * Draws the map marker for a cluster of photos into a bitmap, without showing the view on screen.
 * getBitmap stores the cluster's size in count, gives the view its fixed square size, and has
 * onDraw paint into a new bitmap. onDraw builds the marker from that square's side: a rounded
 * card, a pin tip, two coloured bands, and a numbered badge when count is above one.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.sz.china.mycityweather.luncher.logical.cluster.Cluster;
import com.sz.china.mycityweather.model.MapPic;

/**
 * Marker picture of a cluster of weather photos on the map, drawn off screen: a white-framed
 * photo card with a pin tip below and, for more than one photo, a red badge with their number.
 */
public class MapPicClusterItemView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private int count;

    public MapPicClusterItemView(Context context) {
        super(context);
        // The side of the square marker, 48dp in pixels; with density 2 it is 96.
        size = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /** The marker for cluster, as a bitmap. */
    public Bitmap getBitmap(Cluster<MapPic> cluster) {
        // A null cluster counts as 0, so no badge is drawn.
        count = cluster == null ? 0 : cluster.getSize();
        // Measure and layout give the view its size here. onDraw reads the side from getWidth(),
        // which would be 0 without them, and nothing would show.
        measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = getWidth();
        // The card is 72% of the side, centred across, with its top at 14%. With side 96 the card
        // is about 69 wide from x≈13, and it ends at y≈83. The tip then runs from there to the
        // bottom edge.
        float card = s * 0.72f;
        float left = (s - card) / 2f, top = s * 0.14f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(new RectF(left, top, left + card, top + card), s * 0.06f, s * 0.06f, paint);
        // the pin tip
        Path tip = new Path();
        tip.moveTo(s / 2f - s * 0.08f, top + card);
        tip.lineTo(s / 2f + s * 0.08f, top + card);
        tip.lineTo(s / 2f, s);
        tip.close();
        canvas.drawPath(tip, paint);
        // the photo: sky over ground
        float inset = s * 0.05f;
        paint.setColor(0xFF4FC3F7);
        canvas.drawRect(left + inset, top + inset, left + card - inset, top + card * 0.65f, paint);
        paint.setColor(0xFF66BB6A);
        canvas.drawRect(left + inset, top + card * 0.65f, left + card - inset, top + card - inset, paint);
        if (count > 1) {
            // The badge sits in the top-right corner with radius 16% of the side. Above 99 it
            // reads "99+", and that three-character text gets the smaller size (0.9r against
            // 1.2r).
            float r = s * 0.16f;
            float cx = s - r, cy = r;
            paint.setColor(0xFFE53935);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextAlign(Paint.Align.CENTER);
            String text = count > 99 ? "99+" : String.valueOf(count);
            paint.setTextSize(r * (text.length() > 2 ? 0.9f : 1.2f));
            // ascent is negative, so taking away the mean of ascent and descent moves the baseline
            // down by half the text height, which centres the digits on cy.
            canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }
}

/*
 * Stand-in for the Baidu map SDK's MapView (not served by any registry; the real one renders map
 * tiles with native code). A plain view group: its first child is a blank surface in the map
 * type's colour that turns taps, long presses and drags into BaiduMap events; views added with
 * MapViewLayoutParams sit at their map position. Inflates from XML.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one BaiduMap, created in the constructor, and a full-size Surface child added first, so
 * BaiduMap.setMapType can reach it as child 0; layout places MapViewLayoutParams children through
 * the map's Projection and skips them until the view has a size.
 */
public class MapView extends ViewGroup {
    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        addView(new Surface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final BaiduMap getMap() {
        return map;
    }

    /** The stand-in has no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** The stand-in has no scale bar. */
    public void showScaleControl(boolean show) {
    }

    /**
     * Empty in this stub, while the Baidu SDK's MapView resumes its map rendering when the app
     * calls onResume.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only removes the overlays in this stub; the Baidu SDK's MapView also releases its map when
     * onDestroy is called.
     */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Projection projection = map.getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof MapViewLayoutParams)) {
                child.layout(0, 0, r - l, b - t);
                continue;
            }
            if (projection == null) {
                continue;
            }
            MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
            Point p = projection.toScreenLocation(params.position);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = params.alignX == MapViewLayoutParams.ALIGN_LEFT ? p.x
                    : params.alignX == MapViewLayoutParams.ALIGN_RIGHT ? p.x - w : p.x - w / 2;
            int top = params.alignY == MapViewLayoutParams.ALIGN_TOP ? p.y
                    : params.alignY == MapViewLayoutParams.ALIGN_CENTER_VERTICAL ? p.y - h / 2 : p.y - h;
            child.layout(left, top, left + w, top + h);
        }
    }

    /** The blank map surface: paints the map type's colour and feeds gestures to the map. */
    private final class Surface extends View {
        private boolean dragging;
        private final GestureDetector detector;

        Surface(Context context) {
            super(context);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    map.performTap(e.getX(), e.getY());
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    map.performLongPress(e.getX(), e.getY());
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (!dragging) {
                        dragging = true;
                        map.gestureStart();
                    }
                    map.panBy(dx, dy);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            detector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                dragging = false;
                map.gestureFinish();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF3B4A3A : 0xFFF2EFE9);
        }
    }
}

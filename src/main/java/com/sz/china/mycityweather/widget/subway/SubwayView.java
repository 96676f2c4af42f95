/*
 * Places every station on a grid, one row per line in getLines order and one column per station
 * index, offset by the canvas padding. positions and stationLines are rebuilt together whenever
 * the subway or the padding changes. Drawing shifts the canvas by panX and panY, which clampPan
 * bounds after each change of pan, map size or view size. A touch that stays within the touch slop
 * is a tap, matched in map coordinates against the station positions; a longer move pans the map.
 */
package com.sz.china.mycityweather.widget.subway;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sz.china.mycityweather.model.subway.Subway;
import com.sz.china.mycityweather.model.subway.SubwayLine;
import com.sz.china.mycityweather.model.subway.SubwayStation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schematic map of the metro: each line is a row of its stations in the line's colour, with its
 * name at the start; stations of the same name on several lines (interchanges) are drawn as rings
 * and joined by grey links. The map is dragged to pan it; a tap on a station selects it. The
 * selected station is drawn larger in orange, the nearest station (setNearestStationName) has a
 * "近" tag. Every change of the selected station is reported to the StationSelectListener.
 */
public class SubwayView extends View {

    private static final float ROW_GAP_DP = 72;
    private static final float COLUMN_GAP_DP = 56;
    private static final float STATION_RADIUS_DP = 6;
    private static final float TAP_RADIUS_DP = 24;
    private static final int SELECTED_COLOR = 0xFFFF6D00;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private Subway subway;
    /** Station positions in map coordinates, line by line. */
    private final Map<SubwayStation, PointF> positions = new LinkedHashMap<>();
    private final Map<SubwayStation, SubwayLine> stationLines = new LinkedHashMap<>();
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private float mapWidth, mapHeight;
    private float panX, panY;

    private SubwayStation selectedStation;
    private String nearestStationName;
    private StationSelectListener stationSelectListener;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public SubwayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density turns the dp constants into pixels; the text size uses scaledDensity so it
        // follows the user's font scale.
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF333333);
    }

    public void setSubway(Subway subway) {
        this.subway = subway;
        computePositions();
        // A selected station that is not in the new map has no position, so the pan stays where
        // computePositions clamped it.
        centerOn(selectedStation);
        invalidate();
    }

    /** Room left around the map when it is panned to an edge, in pixels. */
    public void setCanvasPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        computePositions();
        invalidate();
    }

    public void setNearestStationName(String name) {
        nearestStationName = name;
        invalidate();
    }

    public void setStationSelectListener(StationSelectListener listener) {
        this.stationSelectListener = listener;
    }

    public SubwayStation getSelectedStation() {
        return selectedStation;
    }

    /**
     * Selects station (drawn highlighted wherever a station of that name is), panning the map to
     * it when moveToStation; the listener hears of it when the selection changed.
     */
    public void changeSelectedStation(SubwayStation station, boolean moveToStation) {
        // The test compares object references, so a different object for the same station still
        // counts as a change.
        boolean changed = station != selectedStation;
        selectedStation = station;
        if (moveToStation) {
            centerOn(station);
        }
        invalidate();
        // Clearing the selection with null is never reported to the listener.
        if (changed && station != null && stationSelectListener != null) {
            stationSelectListener.selectChanged(station);
        }
    }

    private void computePositions() {
        positions.clear();
        stationLines.clear();
        if (subway == null) {
            return;
        }
        float rowGap = ROW_GAP_DP * density, columnGap = COLUMN_GAP_DP * density;
        int maxStations = 0;
        List<SubwayLine> lines = subway.getLines();
        for (int row = 0; row < lines.size(); row++) {
            SubwayLine line = lines.get(row);
            for (int col = 0; col < line.stations.size(); col++) {
                SubwayStation station = line.stations.get(col);
                // For example, with padding 20 and density 2, the third station of the second line
                // is at (20 + 2*112, 20 + 144) = (244, 164).
                positions.put(station, new PointF(paddingLeft + col * columnGap, paddingTop + row * rowGap));
                // stationLines gives each station its line's colour when drawn and tells apart
                // stations on different lines for the interchange links.
                stationLines.put(station, line);
            }
            maxStations = Math.max(maxStations, line.stations.size());
        }
        // The map spans from the first to the last column plus both paddings; the max(0, ...)
        // keeps an empty subway from giving a negative size.
        mapWidth = paddingLeft + Math.max(0, maxStations - 1) * columnGap + paddingRight;
        mapHeight = paddingTop + Math.max(0, lines.size() - 1) * rowGap + paddingBottom;
        clampPan();
    }

    private void centerOn(SubwayStation station) {
        PointF p = station == null ? null : positions.get(station);
        if (p != null) {
            // The pan puts the station's map point at the view centre; for example, a 1080-wide
            // view and station x 244 give panX 296 before clamping.
            panX = getWidth() / 2f - p.x;
            panY = getHeight() / 2f - p.y;
            clampPan();
        }
    }

    /** A map larger than the view may not show a gap beyond its edges; a smaller one is centred. */
    private void clampPan() {
        panX = clampAxis(panX, mapWidth, getWidth());
        panY = clampAxis(panY, mapHeight, getHeight());
    }

    private static float clampAxis(float pan, float mapSize, int viewSize) {
        if (mapSize <= viewSize) {
            // A map that fits is always centred whatever the pan; for example, a 600 px map in a
            // 1080 px view gets pan 240.
            return (viewSize - mapSize) / 2f;
        }
        // Otherwise the pan stays between viewSize - mapSize (right edge flush) and 0 (left edge
        // flush); for a 2000 px map in a 1080 px view that is -920 to 0.
        return Math.max(viewSize - mapSize, Math.min(0, pan));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // centerOn depends on the view's size, so it runs again once the size is known or changes.
        if (selectedStation != null) {
            centerOn(selectedStation);
        } else {
            clampPan();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (subway == null) {
            return;
        }
        canvas.save();
        canvas.translate(panX, panY);
        float radius = STATION_RADIUS_DP * density;
        // interchange links
        linePaint.setColor(0xFFBDBDBD);
        linePaint.setStrokeWidth(2 * density);
        // Every pair of stations is compared on each draw; a grey link joins two stations on
        // different lines that share a name.
        List<SubwayStation> stations = new ArrayList<>(positions.keySet());
        for (int i = 0; i < stations.size(); i++) {
            for (int j = i + 1; j < stations.size(); j++) {
                SubwayStation a = stations.get(i), b = stations.get(j);
                if (stationLines.get(a) != stationLines.get(b) && TextUtils.equals(a.stationName, b.stationName)) {
                    PointF pa = positions.get(a), pb = positions.get(b);
                    canvas.drawLine(pa.x, pa.y, pb.x, pb.y, linePaint);
                }
            }
        }
        linePaint.setStrokeWidth(4 * density);
        // The line segments are drawn over the grey links, and the station circles are drawn over
        // both.
        for (SubwayLine line : subway.getLines()) {
            linePaint.setColor(line.lineColor);
            for (int k = 1; k < line.stations.size(); k++) {
                PointF a = positions.get(line.stations.get(k - 1)), b = positions.get(line.stations.get(k));
                canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
            }
            if (!line.stations.isEmpty()) {
                PointF first = positions.get(line.stations.get(0));
                textPaint.setColor(line.lineColor);
                textPaint.setFakeBoldText(true);
                // The line's name sits 3.5 radii above its first station.
                canvas.drawText(line.lineName, first.x, first.y - radius * 3.5f, textPaint);
            }
        }
        textPaint.setFakeBoldText(false);
        for (Map.Entry<SubwayStation, PointF> e : positions.entrySet()) {
            SubwayStation station = e.getKey();
            PointF p = e.getValue();
            // Selection matches by name, so an interchange is highlighted on every line it belongs
            // to.
            boolean selected = selectedStation != null && TextUtils.equals(selectedStation.stationName, station.stationName);
            // A crossLine containing "/" gives the station a thicker dark outline instead of its
            // line's colour.
            boolean interchange = station.crossLine != null && station.crossLine.contains("/");
            stationPaint.setStyle(Paint.Style.FILL);
            stationPaint.setColor(selected ? SELECTED_COLOR : 0xFFFFFFFF);
            float r = selected ? radius * 1.5f : radius;
            canvas.drawCircle(p.x, p.y, r, stationPaint);
            stationPaint.setStyle(Paint.Style.STROKE);
            stationPaint.setStrokeWidth((interchange ? 3 : 2) * density);
            stationPaint.setColor(interchange ? 0xFF424242 : stationLines.get(station).lineColor);
            canvas.drawCircle(p.x, p.y, r, stationPaint);
            textPaint.setColor(selected ? SELECTED_COLOR : 0xFF333333);
            // The name is centred under the station, with its baseline two radii plus one text
            // size below the centre.
            canvas.drawText(station.stationName, p.x, p.y + radius * 2 + textPaint.getTextSize(), textPaint);
            if (nearestStationName != null && TextUtils.equals(nearestStationName, station.stationName)) {
                stationPaint.setStyle(Paint.Style.FILL);
                stationPaint.setColor(0xFF1E88E5);
                // The tag dot sits 2.2 radii above the station, and the glyph's baseline is
                // lowered by a third of the text size so it sits inside the dot.
                canvas.drawCircle(p.x, p.y - radius * 2.2f, radius, stationPaint);
                textPaint.setColor(0xFFFFFFFF);
                canvas.drawText("近", p.x, p.y - radius * 2.2f + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                // Claiming the down event makes the rest of the gesture come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging begins once the finger is more than the touch slop from its down point,
                // and lasts until the next down.
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Each move pans by the change since the previous event, not since the down,
                    // so the map does not jump by the slop distance when dragging begins.
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    clampPan();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Subtracting the pan turns view coordinates into map coordinates.
                    SubwayStation tapped = stationAt(event.getX() - panX, event.getY() - panY);
                    if (tapped != null) {
                        // A tap selects the station without moving the map.
                        changeSelectedStation(tapped, false);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The station nearest to the map point (x, y), if one is within reach of a finger. */
    private SubwayStation stationAt(float x, float y) {
        SubwayStation nearest = null;
        // best starts at the 24 dp reach (48 px at density 2), so farther stations never match;
        // because of <=, the later station in positions order wins a tie.
        double best = TAP_RADIUS_DP * density;
        for (Map.Entry<SubwayStation, PointF> e : positions.entrySet()) {
            double d = Math.hypot(e.getValue().x - x, e.getValue().y - y);
            if (d <= best) {
                best = d;
                nearest = e.getKey();
            }
        }
        return nearest;
    }

    public interface StationSelectListener {
        void selectChanged(SubwayStation selectedStation);
    }
}

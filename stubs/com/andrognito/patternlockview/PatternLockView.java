/* Stand-in for the patternlockview library (not served by any registry): a 3x3 grid of dots joined by
 * touch. ACTION_DOWN starts a pattern, ACTION_DOWN/MOVE over a dot (within 0.4 of a cell of its centre,
 * cells taken from the measured size less padding) adds it, plus a dot passed over in between,
 * ACTION_UP completes it. */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    private static final int SIZE = 3;

    /** One dot of the grid. */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            return row * SIZE + column;
        }
    }

    /** Values for setViewMode. */
    public interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    private final Dot[] dots = new Dot[SIZE * SIZE];
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = PatternViewMode.CORRECT;
    private int normalStateColor = Color.WHITE;
    private float lastX, lastY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * Only View reads the attributes here. The library's own XML attributes, such as dot count and
     * state colours, are ignored in this stub, so the grid is always 3x3.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < dots.length; i++) dots[i] = new Dot(i / SIZE, i % SIZE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** Removes the drawn pattern and tells the listeners. */
    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : listeners) l.onCleared();
    }

    private float cellWidth() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centreX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centreY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    private Dot dotAt(float x, float y) {
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) return null;
        float dx = (x - centreX(column)) / cellWidth(), dy = (y - centreY(row)) / cellHeight();
        return dx * dx + dy * dy <= 0.16f ? dots[row * SIZE + column] : null;
    }

    private void touch(float x, float y) {
        lastX = x;
        lastY = y;
        Dot dot = dotAt(x, y);
        if (dot == null || pattern.contains(dot)) return;
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int dr = dot.row - last.row, dc = dot.column - last.column;
            if (dr % 2 == 0 && dc % 2 == 0) {
                Dot middle = dots[(last.row + dr / 2) * SIZE + last.column + dc / 2];
                if (!pattern.contains(middle)) pattern.add(middle);
            }
        }
        pattern.add(dot);
        List<Dot> copy = new ArrayList<>(pattern);
        for (PatternLockViewListener l : listeners) l.onProgress(copy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                for (PatternLockViewListener l : listeners) l.onStarted();
                touch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) touch(event.getHistoricalX(h), event.getHistoricalY(h));
                touch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touch(event.getX(), event.getY());
                lastX = lastY = -1;
                if (!pattern.isEmpty()) {
                    List<Dot> copy = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : listeners) l.onComplete(copy);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                lastX = lastY = -1;
                clearPattern();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = Math.min(cellWidth(), cellHeight());
        // A wrong pattern is always drawn in plain red in this stub. The library takes its
        // wrong-state colour from an attribute or setter instead.
        int pathColor = viewMode == PatternViewMode.WRONG ? Color.RED : normalStateColor;
        paint.setColor(pathColor);
        paint.setStrokeWidth(unit / 12);
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centreX(a.column), centreY(a.row), centreX(b.column), centreY(b.row), paint);
        }
        if (!pattern.isEmpty() && lastX >= 0) {
            Dot a = pattern.get(pattern.size() - 1);
            canvas.drawLine(centreX(a.column), centreY(a.row), lastX, lastY, paint);
        }
        for (Dot dot : dots) {
            boolean on = pattern.contains(dot);
            paint.setColor(on ? pathColor : normalStateColor);
            canvas.drawCircle(centreX(dot.column), centreY(dot.row), unit * (on ? 0.12f : 0.07f), paint);
        }
    }
}

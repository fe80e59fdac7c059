/*
 * Draws a 3x3 unlock grid in a square area whose side is the smaller padded dimension. A touch
 * sequence selects cells whose centre zone it passes through. ACTION_DOWN clears the old pattern,
 * MOVE and UP trace the finger's path and add cells, and UP reports the finished pattern. The
 * selected list and the selected array always change together, so each cell can appear at most
 * once. Two listeners can be attached: PatternListener gets cell-by-cell events and copies of the
 * cell list, and PasswordEntryListener gets the pattern as a digit string. setDisplayMode only
 * changes the line colour; the next touch or clearPattern sets it back to Correct.
 */
package com.brivanix.photo.vault.photovault.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.PasswordEntryListener;

/**
 * 3x3 unlock pattern grid. A drag through the cells draws a pattern; on release it is reported as a
 * string with one character per cell, '1' to '9' by row-major cell index.
 */
public class ThemeLockPatternView extends View {

    /**
     * A grid position with row and column each in 0..2; its digit in the reported string is '1' +
     * row * 3 + column.
     */
    public static class PatternCell {
        public final int row;
        public final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Order of events: onPatternStart with the first cell, onPatternCellAdded for each cell,
     * onPatternDetected on release, and onPatternCleared only from clearPattern or a cancelled
     * gesture.
     */
    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    private final List<PatternCell> pattern = new ArrayList<>();
    /**
     * Indexed row * 3 + column. An entry is true exactly when that cell is in pattern, and hit
     * uses it to reject repeat visits.
     */
    private final boolean[] selected = new boolean[9];
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int pathColor = Color.WHITE;
    private DisplayMode displayMode = DisplayMode.Correct;
    private PatternListener patternListener;
    private PasswordEntryListener entryListener;
    /**
     * True between ACTION_DOWN and release. While it is set, lastX and lastY hold the latest
     * finger position, used for tracing and for the trailing line to the finger.
     */
    private boolean drawing;
    private float lastX;
    private float lastY;

    public ThemeLockPatternView(Context context) {
        this(context, null);
    }

    public ThemeLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        pathColor = color;
        invalidate();
    }

    /**
     * Path width in dp.
     */
    public void setPathSize(int size) {
        // Converts dp to pixels: a size of 4 at density 3.0 gives a 12 px stroke.
        pathPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setOnPatternListener(PatternListener listener) {
        patternListener = listener;
    }

    public void setOnValidatePasswordListener(PasswordEntryListener listener) {
        entryListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        // Unlike resetPattern, this also reports the clear to the PatternListener.
        resetPattern();
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        Arrays.fill(selected, false);
        // Any Wrong display is dropped here, so the red colour lasts only until the next touch or
        // clear.
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture always starts from an empty grid, and the touch-down point itself
                // can select the first cell.
                resetPattern();
                drawing = true;
                lastX = x;
                lastY = y;
                hit(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                trace(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // The last stretch of movement is traced before drawing stops, because trace
                // ignores calls once drawing is false.
                trace(x, y);
                drawing = false;
                invalidate();
                // A release that never reached a cell's centre zone reports nothing to either
                // listener.
                if (!pattern.isEmpty()) {
                    StringBuilder entry = new StringBuilder();
                    for (PatternCell cell : pattern) {
                        // For example, a diagonal through (0,0), (1,1) and (2,2) gives "159".
                        entry.append((char) ('1' + cell.row * 3 + cell.column));
                    }
                    if (patternListener != null) {
                        patternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                    if (entryListener != null) {
                        entryListener.onPasswordEntered(entry.toString());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the pattern and notifies onPatternCleared instead of
                // reporting a result.
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    /**
     * Checks the points along the segment from the last touch, so a fast drag still passes
     * through the cells it crosses.
     */
    private void trace(float x, float y) {
        if (!drawing) {
            return;
        }
        float dx = x - lastX;
        float dy = y - lastY;
        // Samples about every eighth of a cell. With 300 px cells and a 100 px move, the step is
        // 37.5 px and steps = (int) 2.67 = 2, checked at the midpoint and the end; a zero-length
        // move still checks the endpoint once.
        int steps = Math.max(1, (int) (Math.hypot(dx, dy) / (cellSize() / 8f)));
        for (int i = 1; i <= steps; i++) {
            hit(lastX + dx * i / steps, lastY + dy * i / steps);
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    private void hit(float x, float y) {
        float size = cellSize();
        // Before layout, the width and height are 0, so no cell can be hit.
        if (size <= 0) {
            return;
        }
        // Truncation makes small negative offsets count as row or column 0, but the distance test
        // below still rejects points outside the centre zone.
        int column = (int) ((x - getPaddingLeft()) / size);
        int row = (int) ((y - getPaddingTop()) / size);
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row * 3 + column]
                || Math.hypot(x - centerX(column), y - centerY(row)) > size * 0.35f) {
            return;
        }
        selected[row * 3 + column] = true;
        pattern.add(new PatternCell(row, column));
        if (patternListener != null) {
            if (pattern.size() == 1) {
                patternListener.onPatternStart();
            }
            // Each callback gets a new list, so a listener cannot change the view's own pattern.
            patternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    private float cellSize() {
        // For 900x1200 px with no padding, the cell is min(900, 1200) / 3 = 300 px. The grid is
        // anchored at the top-left padding, not centred.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Wrong always draws in red, whatever colour setPathColor chose.
        pathPaint.setColor(displayMode == DisplayMode.Wrong ? Color.RED : pathColor);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
        }
        // While dragging, an extra segment runs from the last selected cell to the finger.
        if (drawing && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, pathPaint);
        }
        // Each cell drawable covers 60% of a cell: 180 px square in a 300 px cell. Drawables are
        // drawn after the lines, so they sit on top of them.
        int half = (int) (cellSize() * 0.3f);
        for (int i = 0; i < 9; i++) {
            Drawable cell = selected[i] ? selectedDrawable : normalDrawable;
            if (cell != null) {
                int cx = (int) centerX(i % 3);
                int cy = (int) centerY(i / 3);
                cell.setBounds(cx - half, cy - half, cx + half, cy + half);
                cell.draw(canvas);
            }
        }
    }
}

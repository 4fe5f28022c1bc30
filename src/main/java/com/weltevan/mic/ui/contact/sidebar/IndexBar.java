/*
 * Draws 27 labels in equal slices of its height and maps a touch's y position to a slice. A press
 * or drag selects the slice, bolds its label and scrolls the recycler given to setupWithRecycler
 * to the first row whose header id equals the letter's char code. Lifting or cancelling clears the
 * selection. Without a recycler whose adapter is an IndexAdapter, touches only highlight.
 */
package com.weltevan.mic.ui.contact.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical letter index beside a list. Touching a letter scrolls the attached RecyclerView to the
 * first row whose header id is that letter; letters without rows are skipped.
 */
public class IndexBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    /**
     * Index into LETTERS of the bold label; -1 while no finger is down.
     */
    private int selected = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        paint.setColor(Color.GRAY);
    }

    public void setupWithRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slice, with its baseline at 75% of the slice. A 540 px bar
        // gives 20 px slices and draws B at y 35.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setFakeBoldText(i == selected);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Scales y to the 27 slices: y 300 on a 540 px bar gives index 15, "P". Results
                // outside 0..26 are ignored.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Scrolling happens only when the slice changes, so dragging within one letter
                // does not scroll again.
                if (index >= 0 && index < LETTERS.length && index != selected) {
                    selected = index;
                    scrollTo(LETTERS[index].charAt(0));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the adapter position of the first row listed under the letter, or -1.
     */
    public int positionForLetter(char letter) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof IndexAdapter)) return -1;
        IndexAdapter adapter = (IndexAdapter) recyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The header id is compared with the char's code, so 'A' matches 65. The scan is
            // linear and the first match wins.
            if (adapter.getHeaderId(i) == letter) return i;
        }
        return -1;
    }

    private void scrollTo(char letter) {
        int position = positionForLetter(letter);
        if (position < 0) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With a LinearLayoutManager the row goes to the very top; other managers only bring it
        // into view.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}

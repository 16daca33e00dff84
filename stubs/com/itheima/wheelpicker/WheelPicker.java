// Stand-in for com.itheima.wheelpicker WheelPicker: a vertical wheel of text items (its data) with
// a selected position; dragging or flinging it moves the selection and calls the
// OnWheelChangeListener (scroll state, scroll offset, then the newly selected position). Setting
// the position or the data by code calls no listener.
package com.itheima.wheelpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private List<?> data = new ArrayList<>();
    private int selectedItemPosition;
    private boolean cyclic;
    private int visibleItemCount = 7;
    private OnWheelChangeListener onWheelChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    /** How far the items are moved down from their resting place, in px. */
    private float offset;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        itemHeight = (int) (paint.getTextSize() * 2.2f);
    }

    public List<?> getData() {
        return data;
    }

    /** The items shown (as text); the list is kept, and the selection is kept inside it. */
    public void setData(List<?> data) {
        this.data = data != null ? data : new ArrayList<>();
        selectedItemPosition = clamp(selectedItemPosition);
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        if (settle != null) {
            settle.cancel();
        }
        selectedItemPosition = clamp(position);
        offset = 0;
        invalidate();
    }

    /** The position the wheel currently rests on. */
    public int getCurrentItemPosition() {
        // Returns the same field as getSelectedItemPosition, which a finished drag or fling
        // updates here; in the WheelPicker library the selected position stays as code set it and
        // only the current position follows the wheel.
        return selectedItemPosition;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** true: the last item is followed by the first again. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        // Any count of 1 or more is kept, even or odd, where the library rejects a count below 2
        // and raises an even count to the next odd one.
        visibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public OnWheelChangeListener getOnWheelChangeListener() {
        return onWheelChangeListener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    private int clamp(int position) {
        int size = data.size();
        if (size == 0) {
            return 0;
        }
        if (cyclic) {
            return ((position % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        int w = (int) widest + itemHeight + getPaddingLeft() + getPaddingRight();
        int h = itemHeight * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        if (size == 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        int shift = Math.round(offset / itemHeight);
        float rest = offset - shift * itemHeight;
        int half = visibleItemCount / 2 + 1;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = selectedItemPosition - shift + i;
            if (cyclic) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * itemHeight + rest;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(index)), centerX, y + baseline, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                stateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(offset + event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = event.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getYVelocity() : 0;
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling runs on for a quarter of a second at its release speed.
                settleAt(Math.round((offset + velocity / 4) / itemHeight));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Moves the items to the given offset, limited to the data's ends when not cyclic. */
    private void scrollTo(float value) {
        if (!cyclic) {
            float max = selectedItemPosition * (float) itemHeight;
            float min = -(data.size() - 1 - selectedItemPosition) * (float) itemHeight;
            value = Math.max(min, Math.min(max, value));
        }
        offset = value;
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelScrolled((int) -offset);
        }
        invalidate();
    }

    /** Animates to rest `items` items down from the selection, then selects the item there. */
    private void settleAt(int items) {
        if (!cyclic) {
            items = Math.max(-(data.size() - 1 - selectedItemPosition), Math.min(selectedItemPosition, items));
        }
        final int target = items;
        stateChanged(SCROLL_STATE_SCROLLING);
        settle = ValueAnimator.ofFloat(offset, target * (float) itemHeight);
        settle.setDuration(200);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Float) animation.getAnimatedValue());
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settle = null;
                int previous = selectedItemPosition;
                selectedItemPosition = clamp(selectedItemPosition - Math.round(offset / itemHeight));
                offset = 0;
                invalidate();
                stateChanged(SCROLL_STATE_IDLE);
                if (selectedItemPosition != previous && onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelSelected(selectedItemPosition);
                }
            }
        });
        settle.start();
    }

    private void stateChanged(int state) {
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelScrollStateChanged(state);
        }
    }
}

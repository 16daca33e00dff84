// Stand-in for com.scwang.smartrefresh 1.x SmartRefreshLayout: hosts one content child, shows the
// header on a downward drag at the top and the footer on an upward drag at the end, and calls the
// refresh / load-more listener when the drag is released past the header's or footer's height.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.ClassicsBase;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Header / footer states, see ClassicsBase.onStateChanged. */
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_ACT = 2;
    public static final int STATE_ACTING = 3;
    public static final int STATE_FINISHED = 4;

    private static final int MODE_NONE = 0;
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    /** How long the "finished" title stays before the header or footer closes. */
    private static final int FINISH_SHOW_MS = 300;

    private View content;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadmoreFinished;

    /** What is being pulled or running: MODE_REFRESH or MODE_LOAD_MORE. */
    private int mode = MODE_NONE;
    /** True from the release that starts a refresh / load-more until it is finished. */
    private boolean acting;
    private boolean dragging;
    private float downY;
    /** How far the content is moved: > 0 shows the header, < 0 the footer. */
    private int spinner;
    private final int touchSlop;
    private final int defaultThreshold;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
    }

    public void setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** true: no more data, so an upward drag no longer starts a load-more. */
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    public boolean isLoadmoreFinished() {
        return loadmoreFinished;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        finish(MODE_REFRESH, header, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        finish(MODE_LOAD_MORE, footer, delayed);
        return this;
    }

    private void finish(final int which, final ClassicsBase<?> indicator, int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!acting || mode != which) {
                    return;
                }
                if (indicator != null) {
                    indicator.onStateChanged(STATE_FINISHED);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (acting && mode == which) {
                            acting = false;
                            reset();
                        }
                    }
                }, FINISH_SHOW_MS);
            }
        }, Math.max(0, delayed));
    }

    private void reset() {
        mode = MODE_NONE;
        setSpinner(0);
    }

    /**
     * Any child other than the header and footer given through the setters counts as content in
     * this stub; the library also recognises a header or footer declared among the XML children.
     */
    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View c = content();
        int w = 0;
        int h = 0;
        if (c != null && c.getVisibility() != GONE) {
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            w = c.getMeasuredWidth();
            h = c.getMeasuredHeight();
        }
        w = resolveSize(Math.max(w + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        h = resolveSize(Math.max(h + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int innerW = Math.max(0, w - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, h - getPaddingTop() - getPaddingBottom());
        if (c != null && c.getVisibility() != GONE) {
            LayoutParams lp = c.getLayoutParams();
            c.measure(MeasureSpec.makeMeasureSpec(lp.width == LayoutParams.MATCH_PARENT ? innerW : Math.min(c.getMeasuredWidth(), innerW), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height == LayoutParams.MATCH_PARENT ? innerH : Math.min(c.getMeasuredHeight(), innerH), MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), unspecified);
        }
        if (footer != null) {
            footer.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        View c = content();
        if (c != null && c.getVisibility() != GONE) {
            int top = getPaddingTop() + spinner;
            c.layout(getPaddingLeft(), top, getPaddingLeft() + c.getMeasuredWidth(), top + c.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(0, spinner - header.getMeasuredHeight(), w, spinner);
        }
        if (footer != null) {
            footer.layout(0, h + spinner, w, h + spinner + footer.getMeasuredHeight());
        }
    }

    /**
     * The content, header and footer jump straight to the new offset in this stub, unlike the
     * library, which animates the spinner to its hold position and back to 0.
     */
    private void setSpinner(int value) {
        if (spinner != value) {
            spinner = value;
            requestLayout();
            invalidate();
        }
    }

    private int threshold(View indicator) {
        int height = indicator == null ? 0 : indicator.getMeasuredHeight();
        return height > 0 ? height : defaultThreshold;
    }

    /** Whether v or any visible view inside it can still scroll in that direction (-1 up, 1 down). */
    private static boolean canScroll(View v, int direction) {
        if (v == null || v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a drag when the move from downY is a pull that the content can't scroll itself. */
    private boolean startDrag(float y) {
        if (acting || !isEnabled()) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && header != null && refreshListener != null && !canScroll(content(), -1)) {
            mode = MODE_REFRESH;
        } else if (dy < -touchSlop && footer != null && loadMoreListener != null && !loadmoreFinished
                && !canScroll(content(), 1)) {
            mode = MODE_LOAD_MORE;
        } else {
            return false;
        }
        dragging = true;
        downY = y;
        (mode == MODE_REFRESH ? (ClassicsBase<?>) header : footer).onStateChanged(STATE_PULLING);
        return true;
    }

    /**
     * Only plain touch interception drives the pull in this stub; the library also takes part in
     * nested scrolling, so a nested scrolling child can hand its overscroll to it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDrag(ev.getY());
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(ev.getY())) {
                    return true;
                }
                float dy = (ev.getY() - downY) / 2;
                ClassicsBase<?> indicator = mode == MODE_REFRESH ? header : footer;
                int value = mode == MODE_REFRESH ? Math.max(0, (int) dy) : Math.min(0, (int) dy);
                setSpinner(value);
                indicator.onStateChanged(Math.abs(value) >= threshold(indicator) ? STATE_RELEASE_TO_ACT : STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private void release(boolean up) {
        ClassicsBase<?> indicator = mode == MODE_REFRESH ? header : footer;
        int threshold = threshold(indicator);
        if (!up || Math.abs(spinner) < threshold) {
            reset();
            return;
        }
        acting = true;
        indicator.onStateChanged(STATE_ACTING);
        if (mode == MODE_REFRESH) {
            setSpinner(threshold);
            refreshListener.onRefresh(this);
        } else {
            setSpinner(-threshold);
            loadMoreListener.onLoadMore(this);
        }
    }
}

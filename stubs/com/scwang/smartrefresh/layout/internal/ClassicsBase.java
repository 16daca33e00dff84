// Stand-in for the common part of SmartRefreshLayout 1.x's classic header and footer: an arrow and
// a title line that follow the pull state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ClassicsBase<T extends ClassicsBase<T>> extends LinearLayout {

    protected final TextView arrowView;
    protected final TextView titleView;
    private final String[] texts;
    private final String arrowPull;
    private final String arrowRelease;

    /**
     * texts holds the titles for pulling, release-to-act, acting and finished; arrowPull and
     * arrowRelease are the arrow glyphs for the first two states.
     */
    protected ClassicsBase(Context context, String[] texts, String arrowPull, String arrowRelease) {
        super(context);
        this.texts = texts;
        this.arrowPull = arrowPull;
        this.arrowRelease = arrowRelease;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        arrowView = new TextView(context);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        arrowView.setPadding(0, 0, padding / 2, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onStateChanged(SmartRefreshLayout.STATE_PULLING);
    }

    /** Sets the arrow's size in dp. */
    @SuppressWarnings("unchecked")
    public T setDrawableArrowSize(float size) {
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return (T) this;
    }

    /** Shows the title and arrow for one of SmartRefreshLayout's STATE_ values. */
    public void onStateChanged(int state) {
        switch (state) {
            case SmartRefreshLayout.STATE_RELEASE_TO_ACT:
                arrowView.setText(arrowRelease);
                arrowView.setVisibility(View.VISIBLE);
                titleView.setText(texts[1]);
                break;
            case SmartRefreshLayout.STATE_ACTING:
                arrowView.setVisibility(View.GONE);
                titleView.setText(texts[2]);
                break;
            case SmartRefreshLayout.STATE_FINISHED:
                arrowView.setVisibility(View.GONE);
                titleView.setText(texts[3]);
                break;
            default:
                arrowView.setText(arrowPull);
                arrowView.setVisibility(View.VISIBLE);
                titleView.setText(texts[0]);
                break;
        }
    }
}

/*
 * Builds the tab bar in code. The constructor creates one vertical icon-and-label cell per title,
 * tags it with its index and routes its clicks to onClick. The cell views and the current index
 * are static, so each newly built bar replaces them. The static setIndicator therefore recolours
 * whichever bar was built last. Taps are ignored until a listener is set.
 */
package com.zalteno.wuliu.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * The four-tab bar of the pd MainActivity (home, publish, messages, mine). There is one bar per
 * screen, so the selection is kept statically and setIndicator can be called on the class.
 */
public class ViewIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * Indexed like TITLES. All three arrays must stay the same length, because the constructor
     * sizes mIndicators from TITLES and setIndicator reads an icon at each index.
     */
    private static final int[] UNSELECTED_ICONS = {R.mipmap.shouye_unselected, R.mipmap.fabu_unselected,
            R.mipmap.xiaoxi_unselected, R.mipmap.wode_unselected};
    private static final int[] SELECTED_ICONS = {R.mipmap.shouye, R.mipmap.fabu_selected,
            R.mipmap.xiaoxi_selected, R.mipmap.wode_selected};
    private static final String[] TITLES = {"首页", "发布", "消息", "我的"};
    private static final int COLOR_UN_SELECT = Color.parseColor("#6A6A6A");
    private static final int COLOR_SELECT = Color.parseColor("#FFF36A12");

    /**
     * setIndicator reads this array, so a bar must have been constructed before it is called.
     */
    private static View[] mIndicators;
    private static int mCurIndicator;
    private OnIndicateListener mOnIndicateListener;

    public ViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // A new bar counts tab 0 as current, but every cell is drawn unselected until setIndicator
        // is called.
        mCurIndicator = 0;
        mIndicators = new View[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            mIndicators[i] = createIndicator(i);
            // onClick reads this index back to know which tab was tapped.
            mIndicators[i].setTag(i);
            mIndicators[i].setOnClickListener(this);
            addView(mIndicators[i]);
        }
    }

    private View createIndicator(int index) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Width MATCH_PARENT with weight 1 shares the bar evenly among the cells. The 124 here and
        // the icon's 60 are raw pixels, not dp.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 124, 1f));
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(getResources().getColor(R.color.white));

        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(60, 60, 1f));
        image.setImageResource(UNSELECTED_ICONS[index]);

        TextView text = new TextView(getContext());
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        text.setTextColor(COLOR_UN_SELECT);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        text.setText(TITLES[index]);

        layout.addView(image);
        layout.addView(text);
        return layout;
    }

    /**
     * Highlights tab which and resets the others.
     */
    public static void setIndicator(int which) {
        // A value of which outside 0 to 3 highlights no tab but is still stored as current. For
        // example, setIndicator(-1) clears every highlight.
        for (int i = 0; i < mIndicators.length; i++) {
            LinearLayout layout = (LinearLayout) mIndicators[i];
            ((ImageView) layout.getChildAt(0)).setImageResource(i == which ? SELECTED_ICONS[i] : UNSELECTED_ICONS[i]);
            ((TextView) layout.getChildAt(1)).setTextColor(i == which ? COLOR_SELECT : COLOR_UN_SELECT);
        }
        mCurIndicator = which;
    }

    /**
     * Tapping the current tab does nothing; another tab is reported to the listener and then
     * highlighted.
     */
    @Override
    public void onClick(View v) {
        int which = (Integer) v.getTag();
        if (mOnIndicateListener == null || mCurIndicator == which) {
            return;
        }
        // The listener runs before recolouring, so during the call the bar still shows the old
        // tab, and mCurIndicator still holds the old index.
        mOnIndicateListener.onIndicate(v, which);
        setIndicator(which);
    }

    public void setOnIndicateListener(OnIndicateListener listener) {
        mOnIndicateListener = listener;
    }

    public interface OnIndicateListener {
        void onIndicate(View v, int which);
    }
}

package com.zalteno.wuliu.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/*
*   A GridView that sits inside a ScrollView: it is measured at the full height of all its rows,
*   so it never scrolls by itself.
* */
public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Wraps a row view and looks each child up only on the first call to its getter. The result is
 * cached in a field, so later calls skip findViewById.
 */
package com.zalteno.wuliu.launch_adapters.viewcache;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * Holds a single-choice row's layout and text, found by id on first use.
 */
public class AloneChooseViewCache {

    private View baseView;

    public AloneChooseViewCache(View baseView) {
        this.baseView = baseView;
    }

    private LinearLayout contentLayout;
    private TextView content;

    public LinearLayout getContentLayout() {
        // If the id is missing from the row, the lookup gives null and the field stays empty, so
        // the lookup is repeated on every call.
        if (contentLayout == null) {
            contentLayout = (LinearLayout) baseView.findViewById(R.id.content_layout);
        }
        return contentLayout;
    }

    public TextView getContent() {
        if (content == null) {
            content = (TextView) baseView.findViewById(R.id.content);
        }
        return content;
    }
}

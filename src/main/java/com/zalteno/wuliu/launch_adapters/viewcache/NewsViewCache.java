/*
 * Lets a list row's child views be reached without searching the row again: each getter runs
 * findViewById under baseView only while its field is still null, then returns the stored view.
 */
package com.zalteno.wuliu.launch_adapters.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * Holds a news row's title, time and picture, found by id on first use.
 */
public class NewsViewCache {

    private View baseView;

    public NewsViewCache(View baseView) {
        this.baseView = baseView;
    }

    private TextView title;
    private TextView time;
    private ImageView news_pic;

    public TextView getTitle() {
        // A lookup that finds nothing leaves the field null, so the search simply runs again on
        // the next call.
        if (title == null) {
            title = (TextView) baseView.findViewById(R.id.title);
        }
        return title;
    }

    public TextView getTime() {
        if (time == null) {
            time = (TextView) baseView.findViewById(R.id.time);
        }
        return time;
    }

    public ImageView getNews_pic() {
        if (news_pic == null) {
            news_pic = (ImageView) baseView.findViewById(R.id.news_pic);
        }
        return news_pic;
    }
}

// Stand-in for com.scwang.smartrefresh 1.x ClassicsFooter: the pull-up footer (arrow and title)
// that SmartRefreshLayout shows below its content.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.ClassicsBase;

public class ClassicsFooter extends ClassicsBase<ClassicsFooter> {

    public ClassicsFooter(Context context) {
        super(context, new String[]{"上拉加载更多", "释放立即加载", "正在加载...", "加载完成"}, "↑", "↓");
    }
}

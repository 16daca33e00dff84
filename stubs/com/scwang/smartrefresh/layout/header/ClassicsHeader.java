// Stand-in for com.scwang.smartrefresh 1.x ClassicsHeader: the pull-down header (arrow and title)
// that SmartRefreshLayout shows above its content.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.ClassicsBase;

public class ClassicsHeader extends ClassicsBase<ClassicsHeader> {

    public ClassicsHeader(Context context) {
        super(context, new String[]{"下拉可以刷新", "释放立即刷新", "正在刷新...", "刷新完成"}, "↓", "↑");
    }
}

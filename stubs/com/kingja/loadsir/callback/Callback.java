// Stand-in for com.kingja.loadsir Callback: one status page (loading, error, ...) whose layout
// onCreateView() names; a tap on the page calls onReloadEvent.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {

    private Context context;
    private View rootView;

    /** The page's layout resource id. */
    protected abstract int onCreateView();

    /** Called on a tap on the page; true consumes it. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** A new instance of this callback for one registered view (LoadService), bound to context. */
    public Callback copyFor(Context context) {
        try {
            Callback copy = getClass().newInstance();
            copy.context = context;
            return copy;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(getClass().getName() + " needs a public no-argument constructor", e);
        }
    }

    /** The page's view, inflated on first use. */
    public View getRootView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadEvent(context, rootView);
                }
            });
        }
        return rootView;
    }
}

// Stand-in for com.kingja.loadsir LoadService: the container put in place of one registered view
// (of type T); it shows one of LoadSir's status pages over it.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadService<T extends View> {

    private final T target;
    private final FrameLayout container;
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private Callback shown;

    LoadService(LoadSir loadSir, T target) {
        this.target = target;
        Context context = target.getContext();
        container = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, lp);
        }
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (Callback callback : loadSir.callbacks) {
            callbacks.put(callback.getClass(), callback.copyFor(context));
        }
        if (loadSir.defaultCallback != null) {
            showCallback(loadSir.defaultCallback);
        }
    }

    /** Runs transport.order on the page of callback (which must be one LoadSir knows). */
    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(container.getContext(), page(callback).getRootView());
        return this;
    }

    /** Shows the page of callback in place of the registered view. */
    public void showCallback(Class<? extends Callback> callback) {
        Callback next = page(callback);
        if (shown == next) {
            return;
        }
        if (shown != null) {
            container.removeView(shown.getRootView());
        }
        shown = next;
        target.setVisibility(View.INVISIBLE);
        container.addView(next.getRootView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private Callback page(Class<? extends Callback> callback) {
        Callback page = callbacks.get(callback);
        if (page == null) {
            throw new IllegalArgumentException(callback.getName() + " was not added to LoadSir");
        }
        return page;
    }
}

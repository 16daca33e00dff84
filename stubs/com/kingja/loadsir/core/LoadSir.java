// Stand-in for com.kingja.loadsir LoadSir: the app-wide set of status pages (built once with
// beginBuilder()...commit()) and register(view), which puts a status-page container in the view's place.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {

    private static LoadSir defaultInstance = new LoadSir(new Builder());

    final List<Callback> callbacks;
    final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        return defaultInstance;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /** Replaces target in its parent by a container that shows target or one status page. */
    public LoadService<View> register(View target) {
        return new LoadService<>(this, target);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /** The status page a newly registered view shows first. */
        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        /** Makes these pages the ones getDefault() uses. */
        public void commit() {
            defaultInstance = new LoadSir(this);
        }
    }
}

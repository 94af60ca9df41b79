/*
 * Process-wide singleton that maps view ids to ShadowDrawableState objects so that one view can
 * reuse another view's shadow setup. register stores a drawable's state under an id and replaces
 * any earlier entry, while contains tests whether an id is present. get builds a new
 * ShadowButtonDrawable from the stored state on each call. The SparseArray is used without any
 * locking.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.util.SparseArray;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.Optional;

class SharedShadowRegistry {
    private static final SharedShadowRegistry INSTANCE = new SharedShadowRegistry();
    private final SparseArray<ShadowDrawableState> drawables = new SparseArray<>();

    private SharedShadowRegistry() {}

    public static SharedShadowRegistry getInstance() {
        return INSTANCE;
    }

    public boolean contains(@IdRes int id) {
        return drawables.get(id) != null;
    }

    public Optional<ShadowButtonDrawable> get(@IdRes int id) {
        // Empty when nothing is registered under the id; otherwise each call yields a separate
        // drawable built from the one stored state.
        return Optional.ofNullable(drawables.get(id)).map(ShadowDrawableState::createDrawable);
    }

    /**
     * 注册。
     *
     * @param id 标识。
     * @param drawable 阴影。
     */
    public void register(@IdRes int id, @NonNull ShadowButtonDrawable drawable) {
        // Stores the drawable's state object, not the drawable itself.
        drawables.put(id, drawable.getConfig());
    }
}

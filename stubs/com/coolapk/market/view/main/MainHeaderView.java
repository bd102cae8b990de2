/*
 * Stand-in for the host app (not rebuilt):  the header of the main screen, holding the
 * avatar. Its constructor runs through the framework stand-in's dispatch.
 */
package com.coolapk.market.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.github.libxposed.api.XposedModule;

public class MainHeaderView extends FrameLayout {
    FrameLayout avatarView;

    public MainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        XposedModule.dispatch(MainHeaderView.class, "<init>", this, new Object[] {context, attrs}, args -> {
            avatarView = new FrameLayout(context);
            addView(avatarView);
            return null;
        });
    }

    public FrameLayout getAvatarView() {
        return avatarView;
    }
}

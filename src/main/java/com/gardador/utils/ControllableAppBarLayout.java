/*
 * Tracks whether the app bar is fully expanded, fully collapsed or in between by listening to its
 * own offset changes, and expands the bar on request.
 */
package com.gardador.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * An AppBarLayout that knows whether it is expanded, collapsed or in between, and can be expanded
 * from code.
 */
public class ControllableAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State state = State.EXPANDED;

    public ControllableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself so that state follows every scroll of the bar.
        addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // With a scroll range of 300 px, an offset of 0 gives EXPANDED, -300 gives COLLAPSED and
        // -120 gives IDLE.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
    }

    public State getState() {
        return state;
    }

    public void expandToolbar(boolean animate) {
        // state changes only when the offset callback that follows arrives.
        setExpanded(true, animate);
    }
}

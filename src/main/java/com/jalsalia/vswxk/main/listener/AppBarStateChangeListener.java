/*
 * Turns raw AppBarLayout offsets into three states and reports only real changes. An offset of 0
 * is expanded. A magnitude at or beyond the total scroll range is collapsed. Anything between is
 * idle.
 */
package com.jalsalia.vswxk.main.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 基于AppBarLayout 的监听器  监听appBer布局 是展开还是折叠状态还是中间状态
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE //代表内容滚动,但是状态不仅滚动,有留下了一部分
        }

        /**
         * The state starts as IDLE, so the first partial offset does not report a change.
         */
        private State state = State.IDLE;

        public State getState(){
            return state;
        }

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (i == 0) {
                if (state != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                state = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (state != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                state = State.COLLAPSED;
            } else {
                if (state != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                state = State.IDLE;
            }
        }

        /**
         * onOffsetChanged is final, so subclasses react only through this hook.
         */
        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

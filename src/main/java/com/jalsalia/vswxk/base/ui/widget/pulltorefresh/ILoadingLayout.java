package com.jalsalia.vswxk.base.ui.widget.pulltorefresh;

/**
 * States a loading layout passes through. NONE is the initial value; LOADING is deprecated and
 * documented the same as REFRESHING.
 */
public interface ILoadingLayout {

    enum State {
        /**
         * Initial state *
         */
        NONE,
        /**
         * When the UI is in a state which means that user is not interacting with the Pull-to-Refresh.
         */
        RESET,
        /**
         * When the UI is currently displaying the 'Pull to Refresh' UI.
         */
        PULL_TO_REFRESH,
        /**
         * When the UI is currently displaying the 'Release to Refresh' UI.
         */
        RELEASE_TO_REFRESH,
        /**
         * When the UI is currently refreshing
         */
        REFRESHING,
        /**
         * When the UI is currently refreshing
         */
        @Deprecated
        LOADING,
        /**
         * When there is no more data
         */
        NO_MORE_DATA
    }

}

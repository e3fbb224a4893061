package model;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list scroll listener registered on an LAView, with the id of the list component it follows.
 */
public class ScrollListenerWrapper {

    public final RecyclerView.OnScrollListener listener;
    public final String id;

    public ScrollListenerWrapper(RecyclerView.OnScrollListener listener, String id) {
        this.listener = listener;
        this.id = id;
    }
}

package callback;

/** A list footer that shows the load-more state it is given. */
public interface LoadMoreView {

    void setState(int state);
}

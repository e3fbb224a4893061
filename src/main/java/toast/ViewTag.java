package toast;

import java.util.HashMap;
import java.util.Map;

/**
 * One page-load measurement kept by {@link ToastHelper}: started when the page is created and
 * finished when its root view has drawn.
 */
public class ViewTag {

    public final String pageName;

    public final Map<String, String> extras = new HashMap<>();

    public boolean isUserAction;

    public long startTime;

    public long endTime;

    public long actionTime;

    /** Set when the page is the first one after a cold or hot start. */
    public Object startupMarker;

    /** Free time mark a page may set while loading, e.g. when its images start loading. */
    public long time;

    public ViewTag(String pageName) {
        this.pageName = pageName;
    }
}

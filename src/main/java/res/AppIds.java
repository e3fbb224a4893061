package res;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class AppIds {
    public static int timelines_top_avatar = R.id.timelines_top_avatar;
    public static int timelines_top_delete = R.id.timelines_top_delete;
    public static int timelines_top_follow = R.id.timelines_top_follow;
    public static int timelines_top_grade = R.id.timelines_top_grade;
    public static int timelines_top_nickname = R.id.timelines_top_nickname;
    public static int timelines_top_time = R.id.timelines_top_time;
}

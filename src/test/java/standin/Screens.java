package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.ui.activity.LauncherActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests of a {@link StandInRunner}: opens screens as the app does (from its start, or with the intent its own
 * caller builds), runs the main looper while the stand-in answers the app's requests on other threads, and reads the
 * texts a user sees. {@link #closeAll()} in an {@code @After} closes what was opened, so later tests meet the app as
 * not running.
 */
public final class Screens {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Opens an activity with an intent (created, started, resumed, made visible). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Opens the activity that {@code from} started last (the intent it built); fails when it started none. */
    public static Activity openStarted(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * A first start: the launcher's privacy dialog answered with Agree, the guide passed, the home screen opened as
     * the launcher asks for it. Returns the home screen.
     */
    public static MainActivity startApp() throws InterruptedException {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", true);
        KvStore.getInstance().putInt("key_new_guide_show", 0);
        Activity launcher = open(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.privacy_agree).performClick();
        settle();
        Intent guide = shadowOf(launcher).getNextStartedActivity();
        shadowOf(launcher).receiveResult(guide, Activity.RESULT_OK, null);
        settle();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return open(MainActivity.class, main);
    }

    /** Closes every activity opened here, newest first. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPENED.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** Runs the main looper for about half a second while the app's requests are answered on other threads. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Settles until {@code text} is shown under {@code root} (at most about 10 s); returns the texts shown then. */
    public static List<String> textsUntil(View root, String text) throws InterruptedException {
        List<String> texts = texts(root);
        for (int i = 0; i < 20 && !texts.contains(text); i++) {
            settle();
            texts = texts(root);
        }
        return texts;
    }

    /** The text of the latest toast, whether plain or in the app's own toast view; null when none was shown. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<TextView> views = new ArrayList<>();
        collect(toast.getView(), views);
        return views.isEmpty() ? null : views.get(0).getText().toString();
    }

    private static void collect(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The texts of the text views under a view that a user can see: visible, of non-zero size. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && view.getWidth() > 0 && view.getHeight() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}

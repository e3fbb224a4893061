package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.activity.LauncherActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.wxapi.WXEntryActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests of a {@link StandInRunner}: opens screens as the app does (from its start, or with the intent its own
 * caller builds), runs the main looper while the stand-in answers the app's requests on other threads, and reads the
 * texts a user sees. {@link #closeAll()} in an {@code @After} closes what was opened, so later tests meet the app as
 * not running.
 */
public final class Screens {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static PrintStream recording;

    private Screens() {
    }

    /** Opens an activity with an intent (created, started, resumed, made visible). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Opens the activity that {@code from} started last (the intent it built), at once or once the answer its start
     * waits for is in (at most about 10 s); fails when it started none.
     */
    public static Activity openStarted(Activity from) throws ClassNotFoundException, InterruptedException {
        for (int i = 0; i < 20 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            settle();
        }
        return openNext(shadowOf(from).getNextStartedActivity(), from.getClass().getSimpleName());
    }

    private static Activity openNext(Intent next, String from) throws ClassNotFoundException {
        if (next == null || next.getComponent() == null) {
            throw new AssertionError(from + " started no activity");
        }
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * Starts a route through {@code UrlRouterManager} from a context (a screen, as web pages and pushes route from
     * the one in front) and opens the activity it started.
     */
    public static Activity route(Context from, String url) throws InterruptedException, ClassNotFoundException {
        return openNext(startRoute(from, url), url);
    }

    /** Starts a route with the parameters a caller builds (values that are no text) and opens the activity it started. */
    public static Activity route(Context from, UrlRouterParams params) throws InterruptedException, ClassNotFoundException {
        return openNext(started(() -> UrlRouterManager.getInstance().startRoute(from, params)), params.pageUrl);
    }

    /** Starts a route from a context; returns the intent of the activity it started, null when it started none. */
    public static Intent startRoute(Context from, String url) throws InterruptedException {
        return started(() -> UrlRouterManager.getInstance().startRoute(from, url));
    }

    /** Runs a start, passing over what was started before it; returns the intent of the activity it started. */
    private static Intent started(Runnable start) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started earlier, not by this start
        }
        start.run();
        settle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps a shown text as a user does: a click on the nearest clickable view that holds it. */
    public static void tap(View root, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(text + " is not shown");
    }

    /**
     * A first start: the launcher's privacy dialog answered with Agree, the guide passed, the home screen opened as
     * the launcher asks for it. Returns the home screen.
     */
    public static MainActivity startApp() throws InterruptedException {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", true);
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", false);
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

    /** Starts a route from a screen of the app on a later start (privacy agreed before); returns that screen. */
    public static Activity startRoute(String url) {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        MainController.setAgreedPrivacy(true);
        Activity from = open(Activity.class, new Intent());
        UrlRouterManager.getInstance().startRoute(from, url);
        return from;
    }

    /** Starts a route ({@link #startRoute}) and opens the screen it starts, at once or once its own request is answered. */
    public static Activity route(String url) throws ClassNotFoundException, InterruptedException {
        return openStarted(startRoute(url));
    }

    /** The app's web container showing {@code url}, opened as the app's router opens a web address. */
    public static SpecialCordovaWebActivity openWebPage(String url) throws ClassNotFoundException, InterruptedException {
        return (SpecialCordovaWebActivity) route(url);
    }

    /** Calls a plugin action from the page as its script does ({@code service.action} with JSON arguments). */
    public static void callFromPage(SpecialCordovaWebActivity page, String service, String action, String args) {
        CordovaWebView web = (CordovaWebView) page.getRefreshWebview().getRefreshableView();
        web.getPluginManager().exec(service, action, "page-call", args);
    }

    /**
     * WeChat's answer, sent through the WeChat SDK's own message channel as the WeChat app sends it; returns the entry
     * activity it started, opened.
     */
    public static WXEntryActivity weChatAnswers(BaseResp resp) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Intent started = started(() -> assertTrue(MMessageActV2.send(app, args)));
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Closes every activity opened here, newest first, and forgets the file roots FileProvider keeps for the app:
     * each test has its own files folder, and a root kept from an earlier test turns the next shared file away.
     */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPENED.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for about half a second while the app's requests are answered on other threads. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Settles until each of {@code shown} is shown under {@code root} (at most about 10 s), one text from each answer
     * that fills what a test asserts, as answers can reach the screen in any order; returns the texts shown then.
     */
    public static List<String> textsUntil(View root, String... shown) throws InterruptedException {
        List<String> texts = texts(root);
        for (int i = 0; i < 20 && !texts.containsAll(Arrays.asList(shown)); i++) {
            settle();
            texts = texts(root);
        }
        return texts;
    }

    /**
     * From now on notes the requests the stand-in server answers, as the lines it prints for them without their
     * prefix ({@code POST api.union.synerel.com /vsp/device/coll 200}); earlier ones are forgotten.
     */
    public static synchronized void recordRequests() {
        REQUESTS.clear();
        if (System.out != recording) {
            recording = new PrintStream(System.out, true) {
                @Override
                public void println(String line) {
                    if (line != null && line.startsWith("standin: ")) {
                        REQUESTS.add(line.substring("standin: ".length()));
                    }
                    super.println(line);
                }
            };
            System.setOut(recording);
        }
    }

    /** Settles until a noted request starts with {@code request} (at most about 10 s); returns the requests noted. */
    public static List<String> requestsUntil(String request) throws InterruptedException {
        for (int i = 0; i < 20 && REQUESTS.stream().noneMatch(line -> line.startsWith(request)); i++) {
            settle();
        }
        return new ArrayList<>(REQUESTS);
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

    /**
     * The text view under {@code root} that a user finds by {@code word}, its text or its hint: the first shown one,
     * which must have a size to be tapped or typed into.
     */
    public static TextView find(View root, String word) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        for (TextView view : views) {
            if (view.isShown() && (word.contentEquals(view.getText()) || word.contentEquals(String.valueOf(view.getHint())))) {
                assertTrue(word + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
                return view;
            }
        }
        throw new AssertionError(word + " is not on the page");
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

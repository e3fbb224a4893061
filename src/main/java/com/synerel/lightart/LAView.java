/*
 * Hosts a LightArt page as a FrameLayout. It fetches or receives a JSON container, caches the
 * head's templates and actions, and has LightArtBridge transform the data against the root
 * template. The result is parsed into a protocol tree, and the root LAComponent's render view
 * becomes the view's only child. Components and callers reach back into the view for callbacks,
 * templates, parsed actions, per-template components in mComponentMap and the shared
 * RecycledViewPool. Window attach/detach and activity lifecycle calls drive component state and
 * animations, configuration changes restyle the tree for dark mode, and touch dispatch detects
 * long presses; a side path reports the slowest first-screen image load.
 */
package com.synerel.lightart;

import adapter.LightArtAdapter;
import callback.ActionEmitCallback;
import callback.CacheCallback;
import callback.DataCallback;
import callback.EventCallback;
import callback.LifeCycleCallback;
import callback.NativeSignCallback;
import model.RequestOptions;
import model.ScrollListenerWrapper;
import app.dispatch.ChannelAdapter;
import app.dispatch.LaunchHandler;
import action.LAAction;
import action.ActionParser;
import util.BoundsHelper;
import com.synerel.lightart.component.ComponentFactory;
import com.synerel.lightart.component.ViewFactory;
import com.synerel.lightart.utils.LightArtBridge;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.lightart.component.LAComponent;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAGroupProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAProtocolParser;
import com.synerel.lightart.protocol.LAViewSign;
import com.synerel.lightart.view.LAPtrLayout;

import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LAView extends FrameLayout {
    private Object mRequestParams; // 请求参数 json对象，用于回调业务的数据
    private JSONObject mExtraData; // 包含了业务数据类似{"isVip":1}，会赋值给datas的$extra

    private EventCallback mILAEventCallback; // 事件相关的回调
    private CacheCallback mILACacheCallback; // 缓存相关的回调
    private LifeCycleCallback mLifeCycleCallback; // lightart生命周期相关的回调
    private ViewFactory mNativeViewCreator; // 原生组件注册
    private ViewFactory mCommonNativeViewCreator; // 通用原生组件注册
    private ActionEmitCallback ilaActionEmitCallback; // iLaActionEmit
    private PtrUIHandler mPullDownCallback; // 下拉刷新回调
    private ChannelAdapter mBaseNativeLogCreator; // 日志
    private LaunchHandler mBaseNativeNavigateCreator; // 路由
    private NativeSignCallback mNativeSignCallback;

    /**
     * Reported under the "lcpName" key by findFirstScreenImgLoadTime; a null value is written as
     * the text "null" because String.valueOf is used.
     */
    private String lcpName;
    /**
     * -1 means no fixed width. Any positive value makes resize(float) return early, so a fixed
     * display width turns scaling off.
     */
    private int mDisplayWidth = -1; // LAView 显示宽度
    /**
     * mLastX and mLastY hold the ACTION_DOWN position, and later moves are measured against them
     * to tell a drag from a long press.
     */
    private int mLastX;
    private int mLastY;
    private boolean isMove;
    /**
     * Set by the long-press runnable from performLongClick's result; while true, the following
     * ACTION_UP is consumed so children do not also see a click.
     */
    private boolean isPerformLongClick;
    /**
     * Starts at 15 px and is replaced in init by the device's scaled touch slop; the 15 px value
     * stays only if ViewConfiguration throws.
     */
    private int TOUCH_MOVE = 15;
    /**
     * When true, isDarkMode always answers false and onConfigurationChanged ignores system
     * night-mode changes.
     */
    public boolean disableDarkMode = false;
    /**
     * 持有的 datas 数据，更新 $extra 时复用
     */
    private JSONObject mDataObj;

    /**
     * 适配字体放大 外部传入的字体大小
     */
    private float nfFontSize = 0.0f;
    /**
     * 适配字体放大 外部传入的基准宽度
     */
    private float nfClientWidth = 0f;

    public LAComponent getRootComponent() {
        return mComponent;
    }

    private LAComponent mComponent; // 根组件

    public Map<String, LAAction> getCustomizedActions() {
        return mCustomizedActions;
    }

    protected Map<String, LAAction> mCustomizedActions = new HashMap<>(); // 持有的所有来自head部分的action部分声明

    private String script; // 持有的head部分的script变量
    private Map<String, String> mTemplateMap = new HashMap<>(); // 持有的模板map

    public String getTemplate(String templateId) {
        return mTemplateMap.get(templateId);
    }

    private Map<String, LAComponent> mComponentMap = new HashMap<>(); // 组件map

    private List<ScrollListenerWrapper> mScrollListenerList = new ArrayList<>(); // listView的onScrollListener列表

    /**
     * Holds only the UI_MODE_NIGHT_MASK bits of uiMode. It is set in init, changed by
     * updateUIMode, and overwritten by isDarkMode when the manager forces a mode.
     */
    private int mCurrentUIMode;

    /**
     * One pool handed out through getRecycledViewPool, so nested lists in this page can share
     * recycled item views.
     */
    private RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool(); // 共享的缓冲池

    /* 图片加载记录 */
    private boolean mNeedCollectImgLoadTime;
    /**
     * Maps an image URL to its recorded load time and is emptied in onDetachedFromWindow.
     * findFirstScreenImgLoadTime reads it and reports its size as loadCount.
     */
    private Map<String, Long> mFirstImgLoadTimeMap = new HashMap<>(); // 图片加载记录

    // 是否支持语音阅读文本
    private boolean mEnableReadText;

    // 是否已经判断过是否支持语音阅读
    private boolean mHasCheckEnableReadText;

    /**
     * Set to true when a fetch succeeds on the non-posting path. After that, innerInflate drops
     * any call whose options ask to post to the main thread.
     */
    private boolean mSync = false;

    public void addScrollListener(RecyclerView.OnScrollListener listener, String templateId) {
        if (mScrollListenerList == null || mScrollListenerList.contains(listener)) {
            return;
        }
        // The template id travels with the listener so that readers of getScrollListener can tell
        // which list template each listener belongs to.
        ScrollListenerWrapper wrapper = new ScrollListenerWrapper(listener, templateId);
        mScrollListenerList.add(wrapper);
    }

    private List<LAComponent> mWaitBlurComponents = new ArrayList<>(); // 等待模糊完成的组件

    /** Components whose images wait for this view's blur. */
    public List<LAComponent> getWaitBlurComponents() {
        return mWaitBlurComponents;
    }

    public void addWaitBlurComponent(LAComponent component) {
        // Keeps each component at most once, so repeated registration does not queue the same
        // component twice.
        if (!mWaitBlurComponents.contains(component)) {
            mWaitBlurComponents.add(component);
        }
    }

    public void removeWaitBlurComponent(LAComponent component) {
        mWaitBlurComponents.remove(component);
    }

    public List<ScrollListenerWrapper> getScrollListener() {
        return mScrollListenerList;
    }

    public boolean isNeedCollectImgLoadTime() {
        return mNeedCollectImgLoadTime;
    }

    public void setNeedCollectImgLoadTime(boolean needCollectImgLoadTime) {
        mNeedCollectImgLoadTime = needCollectImgLoadTime;
    }

    public Map<String, Long> getFirstImgLoadTimeMap() {
        return mFirstImgLoadTimeMap;
    }

    public void setFirstImgLoadTimeMap(Map<String, Long> firstImgLoadTimeMap) {
        mFirstImgLoadTimeMap = firstImgLoadTimeMap;
    }

    public boolean isEnableReadText() {
        return mEnableReadText;
    }

    /**
     * 是否支持无障碍阅读
     */
    public void setEnableReadText(boolean enableReadText) {
        this.mEnableReadText = enableReadText;
    }

    public boolean isHasCheckEnableReadText() {
        return mHasCheckEnableReadText;
    }

    /**
     * 是否已经判断过是否支持无障碍阅读
     */
    public void setHasCheckEnableReadText(boolean hasCheckEnableReadText) {
        this.mHasCheckEnableReadText = hasCheckEnableReadText;
    }

    public String getLcpName() {
        return lcpName;
    }

    public void setLcpName(String lcpName) {
        this.lcpName = lcpName;
    }

    /**
     * 统计首屏图片的最大加载耗时
     */
    public Map<String, String> findFirstScreenImgLoadTime() {
        // Takes the largest recorded time among the image URLs currently on screen. For example,
        // on-screen URLs a, b and c with recorded times 120 and 300 for a and b and none for c
        // give maxLoadTime 300 and imgCount 3. loadCount is the size of the whole map, including
        // off-screen entries. With no matches, maxLoadTime stays 0.
        Map<String, String> extMap = new HashMap<String, String>();
        List<String> findInScreenAllImageList = findInScreenAllImageList();
        Map<String, Long> timeMap = getFirstImgLoadTimeMap();
        Long time = 0L;
        for (String url : findInScreenAllImageList) {
            if (timeMap.containsKey(url)) {
                Long v = timeMap.get(url);
                // Null times and times no larger than the current maximum are skipped, so the loop
                // keeps a running maximum.
                if (v == null || v <= time) {
                    continue;
                }
                time = v;
            }
        }
        extMap.put("lcpName", String.valueOf(lcpName));
        extMap.put("maxLoadTime", String.valueOf(time));
        extMap.put("imgCount", String.valueOf(findInScreenAllImageList.size()));
        extMap.put("loadCount", String.valueOf(timeMap.size()));
        return extMap;
    }

    /**
     * 遍历view，找到屏幕内所有图片,去除重复
     **/
    private void findChildInScreenAllImageList(View parent, List<String> imgList) {
        // When collection is off, nothing is gathered and the caller gets an empty list.
        if (parent == null || !isNeedCollectImgLoadTime()) {
            return;
        }
        // An off-screen view prunes its whole subtree, so children of an off-screen group are
        // never visited.
        if (!isInScreen(parent)) {
            return;
        }
        if (parent instanceof ImageView) {
            // The URL comes from the TagKeys.IMAGE_URL tag; tags that are not strings are ignored,
            // and a URL already in the list is not added again.
            Object key = parent.getTag(TagKeys.IMAGE_URL);
            if (key != null && key instanceof String && !imgList.contains(key)) {
                imgList.add(key.toString());
            }
        } else if (parent instanceof ViewGroup) {
            ViewGroup recyclerView = (ViewGroup) parent;
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = recyclerView.getChildAt(i);
                findChildInScreenAllImageList(child, imgList);
            }
        }
    }

    /**
     * 返回屏幕内所有需要展示的图片
     **/
    public List<String> findInScreenAllImageList() {
        List<String> imgList = new ArrayList<String>();
        findChildInScreenAllImageList(this, imgList);
        return imgList;
    }

    /**
     * Tests only the view's top-left corner in window coordinates against the display size. A view
     * whose x is -10 counts as off screen even if most of it is visible. Any exception gives
     * false.
     */
    private boolean isInScreen(View v) {
        if (v == null) {
            return false;
        }

        boolean needCover = true;
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w_screen = dm.widthPixels;
            int h_screen = dm.heightPixels;
            int[] v_location = new int[2];
            v.getLocationInWindow(v_location);
            int v_x = v_location[0];
            int v_y = v_location[1];
            if (v_x < 0 || v_x >= w_screen) {
                needCover = false;
            }
            if (v_y < 0 || v_y >= h_screen) {
                needCover = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            needCover = false;
        }
        return needCover;
    }

    public LAView(Context context) {
        super(context);
        init(context);
    }

    public LAView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LAView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        try {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            // The scaled slop follows screen density, so the drag threshold in dispatchTouchEvent
            // matches the platform's.
            TOUCH_MOVE = configuration.getScaledTouchSlop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Masking keeps only the night bits, so the value can be compared directly with the masked
        // newConfig.uiMode and with UI_MODE_NIGHT_YES.
        mCurrentUIMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The long-press task is built once and reused: it is posted on each ACTION_DOWN and
        // removed on a move, an up or a cancel.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    isPerformLongClick = performLongClick();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 仅在跟随系统的模式(3)下响应系统深色模式变化
        if (disableDarkMode || LightArtManager.getInstance().getDarkMode() != 3) {
            return;
        }
        // The tree is restyled only when the masked night bits actually change, so unrelated
        // configuration changes cost nothing.
        int newUIMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Log.d("LAView", "onConfigurationChanged: newUIMode=" + newUIMode + ";mCurrentUIMode=" + mCurrentUIMode);
        if (mCurrentUIMode != newUIMode) {
            updateUIMode(newUIMode);
        }
    }

    public void updateUIMode(int newUIMode) {
        // With no root component, the call is ignored and mCurrentUIMode is not updated either.
        if (mComponent == null) {
            return;
        }
        mCurrentUIMode = newUIMode;
        // Restyles the whole tree from the root's current protocol, so components re-read their
        // styles for the new mode.
        mComponent.refreshStyle(mComponent.getProtocol());
    }

    public boolean isDarkMode() {
        // Manager modes 1 and 2 force night and day and also overwrite mCurrentUIMode. Any other
        // value keeps the mode last taken from the configuration. The disableDarkMode check comes
        // after, so the stored mode is still updated when it is set.
        int mode = LightArtManager.getInstance().getDarkMode();
        if (mode == 1) {
            mCurrentUIMode = Configuration.UI_MODE_NIGHT_YES;
        } else if (mode == 2) {
            mCurrentUIMode = Configuration.UI_MODE_NIGHT_NO;
        }
        if (disableDarkMode) {
            return false;
        }
        return mCurrentUIMode == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching runs the same steps as onActivityResume: restore every registered component,
        // then restart animations.
        restore();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching runs the same steps as onActivityStop and also drops recorded image load
        // times.
        clear();
        endAnimation();
        if (mFirstImgLoadTimeMap != null) {
            mFirstImgLoadTimeMap.clear();
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResume() {
        restore();
        startAnimation();
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
        clear();
        endAnimation();
    }

    /**
     * 组件停止动画
     */
    public void endAnimation() {
        if (null != mComponent) {
            mComponent.stopAnimations();
        }
    }

    /**
     * 组件开始动画
     */
    public void startAnimation() {
        // Stopping first means a repeated start does not layer a second set of running animations
        // on the root.
        if (null != mComponent) {
            endAnimation();
            mComponent.startAnimations();
        }
    }

    public void restore() {
        try {
            // Calls onDetach on every component registered through setComponent. An exception ends
            // the loop early and is only logged.
            Set<String> keys = mComponentMap.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LAComponent component = mComponentMap.get(key);
                component.onDetach();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            // Calls onAttach on every registered component. As in restore, the first exception
            // ends the loop.
            Set<String> keys = mComponentMap.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LAComponent component = mComponentMap.get(key);
                component.onAttach();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动到顶部
     */
    public void backToTop(String templateId) {
        // Finds the child tagged with the template id, then its RECYCLER_VIEW, and jumps to
        // position 0 without animating.
        View recyclerView = findViewWithTag(templateId).findViewById(TagKeys.RECYCLER_VIEW);
        if (recyclerView != null && recyclerView instanceof RecyclerView) {
            ((RecyclerView) recyclerView).scrollToPosition(0);
        }
    }

    /**
     * 判断是否滚动到最底部
     */
    public boolean isScrolledToBottom(String componentId) {
        // Returns false when no component is registered under the id.
        LAComponent component = mComponentMap.get(componentId);
        if (component != null) {
            return component.supportsReuse();
        }
        return false;
    }

    /**
     * 结束下拉刷新
     */
    public void onSwitchList(String templateId) {
        // Finds the pull-to-refresh layout under the template's tagged view and ends its
        // refreshing state.
        View pRView = findViewWithTag(templateId).findViewById(TagKeys.PTR_LAYOUT);
        if (pRView != null && pRView instanceof LAPtrLayout) {
            ((LAPtrLayout) pRView).refreshComplete();
        }
    }

    /**
     * 当 head PTR_LAYOUT 滚动到顶时
     *
     * @param templateId
     */
    public boolean isRefreshableAtTop(String templateId) {
        View pRView = findViewWithTag(templateId).findViewById(TagKeys.PTR_LAYOUT);
        View contentView = pRView.findViewById(TagKeys.RECYCLER_VIEW);
        if (pRView instanceof LAPtrLayout && contentView instanceof RecyclerView) {
            int childIndex = ((LAPtrLayout) pRView).indexOfChild(contentView);
            // True only when the list cannot scroll further up and is not the pull layout's first
            // child.
            return !contentView.canScrollVertically(-1) && childIndex > 0;
        }
        return false;
    }

    /**
     * 按给定宽度缩放容器
     *
     * @param width
     */
    public void resizeWidth(int width) {
        // Scales so that the root's measured width becomes the given width. For example, width 540
        // with a root width of 360 gives scale 1.5. A root width of 0 is first recomputed against
        // the parent bounds; if it is still 0, nothing is resized.
        LAComponent component = getRootComponent();
        if (component == null || component.getProtocol() == null || component.getProtocol().getBounds() == null) {
            return;
        }
        int componentWidth = component.getProtocol().getBounds().mWidth;
        if (componentWidth != 0) {
            float scale = width * 1f / componentWidth;
            resize(scale);
        } else {
            BoundsHelper.computeBounds(this, getParentBounds(), component.getProtocol().getBounds());
            componentWidth = component.getProtocol().getBounds().mWidth;
            if (componentWidth != 0) {
                float scale = width * 1f / componentWidth;
                resize(scale);
            }
        }
    }

    /* 按默认比例自适应 */
    public void resize() {
        resize(1);
    }

    /**
     * 可自定义缩放scale
     *
     * @param scale
     */
    public void resize(float scale) {
        // Temporarily sets the manager's screen width to scale times the base width, re-lays out
        // the root against the parent's bounds, and copies the root's bounds into this view's
        // layout params. It then restores the real screen width. For example, scale 1.5 with base
        // width 375 measures against 562.
        Log.i("LAView", "scale=" + scale);
        if (mComponent == null) {
            return;
        }
        if (mDisplayWidth > 0) {
            return;
        }
        // A scale of exactly 1 measures against the real screen width instead of the base width.
        if (scale != 1) {
            LightArtManager.getInstance().setScreenWidth(
                    (int) (scale * LightArtManager.getInstance().getBaseWidth()));
        } else {
            //恢复原始屏幕宽度
            LightArtManager.getInstance().setScreenWidth(BoundsHelper.screenWidth(getContext()));
        }
        //先计算最外层父布局的宽度
        LABounds bounds = getParentBounds();
        mComponent.onParentBoundsChanged(bounds);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params (not yet added to a parent), the root is re-laid out but this
        // view's own size is left as is.
        if (params != null) {
            params.width = mComponent.getProtocol().getBounds().mWidth;
            params.height = mComponent.getProtocol().getBounds().mHeight;
            setLayoutParams(params);
        }
        //计算结束设成正确的
        LightArtManager.getInstance().setScreenWidth(BoundsHelper.screenWidth(getContext()));
    }

    public int getmDisplayWidth() {
        return mDisplayWidth;
    }

    public void setmDisplayWidth(int mDisplayWidth) {
        this.mDisplayWidth = mDisplayWidth;
    }

    /*
    获取父布局的宽高
     */
    public LABounds getParentBounds() {
        // Width and height stay 0 when there is no parent or the parent has not been laid out yet.
        // A non-null parent is assumed to be a ViewGroup.
        LABounds bounds = new LABounds();
        if (getParent() != null) {
            bounds.mWidth = ((ViewGroup) getParent()).getWidth();
            bounds.mHeight = ((ViewGroup) getParent()).getHeight();
        }
        return bounds;
    }

    /**
     * 属性签名
     *
     * @param attrExpression 表达式
     * @return sign
     */
    public static LAViewSign sign(Context context, LAView lightArt, String attrExpression, String attrId) {
        // Every sign overload ends in LightArtBridge; the overloads without a view pass null for
        // it.
        LAViewSign lightArtSign = LightArtBridge.sign(context, lightArt, attrExpression, attrId);
        return lightArtSign;
    }

    public static LAViewSign sign(Context context, String expression, String attrId) {
        LAViewSign lightArtSign = sign(context, null, expression, attrId);
        return lightArtSign;
    }

    public static LAViewSign sign(LAView lightArt, JSONObject expression) {
        LAViewSign lightArtSign = LightArtBridge.buildSign(lightArt, expression);
        return lightArtSign;
    }

    public static LAViewSign sign(JSONObject expression) {
        LAViewSign lightArtSign = sign(null, expression);
        return lightArtSign;
    }

    public void inflate(String url, Object params, boolean fromSync) {
        // Without an adapter, nothing is requested and the params are not stored.
        if (LightArtAdapter.get() == null) {
            return;
        }
        this.mRequestParams = params;
        fetch(url, params, fromSync);
    }

    public void inflate(JSONObject container, RequestOptions options) {
        inflate(container, options, false, null);
    }

    public void inflate(LAProtocol protocol) {
        // A root with the same signature is updated in place, keeping its views; otherwise the
        // root is rebuilt. Either way, intrinsic bounds are measured from the new protocol
        // afterwards.
        if (mComponent != null && mComponent.getProtocol().getSignature().equals(protocol.getSignature())) {
            if (protocol instanceof LAGroupProtocol) {
                mComponent.inheritTraits((LAGroupProtocol) protocol);
            }
            mComponent.update(protocol);
        } else {
            addComponentContentView(protocol);
        }
        mComponent.measureIntrinsicBounds(protocol);
    }

    public void postEvent(String templateId, String eventString, JSONObject data) {
        // Events for a template id with no registered component are dropped.
        LAComponent component = mComponentMap.get(templateId);
        if (component != null) {
            component.dispatchAction(eventString, data);
        }
    }

    private void innerInflate(final JSONObject v, final RequestOptions options) {
        // Once mSync is set by a fetch, calls whose options ask to post to the main thread are
        // ignored.
        if (null != options && options.isPostToMain() && mSync) {
            return;
        }
        // Parses against the current parent bounds, then replaces the root. onInflated runs only
        // after the new view has been added.
        LAProtocol rootLAProtocol = LAProtocolParser.parse(this, v, getParentBounds());
        addComponentContentView(rootLAProtocol);
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onInflated(options);
        }
    }

    public void inflate(JSONObject container, RequestOptions options, boolean fromSync, LightArtBridge.TransformOptions tmOptions) {
        // Input without a $lightart object is ignored.
        if (container == null || container.optJSONObject("$lightart") == null) {
            return;
        }
        // A ready body is rendered directly, posted to the main thread. Otherwise the head's
        // templates and data go through the transform first.
        if (container.optJSONObject("$lightart").optJSONObject("body") != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    innerInflate(container.optJSONObject("$lightart").optJSONObject("body"), options);
                }
            });
        } else {
            // This path expects head and head.templates.body to exist; head.datas may be missing.
            JSONObject templates = container.optJSONObject("$lightart").optJSONObject("head").optJSONObject("templates").optJSONObject("body");
            final JSONObject templateOuter = container.optJSONObject("$lightart").optJSONObject("head").optJSONObject("templates");
            final JSONObject data;
            // Uses head.datas.body when present, otherwise an empty object. The same object is
            // kept in mDataObj, so later $extra updates reuse it.
            if (container.optJSONObject("$lightart").optJSONObject("head").optJSONObject("datas") != null && container.optJSONObject("$lightart").optJSONObject("head").optJSONObject("datas").optJSONObject("body") != null) {
                data = container.optJSONObject("$lightart").optJSONObject("head").optJSONObject("datas").optJSONObject("body");
            } else {
                data = new JSONObject();
            }
            final JSONObject actions = container.optJSONObject("$lightart").optJSONObject("head").optJSONObject("actions");
            script = container.optJSONObject("$lightart").optJSONObject("head").optString("script");
            mDataObj = data;
            // Extra business data is put in before the transform, so templates can read it as
            // $extra on the first render.
            if (mExtraData != null) {
                try {
                    data.put("$extra", mExtraData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The root template is stored under "root" so that updateWithExtraData can transform
            // again without the original container.
            mTemplateMap.put("root", templates.toString());
            cacheTemplate(templates);
            cachePresetTemplate(templateOuter);
            parseCustomizedActions(actions);
            // On success the transformed body is first given to the cache callback, then rendered
            // via innerInflate. A failure only reaches the lifecycle callback and leaves the
            // current view unchanged.
            LightArtBridge.transformAsyncFull(getContext(), new LightArtBridge.TransformCallback() {
                @Override
                public void onFail(int code, String msg) {
                    if (mLifeCycleCallback != null) {
                        mLifeCycleCallback.onTransformError(code, msg, options);
                    }
                }

                @Override
                public void onSuccess(final JSONObject v) {
                    if (mILACacheCallback != null && v != null) {
                        mILACacheCallback.save(v.toString(), options);
                    }
                    if (mLifeCycleCallback != null) {
                        mLifeCycleCallback.onTransformSuccess();
                    }
                    innerInflate(v, options);
                }
            }, data, templates.toString(), script, fromSync, tmOptions);
        }
    }

    public void cacheTemplate(JSONObject templateObj) {
        // Null input is ignored; otherwise LightArtBridge fills mTemplateMap from the template
        // object.
        if (templateObj != null) {
            LightArtBridge.collectTemplates(mTemplateMap, templateObj);
        }
    }

    //缓存预置模板
    private void cachePresetTemplate(JSONObject templateObj) {
        // Copies the fields of the outer templates object into the same map that cacheTemplate
        // fills.
        if (templateObj != null) {
            LightArtBridge.copyFields(mTemplateMap, templateObj);
        }
    }

    /**
     * @param actions 以 action id 为键的 action 声明
     */
    private void parseCustomizedActions(JSONObject actions) {
        // Each key becomes one parsed LAAction. The map is never cleared here, so actions from
        // earlier inflations stay, and a repeated key replaces the older entry.
        if (actions != null) {
            Iterator it = actions.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                LAAction action = ActionParser.parseAction(actions.optJSONObject(key));
                mCustomizedActions.put(key, action);
            }
        }
    }

    public float getNfFontSize() {
        return nfFontSize;
    }

    public float getNfClientWidth() {
        return nfClientWidth;
    }

    /**
     * 设置字体适配参数，无法解析时置为 0
     *
     * @param fontSize
     * @param screenWidth
     */
    public void updateNfFontSize(String fontSize, String screenWidth) {
        // For example, "1.2" and "375" store 1.2 and 375. An empty, null or unparsable string such
        // as "abc" stores 0, and each argument is handled on its own.
        if (!TextUtils.isEmpty(fontSize)) {
            try {
                nfFontSize = Float.parseFloat(fontSize);
            } catch (Exception e) {
                e.printStackTrace();
                nfFontSize = 0;
            }
        } else {
            nfFontSize = 0;
        }


        if (!TextUtils.isEmpty(screenWidth)) {
            try {
                nfClientWidth = Float.parseFloat(screenWidth);
            } catch (Exception e) {
                e.printStackTrace();
                nfClientWidth = 0;
            }
        } else {
            nfClientWidth = 0;
        }

    }


    public PtrUIHandler getPullDownCallback() {
        return mPullDownCallback;
    }

    public void setPullDownCallback(PtrUIHandler pullDownCallback) {
        mPullDownCallback = pullDownCallback;
    }

    public void setCacheCallback(CacheCallback ILACacheCallback) {
        mILACacheCallback = ILACacheCallback;
    }

    public void setEventCallback(EventCallback ILAEventCallback) {
        mILAEventCallback = ILAEventCallback;
    }

    private void updateWithExtraData(JSONObject extraData) {
        try {
            // Puts the new extra into the data object kept from the last head-path inflate, so the
            // transform sees the updated $extra alongside the original data.
            mDataObj.put("$extra", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Transforms again with the cached root template and script. A failure is ignored and
        // keeps the current view; a success rebuilds the root.
        LightArtBridge.transformAsyncWithTemplate(getContext(), new LightArtBridge.TransformCallback() {

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSuccess(JSONObject v) {
                LABounds bounds = getParentBounds();
                LAProtocol laProtocol = LAProtocolParser.parse(LAView.this, v, bounds);
                updateRootComponent(laProtocol);
            }
        }, mDataObj, mTemplateMap.get("root"), script);
    }

    /**
     * 更新root组件
     *
     * @param laProtocol
     */
    public void updateRootComponent(LAProtocol laProtocol) {
        // Carries over the previous root's template id, so lookups by template id keep working
        // after the rebuild.
        laProtocol.setTemplateId(mComponent.getProtocol().getTemplateId());
        addComponentContentView(laProtocol);
    }

    private void addComponentContentView(LAProtocol laProtocol) {
        // Old children are removed first. If the factory returns null, the view is left empty and
        // mComponent becomes null.
        removeAllViews();
        mComponent = ComponentFactory.createComponent(this, laProtocol);
        if (mComponent != null) {
            // Group protocols hand their traits to the new component before initView, so the views
            // are created with them.
            if (laProtocol instanceof LAGroupProtocol) {
                mComponent.inheritTraits((LAGroupProtocol) laProtocol);
            }
            mComponent.initView();
            LABounds bounds = laProtocol.getBounds();
            // Bounds are resolved against the parent before the layout params are built from them.
            BoundsHelper.computeBounds(this, getParentBounds(), bounds);
            FrameLayout.LayoutParams layoutParams = new LayoutParams(bounds.mWidth, bounds.mHeight);
            layoutParams.leftMargin = bounds.mCoordinateX;
            layoutParams.topMargin = bounds.mCoordinateY;
            // A dimension without a percent value wraps the component's content instead of using
            // the computed pixels.
            if (TextUtils.isEmpty(bounds.mWidthPercent)) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (TextUtils.isEmpty(bounds.mHeightPercent)) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            addView(mComponent.getRenderView(), layoutParams);
        }
    }

    public EventCallback getEventCallback() {
        return mILAEventCallback;
    }

    public LifeCycleCallback getLifeCycleCallback() {
        return mLifeCycleCallback;
    }

    public void setLifeCycleCallback(LifeCycleCallback lifeCycleCallback) {
        mLifeCycleCallback = lifeCycleCallback;
    }

    public ViewFactory getNativeViewCreator() {
        return mNativeViewCreator;
    }

    public void setNativeViewCreator(ViewFactory nativeViewCreator) {
        mNativeViewCreator = nativeViewCreator;
    }

    public ViewFactory getCommonNativeViewCreator() {
        return mCommonNativeViewCreator;
    }

    public void setCommonNativeViewCreator(ViewFactory commonNativeViewCreator) {
        mCommonNativeViewCreator = commonNativeViewCreator;
    }

    public ActionEmitCallback getIlaActionEmitCallback() {
        return ilaActionEmitCallback;
    }

    public void setIlaActionEmitCallback(ActionEmitCallback ilaActionEmitCallback) {
        this.ilaActionEmitCallback = ilaActionEmitCallback;
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return mPool;
    }

    public ChannelAdapter getBaseNativeLogCreator() {
        return mBaseNativeLogCreator;
    }

    public void setBaseNativeLogCreator(ChannelAdapter baseNativeLogCreator) {
        mBaseNativeLogCreator = baseNativeLogCreator;
    }

    public LaunchHandler getBaseNativeNavigateCreator() {
        return mBaseNativeNavigateCreator;
    }

    public void setBaseNativeNavigateCreator(LaunchHandler baseNativeNavigateCreator) {
        mBaseNativeNavigateCreator = baseNativeNavigateCreator;
    }

    /**
     * Read by fetch as the request's use-cache option.
     */
    public void setNeedCache(boolean needCache) {
        mNeedCache = needCache;
    }

    private boolean mNeedCache;

    public Object getRequestParams() {
        return mRequestParams;
    }

    public JSONObject getExtraData() {
        return mExtraData;
    }

    public void setExtraData(JSONObject extraData) {
        // The extra is always stored for the next inflate. If a root already exists, the page is
        // transformed again right away; this uses the data kept by a head-path inflate.
        this.mExtraData = extraData;
        if (mComponent != null) {
            updateWithExtraData(extraData);
        }
    }

    public NativeSignCallback getNativeSignCallback() {
        return mNativeSignCallback;
    }

    public void setNativeSignCallback(NativeSignCallback nativeSignCallback) {
        mNativeSignCallback = nativeSignCallback;
    }

    private Runnable runnable = null;

    /**
     * Registering again under the same template id replaces the earlier component; restore, clear,
     * postEvent and getComponent read this map.
     */
    public void setComponent(String templateId, LAComponent component) {
        if (mComponentMap != null) {
            mComponentMap.put(templateId, component);
        }
    }

    public LAComponent getComponent(String templateId) {
        return mComponentMap.get(templateId);
    }

    public void expose(int index) {
        if (mComponent != null) {
            // The index is stored on the root protocol as a string before the exposure is
            // reported.
            mComponent.getProtocol().setIndex(String.valueOf(index));
            mComponent.reportExpose();
        }
    }

    public void expose() {
        if (mComponent != null) {
            mComponent.reportExpose();
        }
    }


    /**
     * 请求数据并在成功后渲染
     * @param url
     * @param params
     */
    private void fetch(String url, final Object params, boolean fromSync) {
        // An empty or null URL sends no request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.setFetchMode(0);
        // The fetch mode is 4 for a sync request and 0 otherwise. The use-cache flag comes from
        // setNeedCache.
        if (fromSync) {
            options.setFetchMode(4);
        } else {
            options.setFetchMode(0);
        }
        options.setUseCache(mNeedCache);

        LightArtAdapter.get().request(url, null, options, new DataCallback() {

            @Override
            public void onFailure(Exception error, RequestOptions options, JSONObject extraResponse) {
                // The original params are attached to the options before the error is reported.
                if (mLifeCycleCallback != null) {
                    options.setParams(params);
                    mLifeCycleCallback.onRequestError(error, options, extraResponse);
                }
            }

            @Override
            public void onSuccess(final JSONObject result, final JSONObject extraResponse, final RequestOptions options) {
                // When the options ask to post to the main thread, the result is parsed directly
                // as a body. Otherwise mSync is set and the result goes through the full container
                // inflate. The success callback runs in both cases.
                if (options != null && options.isPostToMain()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            innerInflate(result, options);
                        }
                    });
                } else {
                    mSync = true;
                    inflate(result, options);
                }
                if (mLifeCycleCallback != null) {
                    options.setParams(params);
                    mLifeCycleCallback.onRequestSuccess(extraResponse, options);
                }
            }

        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // ACTION_DOWN schedules the long press after the system timeout. A move beyond the
            // slop cancels it. An up after a long press is consumed, while any other up falls
            // through to default, which also covers cancel, and removes the pending task.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPerformLongClick = false;
                    mLastX = x;
                    mLastY = y;
                    isMove = false;
                    postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, with a slop of 24, a finger moving from x 100 to 130 travels 30
                    // px, so the long press is cancelled and isMove stays set until the next down.
                    if (!isMove && (Math.abs(mLastX - x) > TOUCH_MOVE || Math.abs(mLastY - y) > TOUCH_MOVE)) {
                        isMove = true;
                        LAView.this.removeCallbacks(runnable); // 移动时取消长按
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isPerformLongClick) {
                        return true;
                    }// 如果已经执行长按了，直接消费事件
                default:
                    LAView.this.removeCallbacks(runnable);
                    break;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Except for the consumed up, every event still goes to the normal FrameLayout dispatch,
        // so children get their touches.
        return super.dispatchTouchEvent(ev);
    }


}

/*
 * Queues pop-ups, guides and dialogs for the main screen and shows them one at a time through a
 * single shared instance. Callers enqueue ViewModule entries with addView, addViewAndShow or
 * addDialogViewToFirst. startShowView then pops the head, checks the current page and tab, and
 * either displays the entry or puts it back at the tail and retries after 500 ms. While something
 * is on screen, hasViewShow blocks further shows, and each dismissal callback clears it and
 * schedules the next pass. Nothing shows until the cross-process flag key_version_uddate_sign is
 * true, and clearGlobalDialog empties the queue and resets that flag.
 */
package com.jalsalia.vswxk.main.controller;

import app.share.ui.PageTypeProvider;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabView;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.manager.WorkWeChatPopupManager;
import com.jalsalia.vswxk.main.model.entity.AdpWorkWeixinPopupModel;
import com.jalsalia.vswxk.main.model.entity.RecommendOperationMsg;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.fragment.WxkAdvertDialogFragment;
import com.jalsalia.vswxk.main.ui.manager.SalePopupWindowManager;
import com.jalsalia.vswxk.main.ui.util.HomeNewUserGuideManager;
import com.jalsalia.vswxk.main.ui.util.HomeViewGuideManager;
import com.jalsalia.vswxk.main.ui.util.IncomeNewUserGuideManager;
import com.jalsalia.vswxk.main.ui.util.NewHomeGuideManager;
import com.jalsalia.vswxk.main.ui.util.SeverelyChurnedUsersGuideManager;
import com.jalsalia.vswxk.main.ui.view.HomeBottomMessageView;
import com.jalsalia.vswxk.utils.MainTab;

import java.util.LinkedList;
import java.util.List;

public class HomeViewManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same queue and flags.
     */
    private static final HomeViewManager mManager = new HomeViewManager();
    /**
     * Copy of the cross-process gate. startShowView overwrites it from KvStore on every pass, so a
     * value set through setIsUpdateCallback only lasts until the next pass.
     */
    private boolean isUpdateCallback = false;
    /**
     * Set true once a module has gone through a display path, and cleared by that module's dismiss
     * callback; while true, startShowView returns at once.
     */
    private boolean hasViewShow = false; // 标记控件是否正在展示
    /**
     * Supplied from outside via setInHomePage; the home-only and onlyShowNotInHome checks in
     * startShowView read it.
     */
    private boolean isInHomePage = false;
    /**
     * Created lazily by the first add or by getViewModuleList. The queue keeps insertion order,
     * with addView appending and addDialogViewToFirst prepending.
     */
    private LinkedList<ViewModule> mViewModuleList;
    /**
     * Module most recently shown; dismiss callbacks and dismissCurrentView set it back to null.
     */
    private ViewModule mCurrentView;
    /**
     * Tab reported via setMainTab, compared by identity against each entry of a module's
     * onlyShowMainTabList; until set it only matches lists that contain UN_KNOW.
     */
    private MainTab mainTab = MainTab.UN_KNOW;

    public static HomeViewManager getInstance() {
        return mManager;
    }

    public ViewModule getCurrentView() {
        return mCurrentView;
    }

    /**
     * Callback pair that the display paths use to report a module appearing and going away;
     * ViewModule implements it and forwards to its own listener.
     */
    public interface OnViewUpdateListener<T> {
        void onViewShow();

        void onViewDismiss(T view);
    }

    /**
     * Contract for fragment-style views: startShowView installs its own listener first, then calls
     * showView, and relies on onViewDismiss to release the queue.
     */
    public interface ViewUpdateDialogFragmentDelegate<T> {
        void setOnViewUpdateListener(OnViewUpdateListener<T> onViewUpdateListener);

        void showView();
    }

    /**
     * One queued entry. Which branch of startShowView handles it depends first on the runtime type
     * of data (RecommendOperationMsg, AdpWorkWeixinPopupModel) and only then on the type of view.
     */
    public static class ViewModule<T> implements OnViewUpdateListener<T> {
        public T view;
        public Object data;
        public int level;
        /**
         * Set by getViewModule when popped, and reset for every queued module when startShowView
         * runs with isRefresh true.
         */
        public boolean hasPop; // 是否已经弹出过
        public boolean onlyShowNotInHome; // 仅只在非首页显示
        /**
         * Defaults to true, so delegate and PopupWindow modules are held back outside the home
         * page unless a caller clears it.
         */
        public boolean onlyShowInHome = true; // 仅在首页显示
        public OnViewUpdateListener<T> viewUpdateListener;
        /**
         * Null or empty means no tab restriction in the branches that read it.
         */
        public List<MainTab> onlyShowMainTabList; // 仅只在几个tab下面显示
        public String uCode;


        /**
         * Forwards to viewUpdateListener when one is set; with a null listener both callbacks do
         * nothing.
         */
        @Override
        public void onViewShow() {
            if (this.viewUpdateListener != null) {
                this.viewUpdateListener.onViewShow();
            }
        }

        @Override
        public void onViewDismiss(T view) {
            if (this.viewUpdateListener != null) {
                this.viewUpdateListener.onViewDismiss(view);
            }
        }
    }

    /**
     * Appends to the tail without showing anything and without taking the lock. startShowView also
     * uses it to requeue a deferred module behind the others.
     */
    public void addView(ViewModule viewModule) {
        if (mViewModuleList == null) {
            mViewModuleList = new LinkedList<>();
        }
        mViewModuleList.add(viewModule);
    }

    /**
     * Appends, then runs a refreshing pass, so the module appears at once if the gate is open,
     * nothing is showing and nothing is ahead of it.
     */
    public synchronized void addViewAndShow(ViewModule viewModule) {
        addView(viewModule);
        startShowView();
    }

    /**
     * Puts the module at the head so the next pass pops it before everything queued earlier. If
     * another module is on screen, it waits for that module's dismissal.
     */
    public void addDialogViewToFirst(ViewModule viewModule) {
        if (mViewModuleList == null) {
            mViewModuleList = new LinkedList<>();
        }
        mViewModuleList.add(0, viewModule);
        startShowView();
    }

    /**
     * The KvStore read at the start of the next startShowView pass replaces this value, so this
     * call alone neither opens nor closes the gate.
     */
    public void setIsUpdateCallback(boolean isCallback) {
        VSLog.debug("setIsUpdateCallback result:" + isCallback);
        this.isUpdateCallback = isCallback;
    }

    public void setInHomePage(boolean inHomePage) {
        isInHomePage = inHomePage;
    }

    public boolean isInHomePage() {
        return isInHomePage;
    }

    /**
     * Acts only when the current module's view is a WxkAdvertDialogFragment; any other kind stays
     * showing with the flags untouched. No next pass is scheduled here.
     */
    public void dismissCurrentView() {
        if (mCurrentView != null) {
            if (mCurrentView.view instanceof WxkAdvertDialogFragment) {
                WxkAdvertDialogFragment wxkAdvertDialogFragment = (WxkAdvertDialogFragment) mCurrentView.view;
                wxkAdvertDialogFragment.dismiss();
                hasViewShow = false;
                mCurrentView = null;
            }
        }
    }

    /**
     * Maps the current screen to a page code for SalePopupWindowManager. On MainActivity the
     * selected tab gives 6, 1 or 7, checked in that order. Another PageTypeProvider supplies its
     * own value, and anything else, including null, gives 0.
     */
    private static int getPageType(Activity activity) {
        int pageType = 0;
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.isSelectedPgc()) {
                pageType = 6;
            } else if (mainActivity.isSelectedIncome()) {
                pageType = 1;
            } else if (mainActivity.isSelectedMy()) {
                pageType = 7;
            }
        } else if (activity instanceof PageTypeProvider) {
            pageType = ((PageTypeProvider) activity).getPageType();
        }
        return pageType;
    }

    /**
     * Refreshing pass: clears every hasPop flag first, so modules that were deferred earlier are
     * considered again.
     */
    public synchronized void startShowView() {
        startShowView(true);
    }

    /**
     * True when every queued module has been popped since the last refresh. An empty queue also
     * gives true, which ends the pass.
     */
    private boolean isAllViewPop() {
        List<HomeViewManager.ViewModule> viewModuleList = getViewModuleList();
        for (HomeViewManager.ViewModule viewModule : viewModuleList) {
            if (!viewModule.hasPop) {
                return false;
            }
        }
        return true;
    }

    private void refreshStatus() {
        List<HomeViewManager.ViewModule> viewModuleList = getViewModuleList();
        for (HomeViewManager.ViewModule viewModule : viewModuleList) {
            viewModule.hasPop = false;
        }
    }

    /**
     * Removes and returns the head, marking it popped, or returns null for a null or empty queue.
     * A deferring caller re-adds the same object, so its hasPop stays true.
     */
    public ViewModule getViewModule() {
        ViewModule viewModule = null;
        if (mViewModuleList != null && !mViewModuleList.isEmpty()) {
            viewModule = mViewModuleList.pop();
            viewModule.hasPop = true;
        }
        return viewModule;
    }

    /**
     * Shows at most one module per call. With isRefresh false, the pass stops once every queued
     * module has been popped. Example: with only module A queued and A waiting for the home page,
     * the pass pops A, requeues it with hasPop true and schedules a non-refreshing retry. That
     * retry finds everything popped and returns, so A waits for a refreshing call. Deferrals that
     * schedule this::startShowView call the refreshing overload instead, so they keep retrying
     * every 500 ms.
     */
    public synchronized void startShowView(boolean isRefresh) {
        try {
            // The KvStore flag is the real gate: until something sets it true no module is shown,
            // and clearGlobalDialog sets it false.
            isUpdateCallback = KvStore.getCrossProcess().getBool("key_version_uddate_sign", false);
            if (!isUpdateCallback) return;
            // One module at a time: the dismiss callback of the module on screen clears this flag
            // and triggers the next pass.
            if (hasViewShow) return;
            if (isRefresh) {
                refreshStatus();
            }
            if (isAllViewPop()) return;
            ViewModule viewModule = getViewModule();
            if (viewModule != null) {
                // The data checks come before the view-type checks, so a module carrying either
                // data type takes these paths whatever its view is.
                if (viewModule.data instanceof RecommendOperationMsg) {
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    if (activity instanceof MainActivity) {
                        // Deferral pattern used throughout: retry after 500 ms on a Handler bound
                        // to the calling thread's Looper, and requeue the module at the tail so
                        // others get a turn.
                        if (isInHomePage && viewModule.onlyShowNotInHome) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> startShowView(false), 500);
                            addView(viewModule);
                            return;
                        }
                        MainActivity mainActivity = (MainActivity) activity;
                        // The sale popup is also held back while the discovery tab is selected.
                        if (mainActivity.isSelectedDiscovery()) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> startShowView(false), 500);
                            addView(viewModule);
                            return;
                        }
                    }
                    // Also reached when the current screen is not MainActivity. The completion
                    // callback frees the queue and schedules a refreshing pass.
                    int pageType = getPageType(activity);
                    SalePopupWindowManager.INSTANCE.show((BaseCommonActivity) activity, (RecommendOperationMsg) viewModule.data, pageType, () -> {
                        hasViewShow = false;
                        mCurrentView = null;
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                    });
                } else if (viewModule.data instanceof AdpWorkWeixinPopupModel) {
                    List<MainTab> mainTabList = viewModule.onlyShowMainTabList;
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    boolean hasTab = false;
                    if (mainTabList != null && !mainTabList.isEmpty() && activity instanceof MainActivity) {
                        for (int i = 0; i < mainTabList.size(); i++) {
                            if (mainTabList.get(i) == mainTab) {
                                MainActivity mainActivity = (MainActivity) activity;
                                WorkWeChatPopupManager.INSTANCE.showWorkWeChatPopDialog((AdpWorkWeixinPopupModel) viewModule.data, (MainActivity) activity, mainActivity.getTabLayout(), () -> {
                                    hasViewShow = false;
                                    mCurrentView = null;
                                    Handler handler = new Handler();
                                    handler.postDelayed(this::startShowView, 500);
                                });
                                hasTab = true;
                                break;
                            }
                        }
                        // Tab not listed: a non-refreshing retry, so if nothing else is pending
                        // the module waits for a later refreshing call.
                        if (!hasTab) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> startShowView(false), 500);
                            addView(viewModule);
                            return;
                        }
                    } else {
                        // No tab list, or not on MainActivity: requeued with a refreshing retry,
                        // which keeps polling every 500 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                        addView(viewModule);
                        return;
                    }
                } else if (viewModule.view instanceof Dialog) { // 原生Dialog
                    final Dialog dialog = (Dialog) viewModule.view;
                    dialog.setOnDismissListener(dialog1 -> {
                        hasViewShow = false;
                        mCurrentView = null;
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                        viewModule.onViewDismiss(viewModule.view);
                    });
                    dialog.show();
                    viewModule.onViewShow();
                } else if (viewModule.view instanceof ViewUpdateDialogFragmentDelegate) {
                    // The tab check applies only when the list is non-empty and the screen is
                    // MainActivity. Example: a two-tab list without mainTab requeues on
                    // MainActivity, but the same module shows on another activity.
                    if (!isInHomePage && viewModule.onlyShowInHome) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    List<MainTab> mainTabList = viewModule.onlyShowMainTabList;
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    boolean hasTab = false;
                    if (mainTabList != null && !mainTabList.isEmpty() && activity instanceof MainActivity) {
                        for (int i = 0; i < mainTabList.size(); i++) {
                            if (mainTabList.get(i) == mainTab) {
                                hasTab = true;
                                break;
                            }
                        }
                    }
                    if (!hasTab && mainTabList != null && !mainTabList.isEmpty() && activity instanceof MainActivity) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    ViewUpdateDialogFragmentDelegate viewUpdateDialogFragmentDelegate = (ViewUpdateDialogFragmentDelegate) viewModule.view;
                    // Wraps the module so the delegate's dismissal resets the flags, forwards to
                    // the module, then schedules a refreshing pass.
                    viewUpdateDialogFragmentDelegate.setOnViewUpdateListener(new OnViewUpdateListener() {
                        @Override
                        public void onViewShow() {
                            viewModule.onViewShow();
                        }

                        @Override
                        public void onViewDismiss(Object object) {
                            hasViewShow = false;
                            mCurrentView = null;
                            viewModule.onViewDismiss(object);
                            Handler handler = new Handler();
                            handler.postDelayed(() -> startShowView(), 500);
                        }
                    });
                    viewUpdateDialogFragmentDelegate.showView();
                } else if (viewModule.view instanceof PopupWindow) {
                    if (!isInHomePage && viewModule.onlyShowInHome) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    if (isInHomePage && viewModule.onlyShowNotInHome) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    PopupWindow popupWindow = (PopupWindow) viewModule.view;
                    popupWindow.setOnDismissListener(() -> {
                        hasViewShow = false;
                        mCurrentView = null;
                        viewModule.onViewDismiss(viewModule.view);
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                    });
                    viewModule.onViewShow();
                } else if (viewModule.view instanceof HomeBottomMessageView) {
                    if (!isInHomePage) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    HomeBottomMessageView homeBottomMessageView = (HomeBottomMessageView) viewModule.view;
                    homeBottomMessageView.setOnMessageViewHideListener(() -> {
                        hasViewShow = false;
                        mCurrentView = null;
                        viewModule.onViewDismiss(viewModule.view);
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                    });
                    viewModule.onViewShow();
                } else if (viewModule.view instanceof HomeViewGuideManager) {
                    if (!isInHomePage) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    if (activity instanceof MainActivity) {
                        HomeViewGuideManager.INSTANCE.start((MainActivity) activity, () -> {
                            hasViewShow = false;
                            mCurrentView = null;
                            Handler handler = new Handler();
                            handler.postDelayed(this::startShowView, 500);
                            return null;
                        });
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                        addView(viewModule);
                        return;
                    }
                } else if (viewModule.view instanceof SeverelyChurnedUsersGuideManager) {
                    if (!isInHomePage) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    if (activity instanceof MainActivity) {
                        SeverelyChurnedUsersGuideManager.INSTANCE.start((MainActivity) activity, () -> {
                            hasViewShow = false;
                            mCurrentView = null;
                            Handler handler = new Handler();
                            handler.postDelayed(this::startShowView, 500);
                            return null;
                        });
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                        addView(viewModule);
                        return;
                    }
                } else if (viewModule.view instanceof HomeTabView) {
                    // On the home page this module is dropped, not requeued, and a refreshing pass
                    // is scheduled. Elsewhere on MainActivity the income guide runs on this tab
                    // view.
                    if (isInHomePage) {
                        hasViewShow = false;
                        mCurrentView = null;
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                        return;
                    } else {
                        Activity activity = AppContext.getInstance().getCurrentActivity();
                        if (activity instanceof MainActivity) {
                            IncomeNewUserGuideManager.INSTANCE.start((MainActivity) activity, (View) viewModule.view, () -> {
                                hasViewShow = false;
                                mCurrentView = null;
                                Handler handler = new Handler();
                                handler.postDelayed(this::startShowView, 500);
                                return null;
                            });
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(this::startShowView, 500);
                            addView(viewModule);
                            return;
                        }
                    }
                } else if (viewModule.view instanceof View) {
                    if (!isInHomePage) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    if (activity instanceof MainActivity) {
                        HomeNewUserGuideManager.INSTANCE.start((MainActivity) activity, (View) viewModule.view, () -> {
                            hasViewShow = false;
                            mCurrentView = null;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> startShowView(), 500);
                            return null;
                        });
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                        addView(viewModule);
                        return;
                    }
                } else if (viewModule.view instanceof NewHomeGuideManager) {
                    if (!isInHomePage) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startShowView(false), 500);
                        addView(viewModule);
                        return;
                    }
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    if (activity instanceof MainActivity) {
                        NewHomeGuideManager.INSTANCE.start((MainActivity) activity, () -> {
                            hasViewShow = false;
                            mCurrentView = null;
                            Handler handler = new Handler();
                            handler.postDelayed(this::startShowView, 500);
                            return null;
                        });
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(this::startShowView, 500);
                        addView(viewModule);
                        return;
                    }
                }
                // Each display path that did not return marks the module current and blocks later
                // passes until its callback clears hasViewShow.
                mCurrentView = viewModule;
                hasViewShow = true;
            }
        } catch (Exception e) {

        }
    }

    public MainTab getMainTab() {
        return mainTab;
    }

    public void setMainTab(MainTab mainTab) {
        this.mainTab = mainTab;
    }

    /**
     * Empties the queue and closes the gate both locally and in KvStore, so later passes return
     * early until the flag is set true again. mCurrentView is left unchanged.
     */
    public void clearGlobalDialog() {
        if (mViewModuleList != null) {
            mViewModuleList.clear();
        }
        isUpdateCallback = false;
        hasViewShow = false;
        KvStore.getCrossProcess().setBool("key_version_uddate_sign", false);
    }

    /**
     * Creates the list lazily so the status helpers can loop without null checks. It returns the
     * live queue, so a caller's changes affect what is shown.
     */
    public LinkedList<ViewModule> getViewModuleList() {
        if (mViewModuleList == null) {
            mViewModuleList = new LinkedList<>();
        }
        return mViewModuleList;
    }
}

/*
 * Builds a scrolling carousel component: each child protocol becomes a component whose view is
 * placed in a MarqueeView. In horizontal step mode with a page control, that MarqueeView is
 * wrapped in a FrameLayout together with a dot, number or line indicator. initViews chooses the
 * container, setProtocol configures scrolling and rebuilds the children, and attachViews places
 * the marquee and the indicator in the wrapper; setProtocol dereferences marqueeView, so initViews
 * must run before it. MarqueeView calls back through ChangePositionListener to move the indicator,
 * tell visible children they are shown, and report edges, starts and stops. startShow and
 * resetShow fade the marquee in and out over 500 ms, and callAutoScrollEnd passes the end of a
 * blinking cycle to an AutoScrollListener.
 */
package com.synerel.lightart.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synerel.lightart.LAView;
import com.synerel.lightart.ViewTags;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAMarqueeProtocol;
import com.synerel.lightart.protocol.LAPageControl;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.view.MarqueeIndicator;
import com.synerel.lightart.view.MarqueeLineIndicator;
import com.synerel.lightart.view.MarqueeTextIndicator;
import com.synerel.lightart.view.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import utils.ColorUtils;
import utils.DimenUtils;

/**
 * Acts as the MarqueeView's listener, so every position, edge, visibility and start/stop event
 * from the scroller arrives in the overrides below.
 */
public class LAMarquee extends LAViewComponent implements MarqueeView.ChangePositionListener {

    /**
     * Either is the container itself or is the wrapper's first child; every other method reaches
     * the scroller through this field.
     */
    private MarqueeView marqueeView;

    //点指示器
    private MarqueeIndicator dotIndicator;

    //数字指示器
    private MarqueeTextIndicator textIndicator;

    //线条指示器
    private MarqueeLineIndicator lineIndicator;

    // 等待几个停留循环后显示组件
    private int waitShowInterval;
    // 出现的时候是否闪烁，"1"表示闪烁
    private String alternating;

    public LAMarquee(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
    }

    @Override
    protected void initViews(Context context) {
        // A null protocol or an empty direction falls to the outer else branch, so the marquee
        // then becomes the container directly.
        LAMarqueeProtocol protocol = (LAMarqueeProtocol) this.protocol;

        // 分步左右滚动且有页码指示器时，添加一个父布局包裹住MarqueeView和indicator
        if (protocol != null
                && !TextUtils.isEmpty(protocol.getDirection())) {

            // attachViews tests these same conditions and then casts container to FrameLayout, so
            // the two checks must stay identical.
            if (protocol.getComponents() != null && protocol.getComponents().size() > 0
                    && protocol.getPageControl() != null
                    && "step".equals(protocol.getMode())
                    && ("left".equals(protocol.getDirection()) || "right".equals(protocol.getDirection()))) {
                container = new FrameLayout(context);
                marqueeView = new MarqueeView(context);
                marqueeView.setChangePositionListener(this);
            } else {
                marqueeView = new MarqueeView(context);
                container = marqueeView;
            }
        } else {
            marqueeView = new MarqueeView(context);
            container = marqueeView;
        }
        // Set in every branch, so the marquee reports positions, edges and visible views even when
        // no wrapper is used.
        marqueeView.setChangePositionListener(this);
    }

    @Override
    protected void attachViews(Context context) {

        LAMarqueeProtocol protocol = (LAMarqueeProtocol) this.protocol;
        if (protocol != null
                && !TextUtils.isEmpty(protocol.getDirection())
                && protocol.getComponents() != null
                && protocol.getComponents().size() > 0
                && protocol.getPageControl() != null
                && "step".equals(protocol.getMode())
                && ("left".equals(protocol.getDirection()) || "right".equals(protocol.getDirection()))) {

            addMarqueeView(protocol);
            addPageControl(context, protocol);
        }
    }

    // 添加marquee
    private void addMarqueeView(LAMarqueeProtocol protocol) {
        // Starts from the pixel bounds, then falls back to WRAP_CONTENT on an axis whose percent
        // string is empty; for example, width 300 with an empty mWidthPercent ends up
        // WRAP_CONTENT.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(protocol.getBounds().mWidth, protocol.getBounds().mHeight);

        if (TextUtils.isEmpty(protocol.getBounds().mWidthPercent))
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (TextUtils.isEmpty(protocol.getBounds().mHeightPercent))
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ((FrameLayout) container).addView(marqueeView, lp);
    }

    // 添加pageControl
    private void addPageControl(Context context, LAMarqueeProtocol protocol) {
        LAPageControl pageControl = protocol.getPageControl();
        // The wrapper only needs one component, but an indicator needs at least two, so a single
        // page gets a wrapper with no indicator.
        if (protocol.getComponents() != null && protocol.getComponents().size() > 1 && pageControl != null) {
            if (pageControl.type != null) {
                //pagecontrol 点初始化
                if ("0".equals(pageControl.type)) {
                    dotIndicator = new MarqueeIndicator(context);
                    // The three colors are border, normal and selected, each parsed from the page
                    // control's circle fields.
                    dotIndicator.setColor(ColorUtils.parseColor((pageControl.circleBorderColor)), ColorUtils.parseColor((pageControl.circleNormalColor)), ColorUtils.parseColor((pageControl.circleSelectedColor)));
                    // One dot for each child component, matching the position values later passed
                    // to setSeletion.
                    dotIndicator.setCount(protocol.getComponents().size());
                    // Without a circleRadius the indicator keeps its own default radius.
                    if (!TextUtils.isEmpty(pageControl.circleRadius)) {
                        int radius = DimenUtils.toPx(laView, pageControl.circleRadius);
                        dotIndicator.setRadius(radius);
                    }

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // An 8 dp bottom margin is always applied; left or right align adds an 8 dp
                    // side margin, and any other align value, null included, centers the
                    // indicator.
                    lp.bottomMargin = DimenUtils.dpToPx(laView, 8);

                    if ("left".equals(pageControl.align)) {
                        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        lp.leftMargin = DimenUtils.dpToPx(laView, 8);
                    } else if ("right".equals(pageControl.align)) {
                        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        lp.rightMargin = DimenUtils.dpToPx(laView, 8);
                    } else {
                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    }

                    ((FrameLayout) container).addView(dotIndicator, lp);

                } else if ("1".equals(pageControl.type)) {
                    //pagecontrol 数字初始化
                    textIndicator = new MarqueeTextIndicator(context);
                    // Both values stay 0 when laView is null, which sends the size to the unscaled
                    // branch below.
                    float clientWidth = 0;
                    if (laView != null) {
                        clientWidth = laView.getNfClientWidth();
                    }
                    float baseSize = 0;
                    if (laView != null) {
                        baseSize = laView.getNfFontSize();
                    }
                    if (clientWidth > 0 && baseSize > 0) {
                        try {
                            // Scales the font relative to the client width: with clientWidth 375,
                            // textFontSize "12" and baseSize 10, the result is 10 / 375 × 12 × 10
                            // = 3.2 dp.
                            float dpSize = 10F / clientWidth * Float.parseFloat(pageControl.textFontSize) * baseSize;
                            int radius = DimenUtils.toPx(laView, dpSize + "dp");
                            textIndicator.setIndicatorTextSize(radius);
                        } catch (Exception e) {
                            // A textFontSize that is null or not a plain number makes parseFloat
                            // throw; the raw string is then converted as a dimension instead.
                            e.printStackTrace();
                            int radius = DimenUtils.toPx(laView, pageControl.textFontSize);
                            textIndicator.setIndicatorTextSize(radius);
                        }
                    } else {
                        int radius = DimenUtils.toPx(laView, pageControl.textFontSize);
                        textIndicator.setIndicatorTextSize(radius);
                    }


                    String textColor = pageControl.textColor;
                    // An empty textColor keeps the indicator's default color.
                    if (!TextUtils.isEmpty(pageControl.textColor))
                        textIndicator.setIndicatorTextColor(ColorUtils.parseColor(textColor));

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = DimenUtils.dpToPx(laView, 8);

                    if ("left".equals(pageControl.align)) {
                        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        lp.leftMargin = DimenUtils.dpToPx(laView, 8);
                    } else if ("right".equals(pageControl.align)) {
                        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        lp.rightMargin = DimenUtils.dpToPx(laView, 8);
                    } else {
                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    }

                    ((FrameLayout) container).addView(textIndicator, lp);

                } else if ("2".equals(pageControl.type)) {
                    //pagecontrol 线条初始化
                    lineIndicator = new MarqueeLineIndicator(context);
                    // Only normal and selected colors are used here; the circle color fields are
                    // reused for the line.
                    lineIndicator.setColor(ColorUtils.parseColor((pageControl.circleNormalColor)), ColorUtils.parseColor((pageControl.circleSelectedColor)));
                    lineIndicator.setCount(protocol.getComponents().size());

                    // Spans the full width 16 dp above the bottom; align is ignored for this type.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = DimenUtils.dpToPx(laView, 16);
                    lp.gravity = Gravity.BOTTOM;
                    ((FrameLayout) container).addView(lineIndicator, lp);
                }
            }
        }
    }

    @Override
    protected void setProtocol(LAProtocol protocol) {
        // The base class is updated first, then the scroller and its children are rebuilt from the
        // new protocol.
        super.setProtocol(protocol);
        LAMarqueeProtocol marqueeProtocol = (LAMarqueeProtocol) protocol;
        //设定滚动声明
        configureMarquee(marqueeProtocol);
        waitShowInterval = marqueeProtocol.getWaitShowInterval();
        alternating = marqueeProtocol.getAlternating();

        try {

            // A waiting or blinking marquee starts transparent and GONE and is registered with
            // laView for a later show; otherwise it is shown at once and unregistered.
            if (waitShowInterval > 0 || TextUtils.equals("1", alternating)) {
                marqueeView.setAlpha(0F);
                marqueeView.setVisibility(View.GONE);
                laView.addWaitShowComponent(this);
            } else {
                marqueeView.setAlpha(1F);
                marqueeView.setVisibility(View.VISIBLE);
                laView.removeWaitShowComponent(this);
            }
            // Pushed on every protocol update, so laView and the marquee always hold the latest
            // blink and wait settings.
            laView.setAlternating(alternating);
            marqueeView.setAlternating(alternating);
            laView.setHasMarquee(true);
            laView.setWaitShowInterval(waitShowInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureMarquee(LAMarqueeProtocol protocol) {

        // Each setter returns the MarqueeView, so the chain configures one instance; distance is
        // converted to pixels first.
        marqueeView
                .setMode(protocol.getMode())
                .setDirection(protocol.getDirection())
                .setInterval(protocol.getInterval())
                .setStepInterval(protocol.getStepInterval())
                .setDistance(DimenUtils.toPx(laView, protocol.getDistance()))
                .setCircular(protocol.isCircular());


        // Children are added only after mode, direction and intervals are set.
        addComponents(protocol);

    }

    private void addComponents(LAMarqueeProtocol protocol) {
        //如果原有view的child不为空，先停掉滚动并且清除所有child
        if (marqueeView.getChildCount() > 0) {
            marqueeView.tryStop();
            components.clear();
            marqueeView.removeAllViews();
        }

        // An empty list leaves the marquee with no children; a null list fails on this call.
        if (protocol.getComponents().size() == 0)
            return;

        // Iterates over a copy of the protocol's list rather than the list itself.
        List<LAProtocol> compentProts = new ArrayList<>(protocol.getComponents());
        for (int i = 0; i < compentProts.size(); i++) {
            LAProtocol cProt = compentProts.get(i);
            LAComponent component = ComponentFactory.create(laView, cProt);
            // The order matters: init before getView creates the view, and bind runs only after
            // the view is attached to the marquee.
            component.init();
            components.add(component);
            MarqueeView.LayoutParams layoutParams = new MarqueeView.LayoutParams(cProt.getBounds().mWidth, cProt.getBounds().mHeight);
            // Storing the component in the layout params lets notifyVisibleComponents map a
            // visible view back to its component.
            layoutParams.laComponent = component;
            // Negative bound values are replaced by WRAP_CONTENT on that axis.
            if (cProt.getBounds().mWidth < 0) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (cProt.getBounds().mHeight < 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            View subView = component.getView();
            // Tags each view with its position i in the child list.
            subView.setTag(ViewTags.ITEM_INDEX, i);
            marqueeView.addView(subView, layoutParams);
            // Each child is bound to the marquee's own protocol, not to its own cProt.
            component.bind(protocol);
        }
    }

    // 通知可见范围的组件执行onVisible方法
    private void notifyVisibleComponents(List<View> list) {

        // A hidden marquee (GONE while waiting to show) notifies nobody.
        if (marqueeView.getVisibility() == View.VISIBLE) {
            for (View tempView : list) {

                // Relies on every child carrying the MarqueeView.LayoutParams set in
                // addComponents.
                LAComponent component = ((MarqueeView.LayoutParams) tempView.getLayoutParams()).laComponent;
                if (component != null) {
                    component.onVisible();
                }
            }
        }
    }


    @Override
    public void onProtocolUpdated(LAProtocol cur) {
        super.onProtocolUpdated(cur);

        try {
            // Exceptions while resizing are printed and swallowed, so a protocol update still
            // completes.
            updateLayoutParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLayoutParams() {
        if (marqueeView == null) return;

        ViewGroup.LayoutParams layoutParams = marqueeView.getLayoutParams();
        // Creates FrameLayout params when none exist yet, otherwise edits the existing ones in
        // place; unlike addMarqueeView, the raw bounds are used with no WRAP_CONTENT fallback.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(protocol.getBounds().mWidth, protocol.getBounds().mHeight);
        } else {
            layoutParams.width = protocol.getBounds().mWidth;
            layoutParams.height = protocol.getBounds().mHeight;
        }
        // Setting the params again makes the view lay out with the new size.
        marqueeView.setLayoutParams(layoutParams);
    }


    @Override
    public void onChangePosition(int total, int position) {
        // Only one indicator is created for a given type, so at most one branch runs; only the
        // number indicator also receives the total.
        if (dotIndicator != null) {
            dotIndicator.setSeletion(position);
        } else if (textIndicator != null) {
            textIndicator.setSelect(position, total);

        } else if (lineIndicator != null) {
            lineIndicator.setSeletion(position);
        }
    }

    @Override
    public void onVisibleViewsChanged(List<View> list) {
        notifyVisibleComponents(list);
    }

    /**
     * Both animators are created once on first use and reused afterwards.
     */
    ObjectAnimator showAnimator; // 显示的动画
    ObjectAnimator hideAnimator; // 隐藏的动画

    public void startShow() {
        if (marqueeView == null) return;
        Log.d("LAView", "LaMarquee startShow");
        try {
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(marqueeView, "alpha", 0F, 1F);
            }
            showAnimator.setDuration(500);
            // When the fade-in ends, the marquee is made visible and scrolling is tried.
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (marqueeView != null) {
                        marqueeView.setVisibility(View.VISIBLE);
                        marqueeView.tryStart();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Three cases: visible and fading out, where the fade-out is cancelled and the fade-in
            // restarts from transparent; visible and steady, where scrolling starts at once with
            // no fade; or hidden, where it is shown transparent and faded in.
            if (marqueeView.getVisibility() == View.VISIBLE) {
                if (hideAnimator != null && hideAnimator.isRunning()) {
                    hideAnimator.cancel();
                    marqueeView.setAlpha(0F);
                    // ValueAnimator.cancel runs the cancel callback and then the end callback, and
                    // the end callback sets GONE, so visibility is restored here before fading in.
                    marqueeView.setVisibility(View.VISIBLE);
                    if (showAnimator.isRunning()) {
                        showAnimator.cancel();
                    }
                    showAnimator.start();
                } else {
                    marqueeView.tryStartNow();
                }
            } else {
                // 防止重复执行动画
                marqueeView.setAlpha(0F);
                marqueeView.setVisibility(View.VISIBLE);
                if (showAnimator.isRunning()) {
                    showAnimator.cancel();
                }
                showAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渐隐并隐藏轮播视图
     */
    public void resetShow() {
        if (marqueeView == null) return;
        Log.d("LAView", "LaMarquee resetShow");
        try {
            if (hideAnimator == null) {
                // Fades from fully opaque to transparent over 500 ms; scrolling is not stopped
                // here.
                hideAnimator = ObjectAnimator.ofFloat(marqueeView, "alpha", 1F, 0F);
            }
            hideAnimator.setDuration(500);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // Once faded out, the marquee leaves the layout and stops receiving visibility
                    // notifications.
                    marqueeView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                    // Runs when startShow interrupts the fade, keeping the marquee visible for the
                    // new fade-in.
                    marqueeView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            hideAnimator.start();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onReachEdge(int itemCount, int position) {
        // A right-moving marquee ends at position 1 and a left-moving one at the last index; with
        // 4 items moving left, that is position 3.
        if (TextUtils.equals(((LAMarqueeProtocol) this.protocol).getDirection(), "right")) {
            if (position == 1) {
                callAutoScrollEnd();
            }
        } else if (TextUtils.equals(((LAMarqueeProtocol) this.protocol).getDirection(), "left")) {
            if (position == itemCount - 1) {
                callAutoScrollEnd();
            }
        }
    }

    @Override
    public void onBoundsChanged(LABounds bounds) {
        super.onBoundsChanged(bounds);
        // Only the wrapper layout has an indicator, so only then is scrolling restarted and the
        // indicator resized after the bounds change.
        if (dotIndicator != null || textIndicator != null || lineIndicator != null) {
            marqueeView.tryStop();
            marqueeView.resume();
            marqueeView.resizeIndictor();
        }
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        Log.d("LAView", laView + "LaMarquee startAnimation");
        // A hidden marquee does not scroll here; it starts when startShow's fade-in ends.
        if (marqueeView != null && marqueeView.getVisibility() == View.VISIBLE) {
            marqueeView.tryStart();
        }
    }

    @Override
    public void endAnimation() {
        super.endAnimation();

        // 为闪动有单独处理
        if (TextUtils.equals(alternating, "1")) {
            if (marqueeView != null) {
                Log.d("LAView", laView + "LaMarquee endAnimation");
                marqueeView.stop();
            }
        } else {
            if (marqueeView != null) {
                marqueeView.tryStop();
            }
        }
    }

    // 设置自动滚动监听器
    public void setAutoScrollListener(AutoScrollListener listener) {
        autoScrollListener = listener;
    }

    /**
     * While null, start, stop and end events are dropped.
     */
    private AutoScrollListener autoScrollListener;

    @Override
    public void onMarqueeStop() {
        if (autoScrollListener != null) {
            autoScrollListener.onScrollStop();
        }
    }

    @Override
    public void onMarqueeStart() {
        if (autoScrollListener != null) {
            autoScrollListener.onScrollStart();
        }
    }

    // 回调给外面到达了最后一帧图
    public void callAutoScrollEnd() {
        // Acts only for blinking marquees: scrolling stops, and onAutoScrollEnd is delivered after
        // the step interval, for example 3 s for a stepInterval of 3000.
        if (container != null && TextUtils.equals("1", alternating)) {
            Log.d("LAView", "LaMarquee callAutoScrollEnd");
            marqueeView.stop();
            // 获取stepInterval毫秒后再回调外界
            int stepInterval = marqueeView.getStepInterval();
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the delayed task runs, so a listener set during
                    // the delay still receives the call.
                    if (autoScrollListener != null) {
                        autoScrollListener.onAutoScrollEnd();
                    }
                }
            }, stepInterval);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (marqueeView != null) {
            // Posting defers the lookup until the view's queue runs, after pending layout work, so
            // the visible list reflects the children as laid out.
            marqueeView.post(new Runnable() {
                @Override
                public void run() {
                    if (marqueeView != null)
                        notifyVisibleComponents(marqueeView.getVisibleViewList(true));
                }
            });
        }
    }

    /**
     * 自动滚动监听器
     */
    public interface AutoScrollListener {
        void onAutoScrollEnd();

        void onScrollStart();

        void onScrollStop();
    }
}

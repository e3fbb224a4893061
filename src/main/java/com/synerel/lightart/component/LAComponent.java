/*
 * Binds a protocol object, which describes one UI element, to an Android view and keeps the two in
 * step. initView first calls createView and then bindProtocol. bindProtocol applies background,
 * border, dark mask, alpha, id registration, click actions, accessibility text and flex-item
 * style. update, applyLayoutParams and onParentBoundsChanged turn the protocol's bounds into
 * either LayoutParams or Yoga style, depending on whether a yogaNode was created in the
 * constructor. An RCRelativeLayout wrapper is created lazily for rounded strokes or a dark mask;
 * once it exists, getRenderView hands it out in place of the inner view and the layout methods
 * move position and size onto it. Exposure and click statistics go to the LAView's ChannelAdapter,
 * tagged with an index path built by walking up the parent components.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.synerel.lightart.LAView;
import com.synerel.lightart.TagKeys;
import com.synerel.lightart.animation.AnimationHolder;
import com.synerel.lightart.animation.LAAnimations;
import com.synerel.lightart.flex.view.FlexYogaLayout;
import com.synerel.lightart.protocol.LABackgroundGradient;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAGroupProtocol;
import com.synerel.lightart.protocol.LAImageProtocol;
import com.synerel.lightart.protocol.LALabelProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LATraits;
import com.synerel.lightart.view.LAGradientDrawable;
import com.synerel.lightart.view.RCRelativeLayout;

import action.LAAction;
import style.flex.FlexGroupProtocol;
import style.flex.YogaStyleMapper;
import app.dispatch.ChannelAdapter;
import util.BoundsHelper;
import util.ColorParser;
import util.CornerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base class for every component; subclasses replace createView and may override supportsReuse,
 * adjustLayoutParams, getOverrideLayoutParams, onAttach and onDetach.
 */
public class LAComponent {

    /**
     * Inner view made by createView; bindProtocol and the layout methods use it directly, so
     * createView must have run before them.
     */
    protected View view;

    /**
     * Created on demand by applyDarkMask or applyRoundedStroke and never cleared here; while
     * non-null it takes the margins and is the view returned by getRenderView.
     */
    protected RCRelativeLayout wrapper = null;

    protected LAProtocol protocol;
    /**
     * Non-null only when the constructor saw a FlexGroupProtocol, and then it selects the Yoga
     * path in update, applyLayoutParams and onParentBoundsChanged.
     */
    protected YogaNode yogaNode;

    protected LAView laView;

    /**
     * Time in milliseconds of the last click that passed the throttle; it starts at 0, so the
     * first click passes unless the throttle time exceeds the current epoch time.
     */
    protected long lastClickTime;

    protected LAComponent parentComponent;

    protected LAAction.ActionCallback actionCallback;

    protected AnimationHolder animationHolder = new AnimationHolder();
    //为false时,control event 全部不触发,不发编码逻辑
    protected boolean clickEnabled = true;
    /**
     * Filled by bindProtocol with the FlexYogaLayout's node, keyed by the protocol passed in, so
     * each rebind with a new protocol adds an entry.
     */
    protected final Map<LAProtocol, YogaNode> yogaNodeMap = new HashMap<>();

    public LAComponent(LAView view, LAProtocol protocol) {
        laView = view;
        this.protocol = protocol;
        // A node is needed both for a flex group itself and for each direct child of one, because
        // the child's flex-item style lives on its own node.
        if (protocol instanceof FlexGroupProtocol || protocol.getParentProtocol() instanceof FlexGroupProtocol) {
            yogaNode = YogaStyleMapper.createDefaultNode();
        }
    }

    /**
     * Starts from the attached parent's real size; if either side is still 0 (not laid out or
     * detached), both sides are replaced by the parent's override params for a TabComponent or
     * else by the parent protocol's bounds. Example: parent measured 720 by 0 gives the parent
     * protocol's bounds, not 720 by anything.
     */
    protected LABounds getParentBounds() {
        LABounds parentBounds = new LABounds();
        if (view.getParent() != null) {
            parentBounds.mWidth = ((ViewGroup) view.getParent()).getWidth();
            parentBounds.mHeight = ((ViewGroup) view.getParent()).getHeight();
        }
        if (parentComponent != null && parentComponent.getProtocol() != null && (parentBounds.mWidth == 0 || parentBounds.mHeight == 0)) {
            if (parentComponent instanceof TabComponent) {
                ViewGroup.LayoutParams pLayoutParams = ((TabComponent) parentComponent).getOverrideLayoutParams();
                parentBounds.mWidth = pLayoutParams.width;
                parentBounds.mHeight = pLayoutParams.height;
            } else {
                parentBounds = parentComponent.getProtocol().getBounds();
            }
        }
        return parentBounds;
    }


    public LAProtocol getProtocol() {
        return protocol;
    }

    public LAAction.ActionCallback getActionCallback() {
        return actionCallback;
    }

    public YogaNode getYogaNode() {
        return yogaNode;
    }

    /** 把父组件的 traits 继承给没有自己 traits 的子组件 */
    public void inheritTraits(LAGroupProtocol protocol) {
        if (protocol == null || protocol.getComponents() == null) {
            return;
        }
        for (LAProtocol componentProtocol : protocol.getComponents()) {
            if (LATraits.isNotSet(componentProtocol.getTraits()) &&
                    !LATraits.isNotSet(protocol.getTraits())) {
                componentProtocol.setTraits(protocol.getTraits());
            }
            if (componentProtocol instanceof LAGroupProtocol) {
                inheritTraits((LAGroupProtocol) componentProtocol);
            }
        }
    }

    protected void bindProtocol(final LAProtocol protocol) {

        // The first component bound on this LAView latches the read-text setting; later components
        // do not change it.
        if (!laView.isHasCheckEnableReadText()){
            laView.setHasCheckEnableReadText(true);
            laView.setEnableReadText(protocol.isEnableReadText());
        }

        applyBackground(protocol);

        String alpha = protocol.getAlpha();
        if (!TextUtils.isEmpty(alpha)) {
            // Float.parseFloat throws NumberFormatException for a non-numeric alpha; an empty
            // alpha resets to 1 so a rebind without alpha does not keep an older value.
            view.setAlpha(Float.parseFloat(alpha));
        } else {
            view.setAlpha(1.0f);
        }

        String id = protocol.getComponentId();
        if (!TextUtils.isEmpty(id)) {
            // The id becomes the view tag and registers this component on the LAView, so later
            // lookups by that id find this component.
            view.setTag(id);
            laView.setComponent(id, this);
        }

        // Actions are bound before accessibility, so updateAccessibility can replace the content
        // description that bindClickListener set from child labels.
        bindActions(protocol);

        if (laView.isEnableReadText()){
            updateAccessibility();
        }

        if (null != protocol.getLAFlexItem()) {
            protocol.getLAFlexItem().apply(this.yogaNode, protocol, laView);
        }

        if (view instanceof FlexYogaLayout) {
            // Only views that are themselves FlexYogaLayout record their node; leaf views inside a
            // flex group are found through FlexGroupComponent instead.
            yogaNodeMap.put(protocol, ((FlexYogaLayout) view).mYogaNode);
        }
    }

    public boolean supportsReuse() {
        return false;
    }

    /**
     * A light trait always wins; otherwise a dark trait or the LAView's dark mode makes it dark.
     * Example: traits light with dark mode on gives false, while no traits with dark mode on gives
     * true.
     */
    protected boolean isDarkTheme(LAProtocol protocol) {
        String traits = protocol.getTraits();
        return !LATraits.isLight(traits) && (LATraits.isDark(traits) || laView.isDarkMode());
    }

    /**
     * A dark variant is used only when it is non-empty and the theme is dark, so an empty dark
     * color falls back to the normal one.
     */
    protected boolean hasDarkColor(String darkColor, LAProtocol protocol) {
        return !TextUtils.isEmpty(darkColor) && isDarkTheme(protocol);
    }

    /**
     * Negative bounds mean a size still unresolved; measure(0, 0) is an UNSPECIFIED measure in
     * both directions, and a side is filled only when it was negative and the measurement is above
     * 0, so a view measuring 0 stays negative.
     */
    public void measureIntrinsicBounds(LAProtocol protocol) {
        if (protocol.getBounds().mWidth < 0 || protocol.getBounds().mHeight < 0) {
            view.measure(0, 0);
            if (protocol.getBounds().mWidth < 0 && view.getMeasuredWidth() > 0) {
                protocol.getBounds().mWidth = view.getMeasuredWidth();
            }
            if (protocol.getBounds().mHeight < 0 && view.getMeasuredHeight() > 0) {
                protocol.getBounds().mHeight = view.getMeasuredHeight();
            }
        }
    }

    /**
     * Stores the new protocol, rebinds all visual state, resolves bounds against the parent, then
     * either copies Yoga style to the live node or writes the bounds into LayoutParams.
     */
    public void update(LAProtocol protocol) {

        this.protocol = protocol;
        bindProtocol(protocol);

        BoundsHelper.resolveBounds(laView, getParentBounds(), protocol.getBounds());

        if (getYogaNode() != null) {
            YogaNode node = null;
            // A flex container owns its node; a leaf inside a flex group has its node looked up
            // from the parent group by view.
            if (view instanceof FlexYogaLayout) {
                node = ((FlexYogaLayout) view).getYogaNode();
            } else if (parentComponent instanceof FlexGroupComponent) {
                FlexGroupComponent flexGroupComponent = (FlexGroupComponent) parentComponent;
                node = flexGroupComponent.findYogaNode(view);
            }

            if (node != null) {
                // Copies the style computed on this component's node onto the node that actually
                // takes part in layout.
                node.copyStyle(getYogaNode());
            }

            if (parentComponent instanceof FlexGroupComponent) {
                ((FlexGroupComponent) parentComponent).refreshTextNodes(view, this);
            }

            measureIntrinsicBounds(protocol);
        } else {
            measureIntrinsicBounds(protocol);

            // Without LayoutParams the view is not attached yet, and the wrapper is skipped as
            // well.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                return;
            }

            // A view holding a descendant tagged LAHTMLView keeps its current size;
            // setLayoutParams is still called so a layout pass is requested.
            if (view.findViewWithTag("LAHTMLView") == null) {
                lp.width = protocol.getBounds().mWidth;
                lp.height = protocol.getBounds().mHeight;
            }
            view.setLayoutParams(lp);

            if (wrapper != null) {
                ViewGroup.LayoutParams wrapperLayoutParams = wrapper.getLayoutParams();
                if (wrapperLayoutParams == null) {
                    return;
                }
                if (wrapper.findViewWithTag("LAHTMLView") == null) {
                    wrapperLayoutParams.width = protocol.getBounds().mWidth;
                    wrapperLayoutParams.height = protocol.getBounds().mHeight;
                }
                wrapper.setLayoutParams(wrapperLayoutParams);
            }
        }
    }

    /**
     * A Yoga child of a FlexGroupComponent only syncs Yoga layout and returns. A Yoga node under
     * any other parent, or no node at all, falls through to plain LayoutParams with FrameLayout
     * margins.
     */
    public void applyLayoutParams() {

        if (yogaNode != null) {
            YogaStyleMapper.applyFlexStyle(protocol, yogaNode);
            // 只有 Yoga 直接管理布局时才需要主动触发重新布局
            if (parentComponent instanceof FlexGroupComponent) {
                syncYogaLayout();
                return;
            }
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }

        lp.width = protocol.getBounds().mWidth;
        lp.height = protocol.getBounds().mHeight;

        if (lp instanceof FrameLayout.LayoutParams) {
            // With a wrapper the position moves onto the wrapper and the inner view sits at 0,0
            // inside it. Example: coordinates 20,40 give the wrapper margins 20,40 and the view
            // 0,0.
            if (wrapper == null) {
                ((FrameLayout.LayoutParams) lp).leftMargin = protocol.getBounds().mCoordinateX;
                ((FrameLayout.LayoutParams) lp).topMargin = protocol.getBounds().mCoordinateY;
            } else {
                ((FrameLayout.LayoutParams) lp).leftMargin = 0;
                ((FrameLayout.LayoutParams) lp).topMargin = 0;
            }
        }

        view.setLayoutParams(lp);

        if (wrapper != null) {
            ViewGroup.LayoutParams wrapperLayoutParams = wrapper.getLayoutParams();
            if (wrapperLayoutParams == null) {
                return;
            }

            wrapperLayoutParams.width = protocol.getBounds().mWidth;
            wrapperLayoutParams.height = protocol.getBounds().mHeight;
            if (wrapperLayoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) wrapperLayoutParams).leftMargin = protocol.getBounds().mCoordinateX;
                ((FrameLayout.LayoutParams) wrapperLayoutParams).topMargin = protocol.getBounds().mCoordinateY;
            }
            wrapper.setLayoutParams(wrapperLayoutParams);
        }
    }

    /**
     * 根据父容器尺寸重新计算百分比尺寸
     */
    public void onParentBoundsChanged(LABounds parentBounds) {
        if (view == null) {
            return;
        }

        // 重新计算百分比尺寸
        BoundsHelper.resolveBounds(laView, parentBounds, protocol.getBounds());
        protocol.getBounds().mMaxWidth = BoundsHelper.resolvePercentSize(laView, parentBounds, protocol.getBounds().mMaxWidthPercent, true);
        protocol.getBounds().mMaxHeight = BoundsHelper.resolvePercentSize(laView, parentBounds, protocol.getBounds().mMaxHeightPercent, false);

        if (yogaNode != null) {
            // 始终同步 Yoga 节点样式
            YogaStyleMapper.applyFlexStyle(protocol, yogaNode);
            // 只有 Yoga 直接管理布局时才需要主动触发重新布局
            if (parentComponent instanceof FlexGroupComponent) {
                syncYogaLayout();
                return;
            }
        }

        // Unlike applyLayoutParams, only percentage-based sides keep pixel values here; the rest
        // become WRAP_CONTENT.
        applyBoundsToLayoutParams(view);

        if (wrapper != null) {
            applyBoundsToLayoutParams(wrapper);
        }
    }

    public void startAnimations() {
        LAAnimations animations = protocol.getAnimations();
        // Starting or stopping is skipped when there are no animations, so the protocol's
        // animation list must not be null once animations exist.
        if (animations != null && animations.getAnimationList().size() > 0) {
            animations.start(this);
        }
    }

    /** 按百分比把 bounds 数值写入 view 的 LayoutParams，未设置百分比时为 WRAP_CONTENT */
    private void applyBoundsToLayoutParams(View targetView) {
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp == null) {
            return;
        }

        if (TextUtils.isEmpty(protocol.getBounds().mHeightPercent)) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = protocol.getBounds().mHeight;
        }

        if (TextUtils.isEmpty(protocol.getBounds().mWidthPercent)) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = protocol.getBounds().mWidth;
        }

        targetView.setLayoutParams(lp);
    }

    public void stopAnimations() {
        LAAnimations animations = protocol.getAnimations();
        if (animations != null && animations.getAnimationList().size() > 0) {
            animations.stop(this);
        }
    }

    /**
     * Hook that does nothing in the base class, left for subclasses to adjust FrameLayout params.
     */
    public void adjustLayoutParams(FrameLayout.LayoutParams lp) {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    /**
     * 设置控件是否可点击
     * @param clickEnabled true:可点击,false:不可点击
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /**
     * Runs when either side has no percentage. Width is replaced by any positive measurement, but
     * height only grows: lp.height 100 with measured 80 stays 100, measured 120 gives 120 and
     * updates the bounds. MATCH_PARENT and WRAP_CONTENT are negative, so any positive measurement
     * replaces them.
     */
    protected void measureWrapContent() {

        if (TextUtils.isEmpty(protocol.getBounds().mWidthPercent) || TextUtils.isEmpty(protocol.getBounds().mHeightPercent)) {

            //未设置百分比时,采用真实测量值
            view.measure(0, 0);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                return;
            }

            if (TextUtils.isEmpty(protocol.getBounds().mWidthPercent)) {
                if (view.getMeasuredWidth() > 0) {
                    lp.width = view.getMeasuredWidth();
                    protocol.getBounds().mWidth = lp.width;
                }
            }

            if (TextUtils.isEmpty(protocol.getBounds().mHeightPercent)) {
                if (view.getMeasuredHeight() > 0 && lp.height < view.getMeasuredHeight()) {
                    lp.height = view.getMeasuredHeight();
                    protocol.getBounds().mHeight = lp.height;
                }
            }

            view.setLayoutParams(lp);
        }
    }

    protected void applyGradient(LAProtocol protocol) {

        // The background object is read before the null check on view, so getBackground() must not
        // return null here.
        LABackgroundGradient gradient = protocol.getBackground().mGradient;
        if (view == null || gradient == null) {
            return;
        }

        int[] colors;
        // Dark colors are used only when they are given and the theme is dark; otherwise the light
        // list is used even in dark mode.
        if (gradient.dark_colors == null || !isDarkTheme(protocol)) {
            colors = LABackgroundGradient.parseColors(gradient.colors);
        } else {
            colors = LABackgroundGradient.parseColors(gradient.dark_colors);
        }

        LAGradientDrawable drawable
                = new LAGradientDrawable(gradient.start_x,
                gradient.start_y,
                gradient.end_x,
                gradient.end_y,
                colors,
                gradient.locations);

        view.setBackgroundDrawable(drawable);
    }

    /**
     * Picks the dark background color if it applies. A gradient beats a plain color, and with
     * neither the background is set transparent so older colors do not remain.
     */
    private void applyBackground(LAProtocol protocol) {

        String backgroundColor = protocol.getBackground().mColor;
        String darkBackgroundColor = protocol.getBackground().mDarkColor;
        backgroundColor = hasDarkColor(darkBackgroundColor, protocol) ? darkBackgroundColor : backgroundColor;
        if (protocol.hasGradient()) {
            applyGradient(protocol);
        } else if (!TextUtils.isEmpty(backgroundColor)) {
            view.setBackgroundColor(ColorParser.parseColor(backgroundColor));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        // Border comes after the fill because the TextView branch of applyBorder replaces the
        // background with one drawable that holds fill, stroke and corners, using the chosen
        // color.
        applyBorder(protocol, backgroundColor);

        //dark蒙层
        applyDarkMask(protocol);
    }

    /**
     * While a dark mask applies, a wrapper is created if needed and draws the mask color.
     * Otherwise an existing wrapper only has its mask set transparent and stays in place.
     */
    private void applyDarkMask(LAProtocol protocol) {
        String darkMaskColor = protocol.getDarkMaskColor();

        //dark蒙层
        if (hasDarkColor(darkMaskColor, protocol)) {
            if (wrapper == null) {
                wrapper = new RCRelativeLayout(view.getContext());
            }
            // The view is put in the wrapper only while it has no parent; a view already attached
            // elsewhere is not moved.
            if (view.getParent() == null) {
                addToWrapper(view, protocol);
            }

            wrapper.setDarkMaskColor(ColorParser.parseColor(protocol.getDarkMaskColor()));
        } else {
            if (wrapper != null) {
                wrapper.setDarkMaskColor(Color.TRANSPARENT);
            }
        }

    }

    /**
     * Three routes when corners or border are set: a TextView without gradient gets a
     * GradientDrawable background, a Fresco image that is neither GIF nor center-scaled non-square
     * gets Fresco rounding, and everything else is clipped and stroked by the wrapper.
     */
    private void applyBorder(LAProtocol protocol, String backgroundColor) {
        if (protocol.getCornerRadius().hasCornerRadius() || protocol.getBorder().hasBorder()) {
            String strokeColor = protocol.getBorder().mStrikeColor;
            String darkStrokeColor = protocol.getBorder().mDarkColor;
            strokeColor = hasDarkColor(darkStrokeColor, protocol) ? darkStrokeColor : strokeColor;
            if (view instanceof TextView && !protocol.hasGradient()) {
                GradientDrawable gd = CornerUtils.createBackgroundDrawable(protocol, strokeColor, backgroundColor);
                view.setBackgroundDrawable(gd);
            }
            //普通图片由fresco处理圆角,gif图和center缩放的图片用wrapper包裹
            else if (view instanceof SimpleDraweeView && !isGifImage(protocol) && !isCenterScaledImage(protocol)) {
                applyRoundedCorners(protocol, strokeColor, (SimpleDraweeView) view);
            } else {
                applyRoundedStroke(protocol, strokeColor);
            }
        }
    }

    /**
     * Only non-square center-scaled images need the wrapper; a square one with width equal to
     * height still uses Fresco rounding.
     */
    private boolean isCenterScaledImage(LAProtocol laProtocol) {
        return laProtocol instanceof LAImageProtocol &&
                "center".equals(((LAImageProtocol) laProtocol).getScaleType()) &&
                laProtocol.getBounds().mWidth != laProtocol.getBounds().mHeight;
    }

    /**
     * Checks the URL at index 0 as returned by ImageComponent.resolveUrl; the suffix test is
     * case-sensitive and ignores surrounding spaces.
     */
    private boolean isGifImage(LAProtocol laProtocol) {
        if (this instanceof ImageComponent && laProtocol instanceof LAImageProtocol) {
            String url = ((ImageComponent) this).resolveUrl((LAImageProtocol) laProtocol, 0);
            return !TextUtils.isEmpty(url) && url.trim().endsWith(".gif");
        }
        return false;
    }

    /**
     * Inside the wrapper the view wraps its content on each side, except a side with a percentage,
     * which takes the resolved pixel size from bounds.
     */
    private void addToWrapper(View targetView, LAProtocol protocol) {
        //如果用wrapper,自带的宽高设置为wrc,已设置的用protocol数据
        ViewGroup.LayoutParams wrapperLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!TextUtils.isEmpty(protocol.getBounds().mWidthPercent)) {
            wrapperLayoutParams.width = protocol.getBounds().mWidth;
        }

        if (!TextUtils.isEmpty(protocol.getBounds().mHeightPercent)) {
            wrapperLayoutParams.height = protocol.getBounds().mHeight;
        }

        wrapper.addView(targetView, wrapperLayoutParams);
    }

    /**
     * 设置圆角描边,wrapper包裹
     */
    private void applyRoundedStroke(LAProtocol protocol, String strokeColor) {

        if (wrapper == null) {
            wrapper = new RCRelativeLayout(view.getContext());
        }

        wrapper.setRadii(CornerUtils.getRadii(protocol));

        int borderWidth = protocol.getBorder().mStrikeWidth;
        wrapper.setStrokeWidth(borderWidth);
        if (strokeColor != null) {
            wrapper.setStrokeColor(ColorParser.parseColor(strokeColor));
        }

        if (view.getParent() == null) {
            addToWrapper(view, protocol);
        }
    }

    /**
     * 设置图片圆角+描边,fresco控制
     */
    private void applyRoundedCorners(LAProtocol protocol, String strokeColor, SimpleDraweeView draweeView) {
        int borderWidth = protocol.getBorder().mStrikeWidth;
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        float[] cornerRadii = CornerUtils.getRadii(protocol);
        roundingParams.setCornersRadii(cornerRadii[0], cornerRadii[2], cornerRadii[4], cornerRadii[6]);
        roundingParams.setBorder(ColorParser.parseColor(strokeColor), borderWidth);
        draweeView.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Order matters: createView builds the view that bindProtocol then dereferences.
     */
    public void initView() {
        createView(laView.getContext());
        bindProtocol(protocol);
    }


    /**
     * Returns the host LAView, not this component's view; use getRenderView for the view to add to
     * a parent.
     */
    public View getLAView() {
        return laView;
    }

    protected void createView(Context context) {
        view = new View(context);
    }

    /**
     * Null in the base class; getParentBounds reads it only from a TabComponent parent.
     */
    public ViewGroup.LayoutParams getOverrideLayoutParams() {
        return null;
    }

    /**
     * Same flex-item step as in bindProtocol, usable without rebinding everything else.
     */
    public void applyFlexItem(LAProtocol protocol) {
        if (null != protocol.getLAFlexItem()) {
            protocol.getLAFlexItem().apply(this.yogaNode, protocol, laView);
        }
    }

    public AnimationHolder getAnimationHolder() {
        return animationHolder;
    }

    /**
     * Tags the view, and the wrapper if any, with the Yoga node, which may be null; the wrapper is
     * also flagged with wrapperKey and returned instead of the inner view.
     */
    public View getRenderView() {
        view.setTag(TagKeys.componentKey, yogaNode);
        if (wrapper != null) {
            wrapper.setTag(TagKeys.componentKey, yogaNode);
            wrapper.setTag(TagKeys.wrapperKey, Boolean.TRUE);
            return wrapper;
        }
        return view;
    }

    /**
     * Prepends each ancestor's non-empty index followed by a colon. Example: grandparent 0, parent
     * 2, own 5 gives 0:2:5; with no own index it gives 0:2: with a trailing colon, and ancestors
     * without an index are skipped.
     */
    public String buildIndexPath() {
        String index = protocol.getIndex();
        StringBuilder indexPathStringBuilder;
        if (!TextUtils.isEmpty(index)) {
            indexPathStringBuilder = new StringBuilder(index);
        } else {
            indexPathStringBuilder = new StringBuilder();
        }

        LAComponent component = parentComponent;
        while (component != null) {
            String groupIndex = component.getProtocol().getIndex();
            if (!TextUtils.isEmpty(groupIndex)) {
                indexPathStringBuilder.insert(0, ":").insert(0, groupIndex);
            }
            component = component.getParentComponent();
        }

        return indexPathStringBuilder.toString();
    }

    public void setParentComponent(LAComponent parentComponent) {
        this.parentComponent = parentComponent;
    }

    public void setActionCallback(LAAction.ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public LAComponent getParentComponent() {
        return parentComponent;
    }

    /**
     * Each non-null action is told its component before its listener is bound; when the protocol
     * has no action map the view is made non-clickable.
     */
    private void bindActions(LAProtocol protocol) {
        Map<String, LAAction> actions = protocol.getActions();
        if (actions != null) {

            for (Map.Entry<String, LAAction> entry : actions.entrySet()) {
                String eventId = entry.getKey();
                LAAction action = entry.getValue();
                if (action != null) {
                    action.setComponent(LAComponent.this);
                    bindClickListener(eventId, action);
                }
            }
        } else {
            view.setClickable(false);
        }
    }

    /**
     * Only the click event binds a listener; scroll is accepted and does nothing. Without
     * read-text mode the click target gets a description built from its child labels.
     */
    private void bindClickListener(String eventId, final LAAction action) {
        if ("click".equals(eventId)) {

            if (!laView.isEnableReadText()) {
                updateContentDescription();
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // Example: throttle 500 with the last accepted click at 1000 ignores a click
                    // at 1400 and accepts one at 1600; clicks are also ignored while clickEnabled
                    // is false, and the click report goes out before the action runs.
                    if (currentTime - lastClickTime <= protocol.getThrottleTime() || !clickEnabled) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    reportClick();
                    action.execute();
                }
            });
        } else if ("scroll".equals(eventId)) {
        }
    }

    /**
     * Copies Yoga's computed padding onto the view, truncated to int, only when the style declares
     * padding and at least one edge is non-zero; an all-zero result leaves the view's padding
     * unchanged.
     */
    private void applyYogaPadding() {
        if (protocol.getFlexStyle().hasPadding()) {
            int left = (int) yogaNode.getLayoutPadding(YogaEdge.LEFT);
            int right = (int) yogaNode.getLayoutPadding(YogaEdge.RIGHT);
            int top = (int) yogaNode.getLayoutPadding(YogaEdge.TOP);
            int bottom = (int) yogaNode.getLayoutPadding(YogaEdge.BOTTOM);
            if (left != 0 || right != 0 || top != 0 || bottom != 0) {
                view.setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * The description goes on the wrapper when one exists, since that is the view handed out. A
     * bare image with no collected text falls back to the fixed label 图片.
     */
    private void updateContentDescription() {

        String desc = collectDescription(protocol);

        if (!TextUtils.isEmpty(desc)) {
            if (wrapper != null) {
                wrapper.setContentDescription(desc);
            } else {
                view.setContentDescription(desc);
            }
        } else {
            if (protocol instanceof LAImageProtocol && view instanceof ImageView) {
                view.setContentDescription("图片");
            }
        }
    }

    /**
     * With read text set, the inner view is announced with that text. Without it, both wrapper and
     * view are marked not important, which hides them from accessibility services.
     */
    private void updateAccessibility() {
        if (protocol != null) {
            String readText = protocol.getReadText();
            if (!TextUtils.isEmpty(readText)) {
                if (view != null) {
                    view.setContentDescription(readText);
                    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            } else {
                if (wrapper != null) {
                    wrapper.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                if (view != null) {
                    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }
        }
    }

    /**
     * Depth-first over a group's children, joining label text with a trailing space; other child
     * types are skipped, and a non-group or empty group gives an empty string. The rich-text path
     * calls setText on this component's own view when it is a TextView, and reads the text back
     * from it.
     */
    private String collectDescription(LAProtocol componentProtocol) {
        if (componentProtocol != null && componentProtocol instanceof LAGroupProtocol && ((LAGroupProtocol) componentProtocol).getComponents() != null
                && ((LAGroupProtocol) componentProtocol).getComponents().size() != 0) {

            StringBuilder descriptionBuilder = new StringBuilder();
            List<LAProtocol> protocolList = ((LAGroupProtocol) componentProtocol).getComponents();
            for (LAProtocol laProtocol : protocolList) {
                if (laProtocol instanceof LALabelProtocol) {
                    String description;
                    if (((LALabelProtocol) laProtocol).getRichText() != null) {
                        if (view instanceof TextView) {
                            CharSequence richText = buildRichText((LALabelProtocol) laProtocol);
                            ((TextView) view).setText(richText == null ? "" : richText);
                            description = ((TextView) view).getText().toString();
                        } else {
                            description = "";
                        }
                    } else {
                        description = ((LALabelProtocol) laProtocol).getTextValue();
                        // Strike-through labels are converted by BoundsHelper.toStrikeThroughText
                        // unless they contain the countdown placeholder.
                        if (!TextUtils.isEmpty(description) && !description.contains("$countdown") && ((LALabelProtocol) laProtocol).isStrikeThrough()) {
                            description = BoundsHelper.toStrikeThroughText(description).toString();
                        }
                    }

                    if (!TextUtils.isEmpty(description)) {
                        descriptionBuilder.append(description).append(" ");
                    }
                } else if (laProtocol instanceof LAGroupProtocol) {
                    String description = collectDescription(laProtocol);
                    if (!TextUtils.isEmpty(description)) {
                        descriptionBuilder.append(description).append(" ");
                    }
                }
            }

            return descriptionBuilder.toString();
        }
        return "";
    }

    /**
     * Builds one span run per segment from the running start to the running total. Example:
     * segments ab and cde give spans 0 to 2 and 2 to 5, with a final strike-through over 0 to 5
     * when set.
     */
    private SpannableStringBuilder buildRichText(LALabelProtocol labelProtocol) {

        List<LALabelProtocol.RichText> richTexts = labelProtocol.getRichText();
        if (richTexts == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int from = 0;
        int length = 0;
        for (int i = 0; i < richTexts.size(); i++) {
            LALabelProtocol.RichText richText = richTexts.get(i);
            builder.append(richText.text);
            length += richText.text.length();
            AbsoluteSizeSpan absoluteSizeSpan;
            absoluteSizeSpan = new AbsoluteSizeSpan(BoundsHelper.toPixelSize(laView, richText.font.size));
            builder.setSpan(absoluteSizeSpan, from, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String textColor = richText.font.textColor;
            String textDarkColor = richText.font.textDarkColor;
            // The dark check uses this component's protocol traits, not the label's.
            textColor = hasDarkColor(textDarkColor, protocol) ? textDarkColor : textColor;
            if (TextUtils.isEmpty(textColor)) {
                textColor = "#000000";
            }
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorParser.parseColor(textColor));

            builder.setSpan(foregroundColorSpan, from, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            StyleSpan styleSpan = null;
            // Bold takes precedence; a segment flagged both bold and italic gets only bold.
            if (richText.font.bold) {
                styleSpan = new StyleSpan(Typeface.BOLD);
            } else if (richText.font.italic) {
                styleSpan = new StyleSpan(Typeface.ITALIC);
            }
            if (styleSpan != null) {
                builder.setSpan(styleSpan, from, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from += richText.text.length();
        }


        if (labelProtocol.isStrikeThrough()) {
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            builder.setSpan(strikethroughSpan, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return builder;
    }

    /**
     * Lays out the whole Yoga tree, then requests layout only when the rounded size differs from
     * the current view size. Example: a layout width of 99.6 rounds to 100 and matches a 100 px
     * view.
     */
    private void syncYogaLayout() {
        layoutYoga();
        int width = Math.round(yogaNode.getLayoutWidth());
        int height = Math.round(yogaNode.getLayoutHeight());

        if (width != view.getWidth() || height != view.getHeight()) {
            view.requestLayout();
        }
    }

    private void layoutYoga() {
        YogaNode rootNode = findYogaRoot(this);

        if (rootNode != null) {
            // Undefined width and height let the root size itself from its own style.
            rootNode.calculateLayout(YogaConstants.UNDEFINED, YogaConstants.UNDEFINED);
        }
        applyYogaPadding();
    }

    /**
     * Walks up while the component's parent protocol is a FlexGroupProtocol and returns the node
     * of the first ancestor whose parent is not one, so each call lays out from the outermost flex
     * root.
     */
    private YogaNode findYogaRoot(LAComponent component) {
        if (component != null && component.getProtocol().getParentProtocol() instanceof FlexGroupProtocol) {
            return findYogaRoot(component.getParentComponent());
        }

        return component.getYogaNode();
    }

    /**
     * Sends the exposure only when the protocol has an expose payload, a channel exists and
     * getCpExpose() is false, then calls setSendCpExpose(true). The URL is attached only when the
     * channel is ready, and the router only when it needs a retry.
     */
    public void reportExpose() {


        if (protocol.getStatistic() == null) {
            return;
        }

        ChannelAdapter channelAdapter = laView.getBaseNativeLogCreator();
        Object object = protocol.getStatistic().mExpose;
        if (object != null && channelAdapter != null) {
            if (!protocol.getCpExpose()) {
                channelAdapter.dispatchSecondary(object, buildIndexPath(), protocol.getBusiness(), channelAdapter.isReady() ? getClickUrl() : null, channelAdapter.needsRetry() ? getClickRouter() : null);
                protocol.setSendCpExpose(true);
            }
        }
    }

    /**
     * Same attachments as reportExpose but through dispatchPrimary, and with no flag, so every
     * accepted click is reported.
     */
    public void reportClick() {


        if (protocol.getStatistic() == null) {
            return;
        }

        ChannelAdapter channelAdapter = laView.getBaseNativeLogCreator();
        Object object = protocol.getStatistic().mClick;
        if (object != null && channelAdapter != null) {
            channelAdapter.dispatchPrimary(object, buildIndexPath(), protocol.getBusiness(), channelAdapter.isReady() ? getClickUrl() : null, channelAdapter.needsRetry() ? getClickRouter() : null);
        }
    }

    /**
     * Both lookups read the click action's params; optString gives an empty string when the key is
     * missing, and null is returned only when there is no click action or no params.
     */
    private String getClickUrl() {
        Map<String, LAAction> actionMap = protocol.getActions();
        LAAction laAction = actionMap != null ? (LAAction) protocol.getActions().get("click") : null;
        if (laAction != null) {
            JSONObject params = laAction.getParams();
            if (params != null) {
                return params.optString("url");
            }
        }
        return null;
    }


    private String getClickRouter() {
        Map<String, LAAction> actionMap = protocol.getActions();
        LAAction laAction = actionMap != null ? (LAAction) protocol.getActions().get("click") : null;
        if (laAction != null) {
            JSONObject params = laAction.getParams();
            if (params != null) {
                return params.optString("viprouter");
            }
        }
        return null;
    }

    /**
     * Map keys are unique, so at most one action whose key equals type receives the data.
     */
    public void dispatchAction(String type, JSONObject data) {
        Map<String, LAAction> actionMap = protocol.getActions();
        if (actionMap != null) {

            for (Map.Entry<String, LAAction> entry : actionMap.entrySet()) {

                String action = entry.getKey();
                if (type.equals(action)) {
                    LAAction laAction = entry.getValue();
                    laAction.dispatch(data);
                }
            }
        }
    }

    /**
     * Under a GroupComponent it builds the replacement, parents and initializes it, carries over
     * the template id, then lets the group swap it in; if the factory returns null nothing
     * changes. Any other case rebuilds the LAView root from the protocol.
     */
    public void replaceWithComponent(LAProtocol protocol) {
        if (parentComponent != null && parentComponent instanceof GroupComponent) {
            LAComponent component = ComponentFactory.createComponent(laView, protocol);
            if (component != null) {
                component.setParentComponent(parentComponent);
                component.initView();
                component.getProtocol().setTemplateId(this.protocol.getTemplateId());
                ((GroupComponent) parentComponent).replaceComponent(this, component);
            }
        } else {
            laView.updateRootComponent(protocol);
        }
    }

    /**
     * Reapplies only background, border and dark mask; alpha, actions, id and layout are left as
     * they were.
     */
    public void refreshStyle(LAProtocol protocol) {
        applyBackground(protocol);
    }
}

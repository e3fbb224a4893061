/*
 * Draws one tab of the mixed stream as a centred label with a rounded underline below it, and can
 * replace the label with a remote logo image. The constructor builds a vertical container centred
 * in this frame. The container holds a 23dp host, where the text and logo overlap at the centre,
 * and a 24dp x 3dp indicator whose drawable alpha setSelected toggles. setTabLogo starts a load
 * whose callbacks take effect only while pendingLogoUrl still equals their URL. setText and the
 * text fallback clear that URL, so results that arrive later are dropped. logoContentWidth is set
 * only after a successful load and feeds getContentWidth. The width listener hears of changes only
 * from a successful load or a fallback.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import app.res2.ColorRes;
import commonres.BaseColorRes;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;

/**
 * 混排流 Tab 样式视图：
 * - 文案一档（默认）为居中文字 + 下方选中下划线指示器
 * - 文案二档（tabLogo）支持加载图片替换文字
 */
public class MixStreamTabView extends FrameLayout {

    /** 内容宽度发生变化时回调（用于外部测量 tab 间距）。 */
    public interface ContentWidthChangeListener {
        /**
         * Called with this tab after a logo is applied or a fallback to text, so the receiver can
         * read getContentWidth again.
         */
        void onContentWidthChanged(MixStreamTabView v);
    }

    /**
     * Used both as the logo view's layout height and as the height the decoded image is fitted to.
     */
    private static final int LOGO_HEIGHT_DP = 15;

    /**
     * Upper bound for the computed logo width and the width limit of the image request.
     */
    private static final int LOGO_MAX_WIDTH_DP = 120;

    private static final int INDICATOR_WIDTH_DP = 24;

    private static final int INDICATOR_HEIGHT_DP = 3;

    /** 整个 Tab 视图最小高度：28dp。 */
    private static final int TAB_HEIGHT_DP = 28;

    private final AppCompatTextView tabText;

    private final VipImageView tabLogo;

    private final GradientDrawable indicatorDrawable;

    /**
     * Single listener; setting a new one replaces the old, and null disables notification.
     */
    private ContentWidthChangeListener contentWidthChangeListener;

    /** 当前显示 logo 的实际宽度（px）；logo 未就绪/失败时为 0。 */
    private int logoContentWidth;

    /**
     * URL of the only logo load whose result may still be applied; null once text is shown by
     * choice or by fallback.
     */
    @Nullable
    private String pendingLogoUrl;

    public MixStreamTabView(@NonNull Context context) {
        this(context, null);
    }

    public MixStreamTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixStreamTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 28dp minimum applies even when the content is shorter, keeping tabs level in a row.
        setMinimumHeight(DimenUtils.dpToPx(TAB_HEIGHT_DP));

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // Wraps its children and is centred in this frame, so the text or logo and the underline
        // move together as one block.
        LayoutParams containerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLp.gravity = Gravity.CENTER;
        addView(container, containerLp);

        FrameLayout contentHost = new FrameLayout(context);
        // Fixed 23dp height, so the host keeps the same size whether the 16dp text or the 15dp
        // logo is shown.
        LinearLayout.LayoutParams hostLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(23));
        hostLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(contentHost, hostLp);

        tabText = new AppCompatTextView(context);
        tabText.setGravity(Gravity.CENTER);
        tabText.setMaxLines(1);
        tabText.setIncludeFontPadding(false);
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabText.setTextColor(ContextCompat.getColor(context, ColorRes.tabTextNormalColor));
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER;
        contentHost.addView(tabText, textLp);

        // 文案二档下的 Logo，加载成功后才显示
        tabLogo = new VipImageView(context);
        // Takes no space until handleLogoLoadSuccess makes it visible.
        tabLogo.setVisibility(View.GONE);
        final int logoH = DimenUtils.dpToPx(LOGO_HEIGHT_DP);
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, logoH);
        logoLp.gravity = Gravity.CENTER;
        contentHost.addView(tabLogo, logoLp);

        // 下划线指示器，24dp x 3dp，圆角
        View indicator = new View(context);
        indicatorDrawable = new GradientDrawable();
        // Gives the drawable an intrinsic size matching the view's layout params below.
        indicatorDrawable.setSize(DimenUtils.dpToPx(INDICATOR_WIDTH_DP), DimenUtils.dpToPx(INDICATOR_HEIGHT_DP));
        indicatorDrawable.setColor(ContextCompat.getColor(context, BaseColorRes.accentColor));
        indicatorDrawable.setCornerRadius(DimenUtils.dpToPx(1.5f));
        indicator.setBackground(indicatorDrawable);
        LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(
                DimenUtils.dpToPx(INDICATOR_WIDTH_DP), DimenUtils.dpToPx(INDICATOR_HEIGHT_DP));
        indicatorLp.topMargin = DimenUtils.dpToPx(2);
        indicatorLp.gravity = Gravity.CENTER_HORIZONTAL;
        // 初始透明，非选中不显示下划线
        indicatorDrawable.setAlpha(0);
        container.addView(indicator, indicatorLp);
    }

    /** 设置 TabLogo（文案二档）；为空/失败则回退文案。 */
    public void setTabLogo(@Nullable final String tabLogoUrl) {
        // A null or empty URL returns before any state changes, so a logo already shown or a load
        // already pending is left as it is.
        if (TextUtils.isEmpty(tabLogoUrl)) {
            return;
        }
        try {
            // Recorded first so callbacks from any earlier load see a different URL and drop their
            // result.
            pendingLogoUrl = tabLogoUrl;
            // Text is shown while loading and the stored width is reset, but the listener is not
            // called here. getContentWidth reports the text width until a callback runs.
            logoContentWidth = 0;
            tabLogo.setVisibility(View.GONE);
            tabText.setVisibility(View.VISIBLE);

            // Detaches the previous image so it does not stay behind the text while the new one
            // loads.
            clearTabLogoImage();

            final int targetHeight = DimenUtils.dpToPx(LOGO_HEIGHT_DP);
            final int maxWidth = DimenUtils.dpToPx(LOGO_MAX_WIDTH_DP);
            // 先以高度为约束加载，再在 success 回调里按实际宽高比反推最终显示宽度。
            FrescoHelper.urlRequest(tabLogoUrl)
                    .options()
                    .setFadeIn(false)
                    .resize(maxWidth, targetHeight, false)
                    .noPlaceholder()
                    .noErrorImage()
                    .setAutoPlay(true)
                    .setScaleType(ScaleTypeProvider.fitCenter)
                    .setListener(new ImageSuccessListener() {
                        @Override
                        public void onSuccess(ImageLoadListener.ImageResult result) {
                            // The URL captured here is compared with pendingLogoUrl to detect
                            // stale results.
                            handleLogoLoadSuccess(tabLogoUrl, targetHeight, maxWidth, result);
                        }

                        @Override
                        public void onFailure() {
                            handleLogoLoadFailure(tabLogoUrl);
                        }
                    })
                    .build().into(tabLogo);
        } catch (Throwable t) {
            // A throw while building the request falls back to text, which also clears
            // pendingLogoUrl and notifies the listener.
            VSLog.e("MixStreamTabView#setTabLogo error, url=" + tabLogoUrl, t);
            showTextFallback();
        }
    }

    private void handleLogoLoadSuccess(@NonNull String tabLogoUrl, int targetHeight, int maxWidth,
                                       @Nullable ImageLoadListener.ImageResult result) {
        // Drops results for a URL that is no longer pending, for example after a newer setTabLogo
        // or a setText.
        if (!TextUtils.equals(tabLogoUrl, pendingLogoUrl)) {
            return;
        }
        try {
            if (result == null) {
                showTextFallback();
                return;
            }
            int w = result.getWidth();
            int h = result.getHeight();
            if (w <= 0 || h <= 0) {
                showTextFallback();
                return;
            }

            // Scales the width to the target height, keeping the aspect ratio. If 15dp is 45 px, a
            // 300 x 100 image gives 300 * 45 / 100 = 135 px. The float cast keeps 45 / 100 from
            // becoming 0.
            int contentWidth = (int) (w * (float) targetHeight / h);
            // A very narrow image can still truncate to 0: 1 x 100 gives 0.45, which becomes 0 and
            // falls back to text.
            if (contentWidth <= 0) {
                showTextFallback();
                return;
            }
            // Caps wide images. If 120dp is 360 px, a 1000 x 100 image gives 450, which is cut to
            // 360.
            contentWidth = Math.min(contentWidth, maxWidth);
            // Size is set before the logo becomes visible, and the width is stored before
            // notifying so the listener reads the new value.
            applyLogoLayout(targetHeight, contentWidth);
            tabText.setVisibility(View.GONE);
            tabLogo.setVisibility(View.VISIBLE);
            logoContentWidth = contentWidth;
            notifyContentWidthChanged();
        } catch (Throwable t) {
            VSLog.e("MixStreamTabView#handleLogoLoadSuccess error, url=" + tabLogoUrl, t);
            showTextFallback();
        }
    }

    private void handleLogoLoadFailure(@NonNull String tabLogoUrl) {
        if (!TextUtils.equals(tabLogoUrl, pendingLogoUrl)) {
            return;
        }
        try {
            // Any failure reported for the current URL shows the text again and notifies the
            // listener.
            showTextFallback();
        } catch (Throwable t) {
            VSLog.e("MixStreamTabView#handleLogoLoadFailure error, url=" + tabLogoUrl, t);
            showTextFallback();
        }
    }

    /**
     * 清除 logo 图片的 controller，异常忽略。
     */
    private void clearTabLogoImage() {
        try {
            // Exceptions are swallowed so the reset steps after this call still run.
            tabLogo.setController(null);
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * 按给定宽高设置 logo View 的布局参数，新建时居中显示。
     */
    private void applyLogoLayout(int targetHeight, int contentWidth) {
        // The params normally come from the constructor. The new-params branch only runs if the
        // view has none, and then it also restores centre gravity.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabLogo.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(contentWidth, targetHeight);
            lp.gravity = Gravity.CENTER;
        } else {
            lp.width = contentWidth;
            lp.height = targetHeight;
        }
        tabLogo.setLayoutParams(lp);
    }

    private void showTextFallback() {
        // Full reset of logo state, including clearing the pending URL so any callback still in
        // flight is ignored; unlike setText, it tells the listener.
        pendingLogoUrl = null;
        clearTabLogoImage();
        tabLogo.setVisibility(View.GONE);
        tabText.setVisibility(View.VISIBLE);
        logoContentWidth = 0;
        notifyContentWidthChanged();
    }

    private void notifyContentWidthChanged() {
        if (contentWidthChangeListener != null) {
            contentWidthChangeListener.onContentWidthChanged(this);
        }
    }

    /**
     * 选中态：16dp 文字 + 强调色，显示下划线。
     */
    private void setSelectedTextStyle() {
        // Size stays 16dp in both states, so selection changes only colour and underline and never
        // shifts the measured width.
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tabText.setTextColor(ContextCompat.getColor(getContext(), BaseColorRes.accentColor));
        indicatorDrawable.setAlpha(255);
    }

    /**
     * 非选中态：16dp 文字 + 默认文字色，不显示下划线。
     */
    private void setNonSelectedTextStyle() {
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tabText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.tabTextNormalColor));
        indicatorDrawable.setAlpha(0);
    }

    /** 设置文案，并切回文字显示。 */
    public void setText(@Nullable CharSequence text) {
        // Same reset as showTextFallback without calling the listener; null text becomes an empty
        // string.
        pendingLogoUrl = null;
        clearTabLogoImage();
        tabLogo.setVisibility(View.GONE);
        tabText.setVisibility(View.VISIBLE);
        logoContentWidth = 0;
        tabText.setText(text == null ? "" : text);
    }

    /**
     * 当前 Tab 的内容宽度（px），用于外部测量 tab 间距。
     * - logo 就绪时：实际显示的图片宽度；
     * - 否则：Paint.measureText 得到的纯文本宽度。
     */
    public int getContentWidth() {
        // Visibility alone is not enough: while a load is pending the stored width is 0, so the
        // text is measured instead.
        if (tabLogo.getVisibility() == View.VISIBLE && logoContentWidth > 0) {
            return logoContentWidth;
        }
        CharSequence text = tabText.getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Measures the whole text on one line with the current paint, leaving out padding, and
        // truncates to int.
        return (int) tabText.getPaint().measureText(text.toString());
    }

    /** 返回文字 TextView 的 Paint，供外部测量使用。*/
    public TextPaint getPaint() {
        return tabText.getPaint();
    }

    /** 当前文字 TextView 的文案。*/
    public CharSequence getText() {
        return tabText.getText();
    }

    public void setOnContentWidthChangeListener(@Nullable ContentWidthChangeListener listener) {
        this.contentWidthChangeListener = listener;
    }

    /**
     * 选中状态切换时，同步更新文字颜色和下划线。
     */
    @Override
    public void setSelected(boolean selected) {
        // super runs first so isSelected() is already updated when the style changes.
        super.setSelected(selected);
        if (selected) {
            setSelectedTextStyle();
        } else {
            setNonSelectedTextStyle();
        }
    }
}

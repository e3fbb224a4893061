/*
 * A horizontal notice bar that stays hidden until it has a notice with a non-empty title, then
 * shows that title as a scrolling marquee with a close or forward icon. A notice can arrive in two
 * ways. showNoticeView asks MainController for the list for the current place. While the view is
 * attached, it also observes PrivacyPolicyNoticeManager's scroll-notice data, but it acts on that
 * only when place is the privacy-policy value. Either way, the first list entry becomes entity and
 * updateView draws it. Tapping the bar, or tapping the icon of a notice that cannot be cleared,
 * logs a click event and routes to the notice's landing URL. Tapping the icon of a clearable
 * notice hides the bar and asks the server to delete the notice.
 */
package com.jalsalia.vswxk.main.ui.view;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res2.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.NoticeListEntity;
import com.jalsalia.vswxk.main.model.reponse.NoticeListResponse;
import com.jalsalia.vswxk.main.ui.manager.PrivacyPolicyNoticeManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 消息通知条
 */
public class NoticeView extends FrameLayout {
    /**
     * POS页面
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaceType {
    }

    /**
     * Read from the layout attribute in the constructor, so it is null when the attribute is
     * absent, and setPlace can replace it. It selects which list showNoticeView requests, decides
     * whether the shared observer reacts, and is sent with every click event.
     */
    @PlaceType
    public String place;

    /**
     * These values are sent as the place id. Of them, only PLACE_PRIVACY_POLICY is compared in
     * this class, where it turns on zero padding, the shared observer and read-marking before
     * navigation.
     */
    public static final String PLACE_MEI_TUAN = "1";
    public static final String PLACE_INCOME = "3";
    /**
     * 隐私政策滚动信息
     */
    public static final String PLACE_PRIVACY_POLICY = "10";

    private ImageView notice_view_close;
    private View notice_view_default;
    private TextView notice_view_text;
    private View notice_view;
    private TextView notice_view_text_detail;

    private Context mContext;
    /**
     * The notice currently shown, taken from the first element of the latest list. It is null
     * until a list arrives, and a failed request resets it to null.
     */
    private NoticeListEntity entity;

    public NoticeView(@NonNull Context context) {
        this(context, null);
    }

    public NoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * place is read before initView, and the padding check follows initView. For the
     * privacy-policy placement, the check removes all padding from the bar.
     */
    public NoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.NoticeView);
        place = a.getString(StyleableRes.NoticeView_place);
        a.recycle();
        initView(context);
        if(PLACE_PRIVACY_POLICY.equals(place)){
            setPadding(0,0,0,0);
        }
    }

    /**
     * A notice counts as dismissable only when clearable is the exact string "1". Any other value,
     * or no entity, makes the icon act as a forward arrow.
     */
    private boolean canClean() {
        return entity != null && TextUtils.equals(entity.clearable, "1");
    }

    /**
     * The delete request is fire-and-forget, because every callback only defers to the base class.
     * The caller has already hidden the bar, so a failed delete does not bring it back. A notice
     * without an id sends no request.
     */
    private void closeNotice() {
        if (entity != null && !TextUtils.isEmpty(entity.id)) {
            MainController.delNotice(entity.id, new BaseApiCallback() {
                @Override
                public void onFailed(Object publicTag, int code, String msg) {
                    super.onFailed(publicTag, code, msg);
                }

                @Override
                public void onNetWorkError(VipAPIStatus status) {
                    super.onNetWorkError(status);
                }

                @Override
                public void onSuccess(Object publicTag, int stringId, String url) {
                    super.onSuccess(publicTag, stringId, url);
                }
            });
        }
    }

    private void initView(Context context) {
        mContext = context;
        // With attachToRoot set to true, inflate returns the root, so notice_view is this view
        // itself and the click listener below covers the whole bar.
        notice_view = LayoutInflater.from(mContext).inflate(LayoutRes.view_notice, this, true);
        notice_view_text = notice_view.findViewById(IdRes.notice_view_text);
        notice_view_text_detail = notice_view.findViewById(IdRes.notice_view_text_detail);
        notice_view_close = notice_view.findViewById(IdRes.notice_view_close);
        notice_view_default = notice_view.findViewById(IdRes.notice_view_default);
        notice_view.setOnClickListener((v) -> {
            sendClickCp();
            openH5Activity(entity.landUrl);
        });

        // The icon's role depends on the notice. On a clearable notice it dismisses the notice
        // locally and on the server; otherwise it behaves exactly like tapping the bar.
        notice_view_close.setOnClickListener((v) -> {
            if (entity == null) {
                return;
            }

            if (canClean()) {
                setVisibility(GONE);
                closeNotice();
            } else {
                sendClickCp();
                openH5Activity(entity.landUrl);
            }
        });
        // The bar starts hidden and becomes visible only when updateView receives a notice with a
        // title.
        setVisibility(GONE);
    }


    /**
     * An empty URL does nothing at all, which also skips read-marking. For the privacy placement,
     * the red point is cleared and the notice is reported read before routing starts.
     */
    private void openH5Activity(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (PLACE_PRIVACY_POLICY.equals(place)) {
                PrivacyPolicyNoticeManager manager = PrivacyPolicyNoticeManager.INSTANCE;
                manager.hideRedPoint();
                manager.requestReadMessage();
            }

            UrlRouterParams params = new UrlRouterParams();
            params.pageUrl = url;
            UrlRouterManager.getInstance().startRoute(mContext, params);
        }
    }

    /**
     * The payload looks like {"place":"10","id":"42"}, and the id is an empty string when no
     * notice is held.
     */
    private void sendClickCp() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("place", place);
        jsonObject.addProperty("id", entity != null ? entity.id : "");
        EventTracker.logActivityWithParam("active_weixiangke_message_bar", jsonObject.toString());
    }

    /**
     * A marquee scrolls only while the TextView is single-line and selected. Posting runs these
     * steps after the current pass, which comes after the setText call that follows this method in
     * updateView.
     */
    private void setMarqueeText() {
        notice_view_text.post(new Runnable() {
            @Override
            public void run() {
                notice_view_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                notice_view_text.setSingleLine(true);
                notice_view_text.setSelected(true);
                notice_view_text.requestFocus();
            }
        });
    }

    /**
     * A null entity or an empty title changes nothing, so the bar keeps its previous visibility.
     * The detail label, the icon and the default view are reset first, so a repeated call leaves
     * no stale state behind.
     */
    private void updateView() {
        if (entity != null && !TextUtils.isEmpty(entity.title)) {
            setVisibility(VISIBLE);
            setMarqueeText();
            notice_view_text.setText(entity.title);
            notice_view_text_detail.setVisibility(GONE);
            notice_view_close.setVisibility(VISIBLE);
            notice_view_default.setVisibility(GONE);

            // A clearable notice gets the close icon, and the detail label appears only if there
            // is a landing URL. A notice that cannot be cleared gets the forward icon, and without
            // a URL that icon is swapped for the default view.
            if (canClean()) {
                notice_view_close.setImageResource(DrawableRes.icon_notice_close);
                if (!TextUtils.isEmpty(entity.landUrl)) {
                    notice_view_text_detail.setVisibility(VISIBLE);
                }
            } else {
                notice_view_close.setImageResource(DrawableRes.icon_notice_forward);
                if (TextUtils.isEmpty(entity.landUrl)) {
                    notice_view_close.setVisibility(GONE);
                    notice_view_default.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * This observer is registered for every placement but ignores updates unless place is the
     * privacy-policy value. A null or empty list hides the bar; otherwise the first entry is
     * shown.
     */
    Observer<NoticeListResponse> observer = new Observer<NoticeListResponse>() {
        @Override
        public void onChanged(NoticeListResponse response) {
            if (PLACE_PRIVACY_POLICY.equals(place)) {
                if(response != null && response.data!= null && !((List<?>) response.data).isEmpty()){
                    entity = response.data.get(0);
                    updateView();
                }else {
                    setVisibility(GONE);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeForever is not tied to a lifecycle, so the removeObserver call in
        // onDetachedFromWindow is the only thing that stops updates. The two calls must stay
        // paired.
        PrivacyPolicyNoticeManager.INSTANCE.getScrollNotice().observeForever(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PrivacyPolicyNoticeManager.INSTANCE.getScrollNotice().removeObserver(observer);
    }


    public void setPlace(@NoticeView.PlaceType String place) {
        this.place = place;
    }

    /**
     * The bar is hidden first, so it stays hidden when place is empty, when the request fails, or
     * when the list comes back empty. It becomes visible only through updateView.
     */
    public void showNoticeView() {
        setVisibility(GONE);

        if (TextUtils.isEmpty(this.place)) {
            return;
        }

        MainController.getNoticeList(this.place, new BaseApiCallback() {
            @Override
            public void onFailed(Object publicTag, int code, String msg) {
                entity = null;
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                entity = null;
            }

            @Override
            public void onSuccess(Object publicTag, int stringId, String url) {
                entity = null;
                if (publicTag instanceof List) {
                    // Only the list type is checked here, and the elements are assumed to be
                    // NoticeListEntity.
                    List<NoticeListEntity> list = (List<NoticeListEntity>) publicTag;
                    if (!list.isEmpty()) {
                        entity = list.get(0);
                        updateView();
                    }
                }
            }
        });

    }
}

/*
 * Builds the pages of a poster ViewPager from the invite entity's poster list, and shows each page
 * as a rounded snapshot of a poster layout that is never added to the pager. instantiateItem
 * inflates a page and sizes its image from getPosterSize. A PosterPageHolder then inflates the
 * style layout for the poster's type and raises the poster's downloadCount once for each asset it
 * starts loading: template, logo and QR code. Every load completion posts a message to the
 * main-looper handler, and onDownloadProgress counts down; at zero the offscreen layout is drawn
 * to a bitmap on a task, given rounded corners and set into the page image. The first finished
 * poster dismisses the progress dialog, and releaseHandler or recycleAll stop all further
 * counting.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.WriterException;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.utils.QrCodeUtils;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInvitedCodeEntity;
import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请页海报适配器
 */
public class ShareInvitedPosterViewPagerAdapter extends PagerAdapter {

    /**
     * Raw list of ShareInfoNewBase.PosterInfoVo taken by reference from the entity, so
     * downloadCount changes are made on the entity's own objects.
     */
    public List posterInfos;
    public Context context;

    /**
     * Holders in bind order. releaseItemCache and getItemView look a page up by its position, taking
     * the most recently bound holder for it.
     */
    private List holders = new ArrayList();

    /**
     * Number of upcoming getItemPosition calls that answer POSITION_NONE; notifyDataSetChanged
     * sets it to the poster count so each existing page is destroyed and rebuilt once.
     */
    private int pendingRefreshCount = 0;
    /**
     * Counts posters whose assets have all finished; only reaching 1 has an effect, as that
     * dismisses the progress dialog.
     */
    private int completedCount = 0;
    /**
     * Read by bindPoster and loadQrCode while pages bind, so it must be set through
     * setWxQrCodeEnabled before pages are instantiated; when true the logo is hidden and the QR
     * comes from inviteCodeEntity.wxXiaochengxuQRCodeUrl if that is non-empty.
     */
    private boolean wxQrCodeEnabled = false;
    /**
     * Created on the first QR download with the application context, then reused.
     */
    private ImageDownLoader imageDownLoader = null;
    /**
     * Last QR bitmap encoded or downloaded, shared by all pages; loadQrBitmap reuses any held
     * bitmap instead of encoding again, while a download replaces it each time.
     */
    private Bitmap qrBitmap = null;

    /**
     * Funnels every completion onto the main looper, so onDownloadProgress and its counters are
     * touched from one thread only; msg.obj carries the poster position as a boxed int and the
     * decrement is always 1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    onDownloadProgress((int) msg.obj, 1);
                    break;
            }
        }
    };
    public ShareInvitedCodeEntity inviteCodeEntity;

    /**
     * An entity without posters gets an empty list so getCount is 0; the entity itself must be
     * non-null.
     */
    public ShareInvitedPosterViewPagerAdapter(Context context, ShareInvitedCodeEntity inviteCodeEntity) {
        this.context = context;
        this.inviteCodeEntity = inviteCodeEntity;

        if (inviteCodeEntity.posterInfos != null) {
            posterInfos = inviteCodeEntity.posterInfos;
        } else {
            posterInfos = new ArrayList();
        }
    }

    /**
     * 显示效果为圆角的poster
     *
     * @param pageView
     * @param imageView
     */
    private void showRoundedPoster(View pageView, VipImageView imageView) {
        // Does nothing if the snapshot fails or the page image has not been measured yet, because
        // createScaledBitmap cannot scale to a zero width or height.
        Bitmap bitmap = ViewBitmapUtils.getViewBitmap(pageView);
        if (bitmap != null && imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
            // Scaled to the image's measured size so the 5 dp corner radius is applied at view
            // size and FIT_XY does not distort it.
            bitmap = Bitmap.createScaledBitmap(bitmap, imageView.getMeasuredWidth(), imageView.getMeasuredHeight(), true);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            roundedBitmapDrawable.setCornerRadius(AndroidUtils.dipToPxContext(context, 5.0F));
            TaskUtils.execTaskOnDispatcher(() -> applyRoundedDrawable(imageView, roundedBitmapDrawable), true);
        }
    }

    /**
     * 释放item缓存
     *
     * @param position
     */
    private void releaseItemCache(int position) {
        if (holders.size() <= 0) {
            return;
        }
        // Null when the page was bound before the last notifyDataSetChanged, in which case no
        // snapshot is taken for it.
        PosterPageHolder posterPageHolder = findHolder(position);
        if (posterPageHolder != null) {
            // 释放
            posterPageHolder.getRootView().setDrawingCacheEnabled(false);
            posterPageHolder.getRootView().destroyDrawingCache();
            // 生成圆角图片
            generatePosterAsync(posterPageHolder.getRootView(), posterPageHolder.imageView);
        }
    }

    private PosterPageHolder findHolder(int position) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            PosterPageHolder h = (PosterPageHolder) holders.get(i);
            if (h.position == position) {
                return h;
            }
        }
        return null;
    }

    private void generatePosterAsync(View pageView, VipImageView imageView) {
        TaskUtils.execTask(() -> showRoundedPoster(pageView, imageView));
    }

    /**
     * 显示分享链接二维码
     *
     * @param position
     * @param imageView
     */
    private void loadQrBitmap(int position, VipImageView imageView, String qrcodeUrl) {
        // A held QR bitmap is reused, and a completion message is still posted so the
        // downloadCount raised for this QR counts down.
        if (qrBitmap != null) {
            imageView.setImageBitmap(qrBitmap);
            if (this.handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = position;
                handler.sendMessage(msg);
            }
            return;
        }
        // Otherwise the share URL is encoded on a task, which posts the completion itself.
        TaskUtils.execTask(() -> generateQrCode(qrcodeUrl, imageView, position));
    }

    /**
     * 加载二维码图片
     *
     * @param position
     * @param imageView
     */
    private void loadQrCode(int position, VipImageView imageView) {
        // The wx URL counts only when wxQrCodeEnabled is true; if it is null or empty the share
        // URL is encoded instead, e.g. enabled with an empty wxXiaochengxuQRCodeUrl still yields
        // the shareUrl QR.
        String wxQrUrl = null;
        if (wxQrCodeEnabled) {
            wxQrUrl = inviteCodeEntity.wxXiaochengxuQRCodeUrl;
        }
        if (TextUtils.isEmpty(wxQrUrl)) {
            loadQrBitmap(position, imageView, inviteCodeEntity.shareUrl);
            return;
        }
        if (imageDownLoader == null) {
            imageDownLoader = new ImageDownLoader(BaseApplication.getAppContext());
        }
        final String qrcodeUrl = wxQrUrl;
        // The download runs on a task and replaces qrBitmap even when one is already held.
        TaskUtils.execTask(() -> downloadQrCode(qrcodeUrl, imageView, position));
    }


    /**
     * 加载图片
     *
     * @param position
     * @param imageView
     * @param url
     * @param saveQuality
     */
    private void loadImageInto(int position, VipImageView imageView, String url, boolean saveQuality) {
        // Each completion is routed through notifyImageLoaded with the page position; the
        // callback's code is ignored and the count always drops by 1.
        ImageLoadUtils.loadImageInto(context, position, imageView, url, saveQuality, (p, c) -> notifyImageLoaded(p, c));
    }

    /**
     * 处理二维码图片
     *
     * @param simpleDraweeView
     */
    private void applyQrBitmap(VipImageView simpleDraweeView) {
        // Reads the shared qrBitmap when the dispatcher runs it, not the bitmap of the call that
        // scheduled it.
        simpleDraweeView.setImageBitmap(qrBitmap);
    }

    /**
     * 生成二维码图片
     *
     * @param url
     * @param imageView
     * @param position
     */
    private void generateQrCode(String url, VipImageView imageView, int position) {
        try {
            // Encodes at size 350 and keeps the result for reuse by loadQrBitmap.
            qrBitmap = QrCodeUtils.createDefaultQrCode(url, 350);
            TaskUtils.execTaskOnDispatcher(() -> applyQrBitmap(imageView), true);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The completion is posted whether or not encoding threw, so a poster whose QR failed
        // still reaches zero and is snapshotted without its QR; the field is read once into a
        // local because releaseHandler may null it meanwhile.
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage();
            msg.what = 2;
            msg.obj = position;
            h.sendMessage(msg);
        }
    }


    /**
     * 处理下载图片
     *
     * @param simpleDraweeView
     */
    private void applyDownloadedBitmap(VipImageView simpleDraweeView) {
        simpleDraweeView.setImageBitmap(qrBitmap);
    }

    /**
     * 下载二维码图片
     *
     * @param url
     * @param imageView
     * @param position
     */
    private void downloadQrCode(String url, VipImageView imageView, int position) {
        try {
            File file = BaseApplication.getAppContext().getExternalCacheDir();
            // Downloads into the external cache directory; any exception is swallowed and the
            // completion below is still posted.
            qrBitmap = imageDownLoader.getBitmap(url, file);
            TaskUtils.execTaskOnDispatcher(() -> applyDownloadedBitmap(imageView), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage();
            msg.what = 2;
            msg.obj = position;
            h.sendMessage(msg);
        }
    }

    /**
     * 图片加载完成回调
     *
     * @param position
     * @param code
     */
    private void notifyImageLoaded(int position, int code) {
        // Does nothing after releaseHandler, so late image loads no longer count down.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = position;
            handler.sendMessage(msg);
        }
    }


    /**
     * 显示圆角效果
     *
     * @param imageView
     * @param roundedDrawable
     */
    private static void applyRoundedDrawable(VipImageView imageView, RoundedBitmapDrawable roundedDrawable) {
        // FIT_XY stretches the drawable to the view bounds, which match the size the bitmap was
        // scaled to.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(roundedDrawable);
    }

    /**
     * 下载完成回调
     *
     * @param position
     * @param code
     */
    public void onDownloadProgress(int position, int code) {
        ((ShareInfoNewBase.PosterInfoVo) posterInfos.get(position)).downloadCount -= code;
        // Only reaching exactly zero triggers the snapshot; e.g. a poster with template, logo and
        // QR starts at 3 and is snapshotted on the third message.
        if (((ShareInfoNewBase.PosterInfoVo) posterInfos.get(position)).downloadCount == 0) {
            releaseItemCache(position);
            // The dialog is dismissed when the first poster finishes, and later completions leave
            // it alone.
            completedCount++;
            getCount();
            if (completedCount == 1) {
                ProgressDialogHelper.dismissDialog();
            }
        }
    }

    /**
     * Returns this so it can be chained right after construction, before any page binds.
     */
    public ShareInvitedPosterViewPagerAdapter setWxQrCodeEnabled(boolean boolVal) {
        this.wxQrCodeEnabled = boolVal;
        return this;
    }

    @Override
    public int getCount() {
        if (posterInfos != null) {
            return posterInfos.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: after notifyDataSetChanged with 4 posters, the next 4 calls return
        // POSITION_NONE so ViewPager recreates those pages, and later calls get the superclass
        // answer, POSITION_UNCHANGED.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount -= 1;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The object returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each page is a fresh container layout; the poster's style layout is inflated separately
        // by the holder and only its snapshot appears on the page.
        ShareInfoNewBase.PosterInfoVo posterInfo = (ShareInfoNewBase.PosterInfoVo) posterInfos.get(position);
        View view = View.inflate(context, ResourceIds3.poster_view_item_styled, null);
        PosterPageHolder poster_page_holder = new PosterPageHolder(view);
        // Position must be set before bindPoster, which passes it to every load and so to the
        // completion messages.
        poster_page_holder.setPosition(position);
        try {
            poster_page_holder.bindPoster(posterInfo);
            ((ViewPager) container).addView(view);
        } catch (Exception e) {
            // If binding throws, the progress dialog is dismissed so it does not stay up, and the
            // view is returned without being added.
            ProgressDialogHelper.dismissDialog();
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page's holder stays in holders, so releaseItemCache and getItemView can still find
        // it.
        container.removeView((View) object);
    }

    public void releaseHandler() {
        // Clearing queued messages and nulling the field makes every later completion skip
        // onDownloadProgress.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // 刷新数据的数量
        pendingRefreshCount = getCount();
        // 清除获取View的集合
        holders.clear();
        // The counter is set before this call because the superclass refresh is what triggers the
        // getItemPosition calls that consume it.
        super.notifyDataSetChanged();
    }

    public void recycleAll() {
        // Recycles the three asset images inside each offscreen poster and the page image holding
        // its snapshot, then releases the handler so no further completion reaches these pages.
        if (holders != null) {
            for (PosterPageHolder h : (List<PosterPageHolder>)holders ) {
                // The root is null for holders whose poster type matched none of the styles.
                if (h.getRootView() != null) {
                    ViewBitmapUtils.recycleView(h.getRootView().findViewById(ResourceIds2.posterTemplateImage));
                    ViewBitmapUtils.recycleView(h.getRootView().findViewById(ResourceIds2.posterQrCodeImage));
                    ViewBitmapUtils.recycleView(h.getRootView().findViewById(ResourceIds2.posterLogoImage));
                }

                h.imageView.setDrawingCacheEnabled(false);
                h.imageView.destroyDrawingCache();
                ViewBitmapUtils.recycleView(h.imageView);
            }
        }
        releaseHandler();
    }

    public View getItemView(int position) {
        // Null when there is no holder for that page, for example right after
        // notifyDataSetChanged.
        PosterPageHolder ph = findHolder(position);
        if (ph != null) {
            return ph.getRootView();
        } else {
            return null;
        }
    }

    public String getPosterType(int position) {
        // Returns an empty string when there are no posters or the entry is null; with a non-empty
        // list, position must be in range.
        String posterType = "";
        if (posterInfos != null) {
            if (posterInfos != null && posterInfos.size() > 0) {
                ShareInfoNewBase.PosterInfoVo poster = (ShareInfoNewBase.PosterInfoVo) posterInfos.get(position);
                if (poster != null) {
                    posterType = poster.type;
                }
            }
        }
        return posterType;
    }

    /**
     * 每条海报的具体view
     */
    class PosterPageHolder {

        /**
         * Offscreen style layout for the poster, null when its type matches none of the four
         * styles.
         */
        private View pageView;
        private int position;
        /**
         * Image shown on the pager page; it receives the rounded snapshot.
         */
        public VipImageView imageView;

        public PosterPageHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            imageView = view.findViewById(ResourceIds2.posterPageImage);
            Size posterSize = getPosterSize();
            // Fixed to getPosterSize, so the snapshot scaled to its measured size keeps the
            // poster's proportions.
            imageView.getLayoutParams().width = posterSize.getWidth();
            imageView.getLayoutParams().height = posterSize.getHeight();
        }

        public void bindPoster(ShareInfoNewBase.PosterInfoVo posterInfo) {
            // An unknown type leaves pageView null, so nothing loads, downloadCount is not raised
            // and the page never gets a snapshot.
            if (ShareInfoNewBase.PosterInfoVo.PosterStyleInvited.STYLE1.toString().equals(posterInfo.type)) {
                pageView = View.inflate(context, ResourceIds3.poster_view_item_style1, null);
            } else if (ShareInfoNewBase.PosterInfoVo.PosterStyleInvited.STYLE2.toString().equals(posterInfo.type)) {
                pageView = View.inflate(context, ResourceIds3.poster_view_item_style2, null);
            } else if (ShareInfoNewBase.PosterInfoVo.PosterStyleInvited.STYLE3.toString().equals(posterInfo.type)) {
                pageView = View.inflate(context, ResourceIds3.poster_view_item_style3, null);
            } else if (ShareInfoNewBase.PosterInfoVo.PosterStyleInvited.STYLE4.toString().equals(posterInfo.type)) {
                pageView = View.inflate(context, ResourceIds3.poster_view_item_style4, null);
            }
            // 缓存holder
            holders.add(this);
            // The holder is registered even without a layout, so findHolder can return it with a
            // null root.
            if (pageView != null) {
                VipImageView vipImageView = pageView.findViewById(ResourceIds2.posterTemplateImage);
                VipImageView posterQrCodeImage = pageView.findViewById(ResourceIds2.posterQrCodeImage);
                VipImageView posterLogoImage = pageView.findViewById(ResourceIds2.posterLogoImage);
                // 加载模板图片
                if (!TextUtils.isEmpty(posterInfo.tplImageUrl)) {
                    // The count is raised before each load starts; completions arrive only as
                    // main-thread messages, and ViewPager instantiates pages on that thread, so
                    // all of a poster's increments land before its first decrement.
                    posterInfo.downloadCount++;
                    loadImageInto(position, vipImageView, posterInfo.tplImageUrl, true);
                }
                // 未开启小程序码且有logo时，显示logo
                if (wxQrCodeEnabled || TextUtils.isEmpty(posterInfo.logoImgUrl)) {
                    posterLogoImage.setVisibility(View.GONE);
                } else {
                    posterInfo.downloadCount++;
                    posterLogoImage.setVisibility(View.VISIBLE);
                    loadImageInto(position, posterLogoImage, posterInfo.logoImgUrl, true);
                }
                // 加载二维码
                if (!TextUtils.isEmpty(inviteCodeEntity.shareUrl)) {
                    // The QR is counted only when shareUrl is non-empty, even when the wx URL
                    // would be used instead.
                    posterInfo.downloadCount++;
                    loadQrCode(position, posterQrCodeImage);
                }
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public View getRootView() {
            return pageView;
        }
    }

    /**
     * 获取海报大小
     *
     * @return
     */
    public Size getPosterSize() {
        // 宽屏时宽度设为屏幕宽度的30%
        int width = (int) (ScreenUtils.getScreenWidth() * 0.6);
        if (DisplayUtils.isWideScreen(context)) {
            width = (int) (ScreenUtils.getScreenWidth() * 0.3);
        }
        // Height is the width divided by the width-to-height ratio 0.55803573; e.g. a 1080 px
        // screen that is not wide gives width 648 and, after truncation, height 1161.
        int height = (int) (width / 0.55803573F);
        return new Size(width, height);
    }
}

/*
 * Renders one share poster per page of a ViewPager. Each page shows a scaled, rounded snapshot of
 * a hidden styled layout that is filled with the entity's text and images. instantiateItem builds
 * a ViewHolder that inflates the hidden layout and starts one Fresco fetch per non-empty image
 * URL, counting each fetch in the poster's downloadCount. Each fetch, whether it succeeds or
 * fails, posts a message to a main-thread Handler, which decrements that count. When the count
 * reaches zero, the hidden layout is snapshotted on a single background thread and the result is
 * set into the page's visible image. The first poster to finish closes the shared progress dialog.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.utils.FileUtils;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.ImageUtils;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pages' off-screen poster views stay reachable through getCurrentBitmapView after rendering.
 * destroy must be called to stop the executor and drop pending Handler messages.
 */
public class SharePosterViewPagerAdapter extends PagerAdapter {
    /**
     * This is the entity's own list, not a copy, so the downloadCount changes made here are
     * written into the entity's PosterInfoVo objects.
     */
    public List<ShareInfoNewEntity.PosterInfoVo> posterInfos;
    public ExecutorService mSerialExecutor;
    public Context mContext;
    private ImageDownLoader mImageDownLoader;
    public ShareInfoNewEntity shareInfoNewEntity;
    /**
     * Holds one entry per instantiated page. destroyItem does not remove entries, so a position
     * can have several holders until notifyDataSetChanged clears the list.
     */
    private List<ViewHolder> viewList = new ArrayList<ViewHolder>();
    /**
     * Counts how many more getItemPosition calls must answer POSITION_NONE after a data change.
     */
    private int mChildCount = 0;
    /**
     * Counts posters whose images have all finished. refreshDownloadCount and the DOWNLOAD_OVER
     * branch both increment it, and the first increment to reach 1 dismisses the loading dialog.
     */
    private int posterDownloadCount = 0;

    /**
     * A null poster list becomes an empty one, so getCount returns 0 and the other methods can
     * index posterInfos without a null check.
     */
    public SharePosterViewPagerAdapter(Context context, ShareInfoNewEntity shareInfoNewEntity) {
        this.mContext = context;
        this.shareInfoNewEntity = shareInfoNewEntity;
        if (shareInfoNewEntity.posterInfos != null) {
            posterInfos = shareInfoNewEntity.posterInfos;
        } else {
            posterInfos = new ArrayList<ShareInfoNewEntity.PosterInfoVo>();
        }
        mImageDownLoader = new ImageDownLoader(context);
        // A single thread runs the snapshots one at a time, in the order they were queued.
        mSerialExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Records the current page count before clearing the holders, so getItemPosition can force
     * every existing page to be rebuilt.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        viewList.clear();
        super.notifyDataSetChanged();
    }

    /**
     * After notifyDataSetChanged, the first mChildCount calls return POSITION_NONE so ViewPager
     * destroys and re-instantiates those pages. For example, with 3 posters, the next three calls
     * return POSITION_NONE and later calls fall back to the default answer.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = POSITION_NONE;
        if (mChildCount > 0) {
            mChildCount--;
            index = POSITION_NONE;
        } else {
            index = super.getItemPosition(object);
        }
        return index;
    }

    @Override
    public int getCount() {
        return posterInfos != null ? posterInfos.size() : 0;
    }

    /**
     * Runs on the main thread from the Handler, with downloadCount equal to 1 per finished fetch.
     * initData adds all of a poster's increments during one main-thread call, so no decrement can
     * run before they are all counted. A poster with four image URLs reaches 0 only after its
     * fourth message.
     */
    public void refreshDownloadCount(int position, int downloadCount) {
        posterInfos.get(position).downloadCount = posterInfos.get(position).downloadCount - downloadCount;
        // Only the transition to exactly zero triggers the snapshot. A further decrement would go
        // negative and never trigger it again.
        if (posterInfos.get(position).downloadCount == 0) {
            Log.i("tstaa", "一套模板下载完成&position#" + position);
            refreshImage(position);
            posterDownloadCount++;
            int currentCount = 1;
            // The dialog closes as soon as any single poster is fully loaded, not when all of them
            // are.
            if (posterDownloadCount == currentCount) {//第一次
                Log.i("tstaa", "关闭loading&position#" + position);
                SimpleProgressDialog.dismiss();
            }
            if (posterDownloadCount == getCount()) {
            }
        }

    }

    /**
     * instantiateItem returns the page's root view itself as the key object, so identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * setIndex must come before initData, because the download callbacks capture the holder's
     * index to report which poster finished.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ShareInfoNewEntity.PosterInfoVo posterInfoVo = posterInfos.get(position);
        View inflate = View.inflate(mContext, R.layout.share_poster_item_layout, null);
        inflate.setBackgroundResource(R.drawable.empty_solid_corner_8_shape);
        ViewHolder viewHolder = new ViewHolder(inflate);
        //设置position
        viewHolder.setIndex(position);
        try {
            viewHolder.initData(posterInfoVo);
            ((ViewPager) container).addView(inflate);
        } catch (Exception ex) {
            // If building the page throws, the inflated view is not added to the container, but
            // the dialog is still dismissed so the loading state does not hang. The same view is
            // returned as the key.
            SimpleProgressDialog.dismiss();
        }
        return inflate;
    }

    /**
     * Only the view is removed. The page's ViewHolder stays in viewList.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Each holder pairs the visible page image (itemImg) with the hidden styled layout (imgView)
     * that gets snapshotted into it.
     */
    class ViewHolder {
        private View rootView;
        public SimpleDraweeView itemImg;
        private View imgView;
        private int index;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.initView(rootView);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        private void initView(View rootView) {
            itemImg = (SimpleDraweeView) rootView.findViewById(R.id.share_poster_item_img);
        }

        /**
         * The poster type selects one of four layouts. Any other type leaves imgView null, so no
         * text is filled and no download starts for that page.
         */
        public void initData(ShareInfoNewEntity.PosterInfoVo posterInfoVo) {
            if ("style1".equals(posterInfoVo.type)) {
                imgView = View.inflate(mContext, R.layout.share_poster_style1_layout_px, null);
            } else if ("style2".equals(posterInfoVo.type)) {
                imgView = View.inflate(mContext, R.layout.share_poster_style2_layout_px, null);
            } else if ("style3".equals(posterInfoVo.type)) {
                imgView = View.inflate(mContext, R.layout.share_poster_style3_layout_px, null);
            } else if ("style4".equals(posterInfoVo.type)) {
                imgView = View.inflate(mContext, R.layout.share_poster_style4_layout_px, null);
            }
            // Added before the imgView check so every instantiated page gets a holder.
            // refreshImage and refreshRecommend look holders up by their index, taking the most
            // recently added holder for that page.
            viewList.add(this);
            // The find calls may return null when a style layout lacks a view, so each text view
            // is checked. The image views are handed to downloadFile as they are.
            if (imgView != null) {
                SimpleDraweeView styleBg = (SimpleDraweeView) imgView.findViewById(R.id.share_poster_style_bg);
                TextView goodsName = (TextView) imgView.findViewById(R.id.share_poster_goodsname);
                TextView vipPrice = (TextView) imgView.findViewById(R.id.share_poster_vip_price);
                TextView marketPrice = (TextView) imgView.findViewById(R.id.share_poster_market_price);
                SimpleDraweeView img = (SimpleDraweeView) imgView.findViewById(R.id.share_poster_img);
                TextView recommend = (TextView) imgView.findViewById(R.id.share_poster_recommend);
                TextView nikename = (TextView) imgView.findViewById(R.id.share_poster_nikename);
                SimpleDraweeView qrCode = (SimpleDraweeView) imgView.findViewById(R.id.share_poster_qrCode);
                SimpleDraweeView usePicture = (SimpleDraweeView) imgView.findViewById(R.id.share_poster_usePicture);
                if (goodsName != null) {
                    goodsName.setText(shareInfoNewEntity.name);
                }
                if (vipPrice != null) {
                    vipPrice.setText("¥" + shareInfoNewEntity.vipPrice);
                }
                if (marketPrice != null) {
                    marketPrice.setText("¥" + shareInfoNewEntity.marketPrice);
                    marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
                }
                if (recommend != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recommend.getLayoutParams();
                    recommend.setText(posterInfoVo.recommend);
                }
                // The nickname text is set only when the entity carries user info.
                if (nikename != null && shareInfoNewEntity.userNickname != null) {
                    nikename.setText("————" + shareInfoNewEntity.userNickname.nickname);
                }
                // The "circle" tag is read by download, which turns the avatar bitmap into a fully
                // rounded drawable.
                usePicture.setTag("circle");
                String styleBgUrl;
                // Each non-empty URL adds one to downloadCount before its fetch starts. This keeps
                // the count equal to the number of DOWNLOAD_FINSH messages that will arrive for
                // this poster.
                if (!TextUtils.isEmpty(posterInfoVo.tplImageUrl)) {
                    styleBgUrl = posterInfoVo.tplImageUrl;
                    posterInfoVo.downloadCount++;
                    downloadFile(index, styleBg, styleBgUrl);
                }
                if (shareInfoNewEntity.imageList != null && shareInfoNewEntity.imageList.size() > 0) {
                    String goodImg = shareInfoNewEntity.imageList.get(0);
                    if (!TextUtils.isEmpty(goodImg)) {
                        posterInfoVo.downloadCount++;
                        downloadFile(index, img, goodImg);
                    }
                }
                String qrCodeImg = shareInfoNewEntity.wxXiaochengxuQRCodeUrl;
                if (!TextUtils.isEmpty(qrCodeImg)) {
                    posterInfoVo.downloadCount++;
                    downloadFile(index, qrCode, qrCodeImg);
                }
                if (shareInfoNewEntity.userNickname != null) {
                    String picture = shareInfoNewEntity.userNickname.picture;
                    if (!TextUtils.isEmpty(picture)) {
                        posterInfoVo.downloadCount++;
                        downloadFile(index, usePicture, picture);
                    }
                }
            }
        }
    }

    /**
     * Returns the hidden, fully styled poster view of the newest holder at that position. It
     * returns null if no holder exists or its type matched no layout.
     */
    public View getCurrentBitmapView(int postion) {
        ViewHolder viewHolder = findHolder(postion);
        return viewHolder != null ? viewHolder.imgView : null;
    }

    private static final int DOWNLOAD_OVER = 1;
    private static final int DOWNLOAD_FINSH= 2;

    /**
     * Bound to the main looper, so downloadCount and posterDownloadCount are only changed on the
     * UI thread, whatever thread Fresco calls back on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // DOWNLOAD_OVER is sent by downLoadImgFile after its last cached image. It counts a
            // whole poster at once instead of counting per image.
            if (msg.what == DOWNLOAD_OVER) {
                posterDownloadCount++;
                int currentCount = 1;
                if (posterDownloadCount == currentCount) {//第一次加载关闭loading
                    SimpleProgressDialog.dismiss();
                }
                if (posterDownloadCount == getCount()) {
                }
            } else if (msg.what == DOWNLOAD_FINSH) {
                // The poster position was boxed into msg.obj by the download callbacks.
                int pos = (int) msg.obj;
                refreshDownloadCount(pos, 1);
            }

        }
    };

    /**
     * Fetches through Fresco without showing the image in a drawee. The bitmap is then set
     * manually so the hidden layout has content before it is snapshotted.
     */
    private void download(final int position, final SimpleDraweeView simpleDraweeView, final String url) {
        try {
            FrescoUtil.justFetchImage(mContext, url, false, new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    Log.i("tstaa", "下载完成&position#" + position + "&" + url);
                    if (dataSource.isFinished()) {
                        final CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                        if (imageReference != null) {
                            // Takes its own reference on the result so the bitmap stays valid
                            // while it is read. Both references are closed in the finally block.
                            final CloseableReference<CloseableImage> closeableReference = imageReference.clone();
                            try {
                                CloseableBitmap closeableBitmap = (CloseableBitmap) closeableReference.get();
                                Bitmap bitmapOrg = closeableBitmap.getUnderlyingBitmap();
                                // The copy outlives the closing of the Fresco references below, so
                                // the UI thread can still draw it later.
                                final Bitmap bitmap = Bitmap.createBitmap(bitmapOrg);//复制一份
                                if (simpleDraweeView != null && bitmap != null) {
                                    //增加圆角处理
                                    if ("circle".equals(simpleDraweeView.getTag())) {
                                        // A corner radius equal to the larger side rounds the
                                        // whole image, so a square avatar becomes a circle.
                                        final RoundedBitmapDrawable dr =
                                                RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                                        dr.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()));
                                        //设置图片
                                        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                simpleDraweeView.setImageDrawable(dr);
                                            }
                                        });
                                    } else {
                                        //设置图片
                                        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                simpleDraweeView.setImageBitmap(bitmap);
                                            }
                                        });

                                    }
                                }
                            } finally {
                                // The references are closed even if the cast or the copy throws,
                                // so the pooled Fresco bitmap is released.
                                imageReference.close();
                                closeableReference.close();
                            }
                        }
                    }
                    // The message is sent even when the result was null, so downloadCount still
                    // reaches zero.
                    Log.i("tstaa", "发送handler&position#" + position + "&" + url);
                    Handler handler = mHandler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = DOWNLOAD_FINSH;
                        msg.obj = position;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                protected void onFailureImpl(DataSource dataSource) {
                    // The handler is read into a local, so a concurrent clearHandler cannot null
                    // it between the check and the send.
                    Handler handler = mHandler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = DOWNLOAD_FINSH;
                        msg.obj = position;
                        handler.sendMessage(msg);
                    }
                }
            });
        } catch (Exception ex) {
            Log.d("justFetchImage", "subscribe");
        }
    }


    /**
     * Only the newest holder for the page is refreshed.
     */
    private void refreshImage(int curPageIndex) {
        if (viewList.size() > 0) {//这里需要进行刷新
            ViewHolder viewHolder = findHolder(curPageIndex);
            ShareInfoNewEntity.PosterInfoVo posterInfoVo = posterInfos.get(curPageIndex);
            if (viewHolder != null) {
                // Clears any drawing cache held by the hidden view before it is snapshotted again,
                // so newly set images are included.
                viewHolder.imgView.setDrawingCacheEnabled(false);
                viewHolder.imgView.destroyDrawingCache();
                refreshImgToItem(viewHolder.imgView, viewHolder.itemImg);
                Log.i("tstaa", "refreshImgToItem&position#" + curPageIndex);
            }
        }
    }

    /**
     * Searches from the end so the most recently instantiated holder for a position wins over
     * stale ones.
     */
    private ViewHolder findHolder(int position) {
        for (int i = viewList.size() - 1; i >= 0; i--) {
            if (viewList.get(i).index == position) {
                return viewList.get(i);
            }
        }
        return null;
    }

    //切换推荐语言
    public void refreshRecommend(int curPageIndex) {
        // Rewrites the recommendation text of an already-rendered poster and then snapshots it
        // again.
        ShareInfoNewEntity.PosterInfoVo posterInfoVo;
        TextView recommend;
        if (viewList.size() > 0) {//这里需要进行刷新
            ViewHolder viewHolder = findHolder(curPageIndex);
            posterInfoVo = posterInfos.get(curPageIndex);
            if (viewHolder != null && viewHolder.imgView != null) {
                viewHolder.imgView.setDrawingCacheEnabled(false);
                viewHolder.imgView.destroyDrawingCache();
                recommend = (TextView) viewHolder.imgView.findViewById(R.id.share_poster_recommend);
                if (recommend != null && posterInfoVo != null) {
                    recommend.setText(posterInfoVo.recommend);
                }
                viewHolder.imgView.invalidate();
                refreshImgToItem(viewHolder.imgView, viewHolder.itemImg);
            }
        }
    }

    /**
     * Snapshots are queued on the single-thread executor, so renders for different pages run one
     * after another. Only the final drawable is posted to the UI thread.
     */
    private void refreshImgToItem(final View imgView, final SimpleDraweeView itemImg) {
        // Once destroy has shut the executor down, new refresh requests are silently dropped.
        if (mSerialExecutor != null && !mSerialExecutor.isShutdown()) {
            mSerialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageUtils.getViewBitmap(imgView);//截屏
                    // If the target image has not been measured yet (width or height 0), no
                    // thumbnail is produced for this request.
                    if (bitmap != null && itemImg.getMeasuredWidth() > 0 && itemImg.getMeasuredHeight() > 0) {
                        //对bitmap进行处理
                        Bitmap thumbImgNow = Bitmap.createScaledBitmap(bitmap, itemImg.getMeasuredWidth(), itemImg.getMeasuredHeight(), true);
                        final RoundedBitmapDrawable dr =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), thumbImgNow);
                        // The thumbnail gets a small 5dp corner radius, unlike the fully rounded
                        // avatar.
                        dr.setCornerRadius(Utils.dip2px(mContext, 5.0F));
                        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                itemImg.setScaleType(ImageView.ScaleType.FIT_XY);
                                itemImg.setImageDrawable(dr);
                            }
                        });

                    }
                }
            });
        }
    }


    private void downloadFile(final int postion, final SimpleDraweeView simpleDraweeView, String imageUrl) {
        this.download(postion, simpleDraweeView, imageUrl);
    }

    /**
     * Loads the same four images through ImageDownLoader's external-cache path, on the calling
     * thread, and sets them directly on their views.
     */
    private void downLoadImgFile(final int curPageIndex, ShareInfoNewEntity.PosterInfoVo posterInfoVo, final SimpleDraweeView styleBg, final SimpleDraweeView img, final SimpleDraweeView qrCode, final SimpleDraweeView usePicture) {
        // Entries are keyed by file name, so two URLs with the same file name collapse into one
        // entry and only the later one is loaded.
        HashMap<String,ImageInforMode> listArray = new HashMap<String,ImageInforMode>();
        String styleBgUrl = posterInfoVo.tplImageUrl;
        String goodImg="";
        if (shareInfoNewEntity.imageList != null && shareInfoNewEntity.imageList.size() > 0) {
            goodImg = shareInfoNewEntity.imageList.get(0);
        }
        String qrCodeImg = shareInfoNewEntity.wxXiaochengxuQRCodeUrl;
        String picture="";
        if(shareInfoNewEntity.userNickname!=null){
            picture=shareInfoNewEntity.userNickname.picture;
        }
        if (!TextUtils.isEmpty(styleBgUrl)) {
            ImageInforMode modestyleBg=new ImageInforMode(styleBg,styleBgUrl);
            listArray.put(FileUtils.getFileName(styleBgUrl),modestyleBg);
        }

        if (!TextUtils.isEmpty(goodImg)) {
            ImageInforMode modeimg=new ImageInforMode(img,goodImg);
            listArray.put(FileUtils.getFileName(goodImg),modeimg);
        }

        if (!TextUtils.isEmpty(qrCodeImg)) {
            ImageInforMode modeqrCode=new ImageInforMode(qrCode,qrCodeImg);
            listArray.put(FileUtils.getFileName(qrCodeImg),modeqrCode);
        }
        //usePicture
        if (!TextUtils.isEmpty(picture)) {
            ImageInforMode modeusePicture=new ImageInforMode(usePicture,picture);
            listArray.put(FileUtils.getFileName(picture),modeusePicture);
        }
        File cacheFile =
                FinalApplication.getAppContext().getExternalCacheDir();
        Bitmap bitmap;
        Map.Entry<String, ImageInforMode> entry = null;
        String imageUrl;
        SimpleDraweeView targetView=null;
        int countload=0;

        // countload counts both missing and loaded bitmaps. Whichever entry brings it to the map
        // size decides the outcome: a miss only dismisses the dialog, while a hit sends
        // DOWNLOAD_OVER and renders the snapshot. For example, with 3 entries where the first
        // misses and the other two load, the third entry reaches 3 and triggers the render.
        for (Map.Entry<String, ImageInforMode> entryTemp: listArray.entrySet()){
            entry = entryTemp;
            imageUrl = entry.getValue().imageUrl;
            bitmap = mImageDownLoader.getBitmap(imageUrl, cacheFile);
            // A bitmap that cannot be loaded is counted and skipped, leaving its view unchanged.
            if (bitmap == null) {
                countload++;
                if(countload==listArray.size()){
                    SimpleProgressDialog.dismiss();
                }
                continue;
            }
            targetView=entry.getValue().simpleDraweeView;
            if (targetView != null){//设置
                if ("circle".equals(targetView.getTag())) {
                    final RoundedBitmapDrawable dr =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                    dr.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    //设置图片
                    targetView.setImageDrawable(dr);
                } else {
                    //设置图片
                    targetView.setImageBitmap(bitmap);
                }
            }
            Log.d("downLoadImgFile", "下载完成: postion:" + curPageIndex + ",url:" + imageUrl);
            countload ++;
            if(countload==listArray.size()){
                Log.d("downLoadImgFile", "下载完成: postion:" + curPageIndex);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(DOWNLOAD_OVER);
                }
                refreshImage(curPageIndex);
            }
        }
    }

    /**
     * After this, the download callbacks and downLoadImgFile see a null handler and send nothing,
     * and messages already queued are discarded.
     */
    public void clearHandler(){
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }

    /**
     * Pairs a target view with the URL whose bitmap belongs in it, for downLoadImgFile.
     */
    static class ImageInforMode
    {
        public SimpleDraweeView simpleDraweeView;
        public String imageUrl;
        private ImageInforMode(SimpleDraweeView img,String _url){
            this.simpleDraweeView=img;
            this.imageUrl =_url;
        }
    }

    /**
     * Shutdown lets snapshots already queued finish but refuses new ones. Clearing the handler
     * stops further count updates.
     */
    public void destroy() {
        if (viewList != null) {
            for (ViewHolder viewHolder : viewList) {
                viewHolder.itemImg.setDrawingCacheEnabled(false);
                viewHolder.itemImg.destroyDrawingCache();
            }
        }
        if (mSerialExecutor != null && !mSerialExecutor.isShutdown()) {
            mSerialExecutor.shutdown();
        }
        clearHandler();
    }
}

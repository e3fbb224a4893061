/*
 * Fills up to three product slots of a ranking card, ranked either by sales or by commission, and
 * sets up their clicks. bind stores the ad code, card position and mode on the binder, then calls
 * bindItem for each slot it shows. bindItem loads the image, rank, price, tip and share label and
 * attaches the click listeners. An item click opens the goods detail page and logs two tracking
 * events; a share click opens a share route, first asking for login when no session is remembered,
 * and logs one event. The click handlers read mode and position from the fields at click time, so
 * a later bind call changes what earlier listeners log.
 */
package app.dordanor.ranking;

import app.res2.ColorRes;
import res.DrawableIds;
import app.res2.ResourceIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.GoodsHelper;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import app.image.FrescoHelper;

import java.util.List;

import app.res3.DimenRes;
import app.res3.SessionUtils;

public class DordaNorRankingBinder {

   private final ViewGroup container;
   private final Context context;

   /**
    * Fallback ad code. When it is empty, each item's own adCode is used instead, both in bind and
    * in openShareRoute.
    */
   private String adCode;
   /**
    * Card position, reported as "index" in every tracking event.
    */
   private int position;
   //0为销量榜，1为佣金榜
   private int mode;

   public DordaNorRankingBinder(ViewGroup container) {
      this.container = container;
      this.context = container.getContext();
   }

   /**
    * Returns early when container is null, and items must be non-null. The slot views are looked
    * up again on each call, and an empty list leaves all three slots hidden.
    */
   public void bind(List<DordaNorCommissionRankingItem.GoodsItem> items, String adCode, int position, int mode) {
      if (container == null) {
         return;
      }

      this.adCode = adCode;
      this.position = position;
      this.mode = mode;

      View[] itemViews = new View[]{
              container.findViewById(ResourceIds.item1),
              container.findViewById(ResourceIds.item2),
              container.findViewById(ResourceIds.item3)
      };

      // With 5 items only 3 are bound; with 2 items the third slot is hidden.
      final int count = Math.min(3, items.size());
      // Hides only the slots past count. bindItem sets the slots below count visible again, so a
      // slot hidden by an earlier bind with fewer items reappears.
      for (int i = count; i < itemViews.length; i++) {
         itemViews[i].setVisibility(View.GONE);
      }
      for (int i = 0; i < count; i++) {
         DordaNorCommissionRankingItem.GoodsItem item = items.get(i);

         String tAdCode;
         // Example: bind(items, "", 0, 1) uses item.adCode for every slot, while bind(items, "A1",
         // 0, 1) uses "A1" for all of them.
         if (TextUtils.isEmpty(adCode)) {
            tAdCode = item.adCode;
         } else {
            tAdCode = adCode;
         }

         bindItem(item, itemViews[i], tAdCode);
      }
   }

   private void bindItem(final DordaNorCommissionRankingItem.GoodsItem item, View itemView, final String tAdCode) {
      itemView.setVisibility(View.VISIBLE);
      VipImageView ivProduct = itemView.findViewById(ResourceIds.iv_product);
      TextView tvRank = itemView.findViewById(ResourceIds.tv_rank);
      TextView tvTip = itemView.findViewById(ResourceIds.tv_tips);
      TextView tvPrice = itemView.findViewById(ResourceIds.tv_product_price);
      TextView tvShareBtn = itemView.findViewById(ResourceIds.tv_share_btn);

      // The image is requested resized to 98 by 98.
      FrescoHelper.urlRequest(item.smallImage).options().resize(98, 98).build().into(ivProduct);
      //bind ranking
      ViewUtils.INSTANCE.showProductIcon(item._index, tvRank);

      //bind price
      tvPrice.setText(ViewUtils.getVipPriceTextStyle3(item, ContextCompat.getColor(context, DimenRes.vipPriceColor)));

      //bind tip
      if (mode == 0 && item.targetSoldNumTip != null) {
         // Copies the sales-specific fields into the generic desc, num and suffix fields that
         // bindTip reads. This changes the item object itself.
         item.targetSoldNumTip.desc = item.targetSoldNumTip.soldNumDesc;
         item.targetSoldNumTip.num = item.targetSoldNumTip.soldNum;
         item.targetSoldNumTip.suffix = item.targetSoldNumTip.soldNumSuffix;
         bindTip(tvTip, item.targetSoldNumTip);
      } else if (mode == 1 && item.targetCommissionTip != null) {
         // Same copy for the commission fields. If the tip for the current mode is null, or mode
         // is neither 0 nor 1, bindTip is not called and the tip view keeps its previous text and
         // visibility.
         item.targetCommissionTip.desc = item.targetCommissionTip.commissionDesc;
         item.targetCommissionTip.num = item.targetCommissionTip.commissionNum;
         item.targetCommissionTip.suffix = item.targetCommissionTip.commissionSuffix;
         bindTip(tvTip, item.targetCommissionTip);
      }
      //bind share
      tvShareBtn.setText(ViewUtils.getShareBtnText(item, 2));
      // Both listeners capture this item and its resolved ad code, while mode and position are
      // read from the fields when the click happens.
      tvShareBtn.setOnClickListener(v -> onShareClick(item, tAdCode, v));

      itemView.setOnClickListener(v -> onItemClick(item, tAdCode, v));
   }

   /**
    * Opens the goods detail first, then logs a module click and a goods click. Both events use
    * module "yongjinbang_1" when mode is 1 and "xiaoliangbang_1" for any other mode.
    */
   private void onItemClick(DordaNorCommissionRankingItem.GoodsItem item, String tAdCode, View itemView) {
      GoodsHelper.INSTANCE.gotoGoodsDetail(context, item, tAdCode);

      //click module
      JsonObject extPropMap = new JsonObject();
      extPropMap.addProperty("ad_code", tAdCode);
      extPropMap.addProperty("module", mode == 1 ? "yongjinbang_1" : "xiaoliangbang_1");
      extPropMap.addProperty("index", position);
      EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click", extPropMap.toString());

      //click goods
      extPropMap = new JsonObject();
      // A new JsonObject is built so that only the goods event carries goodsId.
      extPropMap.addProperty("ad_code", tAdCode);
      extPropMap.addProperty("module", mode == 1 ? "yongjinbang_1" : "xiaoliangbang_1");
      extPropMap.addProperty("index", position);
      extPropMap.addProperty("goodsId", item.targetId);
      EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_goods_click", extPropMap.toString());
   }

   /**
    * Runs as the login callback. Its context argument is not used, because openShareRoute starts
    * the route with the binder's own context.
    */
   private void onLoginForShare(GoodsListQueryEntity.GoodsListItemVo data, Context activity) {
      openShareRoute(data);
   }

   /**
    * Resolves the ad code again from the field, using the same empty-check fallback as bind. It
    * then routes to the product share page with the id, landing URL, price, commission and a fixed
    * entryId of "0".
    */
   private void openShareRoute(GoodsListQueryEntity.GoodsListItemVo item) {
      String tAdCode;
      if (TextUtils.isEmpty(this.adCode)) {
         tAdCode = item.adCode;
      } else {
         tAdCode = this.adCode;
      }
      UrlRouterParams params = new UrlRouterParams();
      params.pageUrl = "wxkrouter://shopping/product_share";
      params.getParamMap().put("productId", item.targetId);
      params.getParamMap().put("landUrl", item.detailUrlApp);
      params.getParamMap().put("goodsPrice", item.vipPrice);
      params.getParamMap().put("commission", item.commission);
      params.getParamMap().put("entryId", "0");
      params.getParamMap().put("adCode", tAdCode);
      UrlRouterManager.getInstance().startRoute(context, params);
   }

   /**
    * Starts the share flow, which may wait for login, then logs the share event at once, whether
    * or not the share page opens.
    */
   private void onShareClick(DordaNorCommissionRankingItem.GoodsItem item, String tAdCode,
                             View v) {
      shareWithLoginCheck(item);

      JsonObject extPropMap = new JsonObject();
      extPropMap.addProperty("ad_code", tAdCode);
      extPropMap.addProperty("module", mode == 1 ? "yongjinbang_1" : "xiaoliangbang_1");
      extPropMap.addProperty("index", position);
      extPropMap.addProperty("goodsId", item.targetId);
      EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_share_click", extPropMap.toString());
   }


   /**
    * Builds the tip as an icon, a 2-unit gap, then desc, num and suffix. Desc and suffix use the
    * tip text colour, and num uses its own colour. With null data the view is cleared and hidden.
    * The desc, num and suffix strings are measured with length(), so they must be non-null.
    */
   private void bindTip(TextView tvTips, GoodsListQueryEntity.CommonTip data) {
      if (data == null) {
         tvTips.setText("");
         tvTips.setVisibility(View.GONE);
         return;
      }
      // Uses the commission icon for mode 1 and the sold icon otherwise, drawn at 10 by 10.
      Drawable rankIcon = mode == 1 ? ContextCompat.getDrawable(context, DrawableIds.ic_commission_tip)
              : ContextCompat.getDrawable(context, DrawableIds.ic_sold_tip);
      SpannableStringBuilder spans = new SpannableStringBuilder();

      spans.append(ViewUtils.createImageSpan(rankIcon, 10, 10));
      spans.append(ViewUtils.createSpecifyDistance(2));

      SpannableStringBuilder desc = new SpannableStringBuilder(data.desc);
      desc.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes.tipTextColor)), 0, data.desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder num = new SpannableStringBuilder(data.num);
      num.setSpan(new ForegroundColorSpan(context.getResources().getColor(DimenRes.tipNumColor)), 0, data.num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder suffix = new SpannableStringBuilder(data.suffix);
      suffix.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes.tipTextColor)), 0, data.suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      spans.append(desc).append(num).append(suffix);

      tvTips.setText(spans);
      tvTips.setVisibility(View.VISIBLE);
   }

   /**
    * The item is passed as a GoodsListItemVo, so its GoodsItem type must extend that class.
    * Without a remembered session, the container's context is cast to BaseCommonActivity to
    * request login, so the binder must sit inside such an activity.
    */
   private void shareWithLoginCheck(GoodsListQueryEntity.GoodsListItemVo data) {
      if (SessionUtils.isRemembered()) {
         openShareRoute(data);
      } else {
         ((BaseCommonActivity) context).requestLoginForCallback(context -> {
            onLoginForShare(data, context);
         }, true);
      }
   }
}

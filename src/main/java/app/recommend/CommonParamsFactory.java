/*
 * Maps a channel id string to preset parameter objects, one set for the recommend screen and one
 * for each product item in it. createProductParams always returns a new object and fills the page
 * origin and origin id only for channels 1, 2, 4 and 5. createRecommendParams returns null for an
 * empty or unknown channel, so its caller must supply a default.
 */
package app.recommend;

import android.text.TextUtils;

import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.RecommendCommonParams;

public abstract class CommonParamsFactory {
    /**
     * 创建商品Item的公参
     * @param channelId 渠道id
     */
    public static ProductItemCommonParams createProductParams(String channelId) {
        ProductItemCommonParams params = new ProductItemCommonParams();
        // A null or empty channel, or any id outside the cases, leaves the fields at their
        // defaults; for example channel "3" gets an unfilled ProductItemCommonParams.
        if (!TextUtils.isEmpty(channelId)) {
            switch (channelId) {
                case "1":
                    params.pageOrigin = "xstj";
                    params.originId = "46";
                    break;
                // Channels 2 and 4 share one origin pair; channel 5 gets its own pair here,
                // although on the recommend side it shares the setup of 2 and 4.
                case "2":
                case "4":
                    params.pageOrigin = "cnxh";
                    params.originId = "47";
                    break;
                case "5":
                    params.pageOrigin = "transform";
                    params.originId = "33";
                    break;
            }
        }
        return params;
    }

    /**
     * 创建推荐界面的参数如公参
     * @param channelId 渠道标识
     */
    public static RecommendCommonParams createRecommendParams(String channelId) {
        // Only channel 1 gets the margin and its own load name, while 2, 4 and 5 share the other
        // load name with no margin.
        if (!TextUtils.isEmpty(channelId)) {
            switch (channelId) {
                case "1":
                    RecommendCommonParams detailParams = new RecommendCommonParams();
                    // The header and footer tips are the same in both branches; only the load name
                    // and the margin flag differ.
                    detailParams.headerTips = "\u7cbe\u9009\u63a8\u8350";
                    detailParams.footerTips = "\u5df2\u7ecf\u5168\u90e8\u52a0\u8f7d\u5b8c\u6bd5";
                    detailParams.loadCpName = "active_weixiangke_detail_xstj_api";
                    detailParams.isShowMargin = true;
                    return detailParams;
                case "2":
                case "4":
                case "5":
                    RecommendCommonParams guessLikeParams = new RecommendCommonParams();
                    guessLikeParams.headerTips = "\u7cbe\u9009\u63a8\u8350";
                    guessLikeParams.footerTips = "\u5df2\u7ecf\u5168\u90e8\u52a0\u8f7d\u5b8c\u6bd5";
                    guessLikeParams.loadCpName = "active_weixiangke_cnxh_api";
                    guessLikeParams.isShowMargin = false;
                    return guessLikeParams;
            }
        }
        // RecommendListPresenter.initCommonParams replaces this null with an empty
        // RecommendCommonParams.
        return null;
    }
}

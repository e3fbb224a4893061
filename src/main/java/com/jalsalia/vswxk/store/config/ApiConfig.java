/*
 * Absolute HTTPS endpoint URLs on a single API host, kept as static string constants. The
 * personalStore paths cover brand lists, brand goods, reading, updating and listing store goods,
 * listing all goods at once, and reading or editing store info. The coupon paths cover fetching,
 * applying and spreading coupons. The province-to-site mapping sits directly under /vsp rather
 * than under either group.
 */
package com.jalsalia.vswxk.store.config;

/**
 * Holds only constants, so callers read the fields statically and never need an instance; changing
 * a path here changes every request built from that field.
 */
public class ApiConfig {
    //品牌列表
    public final static String URL_BRAND_LIST = "https://api.shop-api.example/vsp/personalStore/brandList";
    //品牌商品列表
    public final static String URL_BRAND_GOODS_LIST = "https://api.shop-api.example/vsp/personalStore/goodsList";
    //获取商品
    public final static String URL_STORE_GOODS = "https://api.shop-api.example/vsp/personalStore/getPersonalGoods";
    //更新商品信息
    public final static String URL_STORE_UPDATE_GOODS = "https://api.shop-api.example/vsp/personalStore/updatePersonalGoods";
    //上架商品
    public final static String URL_STORE_ADD_GOODS = "https://api.shop-api.example/vsp/personalStore/addPersonalGood";
    //全部上架
    public final static String URL_STORE_EXHIBITALL = "https://api.shop-api.example/vsp/personalStore/groundingAllGoods";
    //店铺信息
    public final static String GET_STORE_INFO_URL = "https://api.shop-api.example/vsp/personalStore/getStoreInfo";
    //修改店铺信息
    public final static String MODIFY_STORE_INFO_URL = "https://api.shop-api.example/vsp/personalStore/editStoreInfo";
    //获取省份信息
    public static final String GET_PROVINCE_URL = "https://api.shop-api.example/vsp/getProvinceSiteMapping";
    //获取优惠券
    public final static String URL_GET_COUPON_DATA = "https://api.shop-api.example/vsp/coupon/getCoupons";
    //申请优惠券
    public final static String URL_APPLY_COUPON = "https://api.shop-api.example/vsp/coupon/applyCoupon";
    //推广优惠券
    public final static String URL_SPREAD_COUPON = "https://api.shop-api.example/vsp/coupon/getCoupon";


}

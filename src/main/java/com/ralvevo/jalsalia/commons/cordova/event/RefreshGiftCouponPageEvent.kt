package com.ralvevo.jalsalia.commons.cordova.event

/**
 * 需要刷新还请优惠券页面
 */
class RefreshGiftCouponPageEvent

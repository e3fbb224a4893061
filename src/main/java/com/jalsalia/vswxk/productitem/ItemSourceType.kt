package com.jalsalia.vswxk.productitem

/**
 * OTHER is the default that createForSourceType uses when no source type is given.
 */
enum class ItemSourceType {
    MIX_STREAM, //混排流
    OTHER, //默认
    //投放清单
    QD,
    //晒单
    GOODS_SHARE_SUCCESS,
    //发现
    DISCOVERY
}

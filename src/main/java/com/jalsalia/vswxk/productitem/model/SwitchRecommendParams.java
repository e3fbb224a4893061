package com.jalsalia.vswxk.productitem.model;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class SwitchRecommendParams extends BaseApiParam {
    /**
     * Paging starts at 1. pageSize stays 0 unless the caller sets it.
     */
    public int page=1;
    /**
     *  page_size	否	int	分页记录数			20
     */
    public int pageSize;

    /**
     * 	scene	是	string	场景值			transfer_chain
     */
    public String scene;

    /**
     * 	actual_offset	是	string	当前页码
     */
    public String actualOffset;

    /**
     * actualOffset is a String, unlike page.
     */
    public String realtimeIds;

    /**
     * 	mix_flow_real_time_ids	否	string	新混排商品id
     */
    public String mixFlowRealTimeIds;

    /**
     * 	glec	否	string	埋点对象
     */
    public String glec;
}

package events;

import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

/**
 * Posted on the event bus once a goods detail has loaded: the goods, the jump that opened it and its
 * ad code.
 */
public class GoodsDetailInfoEvent {

    private GoodsDetailModel goodsDetail;
    private MainJumpEntity jumpEntity;
    private String adCode;

    public GoodsDetailModel getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(GoodsDetailModel goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public MainJumpEntity getJumpEntity() {
        return jumpEntity;
    }

    public void setJumpEntity(MainJumpEntity jumpEntity) {
        this.jumpEntity = jumpEntity;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}

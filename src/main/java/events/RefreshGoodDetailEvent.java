package events;

/**
 * Posted on the event bus to show another goods in the open goods detail; an empty goods id reloads
 * the current one.
 */
public class RefreshGoodDetailEvent {

    private final String goodsId;

    public RefreshGoodDetailEvent(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }
}

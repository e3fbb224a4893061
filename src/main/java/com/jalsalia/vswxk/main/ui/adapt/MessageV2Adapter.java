/*
 * Drives a message-center ListView from a list of MsgCenterDetailVO, drawing each row by its
 * adapter type: 1 as an image message, 2 as a promotion message and 0 as a section header.
 * getViewTypeCount is not overridden, so any recycled view may come back for any row. Each branch
 * therefore reuses convertView only if its tag holds the matching holder, and otherwise inflates a
 * fresh one. Clicks log an event, record the row in selectPosition and open a page;
 * refreshReadCount later uses selectPosition to lower that row's unread count. The list reference
 * is shared with the caller and is replaced only through setDetailVOS.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.image.FrescoHelper;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.model.entity.MsgCenterVOEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import java.util.List;

public class MessageV2Adapter extends BaseAdapter {

    /**
     * Holds the image row's children, looked up once when the row is inflated and then kept in the
     * view tag.
     */
    public class ImageItemViewHolder {
        public VipImageView picImage;
        public TextView unreadBadge;
        public TextView titleText;
        public TextView contentText;

        ImageItemViewHolder(View itemView) {
            picImage = (VipImageView) itemView.findViewById(ResourceIds2.messageImage);
            unreadBadge = (TextView) itemView.findViewById(ResourceIds2.messageUnread);
            titleText = (TextView) itemView.findViewById(ResourceIds2.messageTitle);
            contentText = (TextView) itemView.findViewById(ResourceIds2.messageContent);
        }
    }

    /**
     * Uses the same four child ids as ImageItemViewHolder but is built from the promotion layout.
     * The distinct class is what lets the tag check tell the two row kinds apart.
     */
    public class PromoItemViewHolder {
        public VipImageView picImage;
        public TextView unreadBadge;
        public TextView titleText;
        public TextView contentText;

        PromoItemViewHolder(View itemView) {
            picImage = (VipImageView) itemView.findViewById(ResourceIds2.messageImage);
            unreadBadge = (TextView) itemView.findViewById(ResourceIds2.messageUnread);
            titleText = (TextView) itemView.findViewById(ResourceIds2.messageTitle);
            contentText = (TextView) itemView.findViewById(ResourceIds2.messageContent);
        }
    }

    /**
     * Section header children: a divider and a title, which are shown one at a time.
     */
    public class SectionViewHolder {
        public View sectionDivider;
        public TextView sectionTitle;

        SectionViewHolder(View rootView) {
            sectionDivider = rootView.findViewById(ResourceIds2.messageDivider);
            sectionTitle = (TextView) rootView.findViewById(ResourceIds2.messageTitle);
        }
    }

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Shared with the caller, not copied. It must be non-null, since getCount, getItem and getView
     * use it without checks.
     */
    private List<MsgCenterVOEntity.MsgCenterDetailVO> detailVOS;
    /**
     * Optional; when it is null, clicking an unread promotion row just skips the callback.
     */
    private NewMessageHandler iHandleNewMessage;
    /**
     * Index of the last clicked row. It starts at 0 and is not reset when the list is replaced.
     */
    private int selectPosition;
    /**
     * Sent as the jump's originid; it is 0 until setOriginId is called.
     */
    private int originId;

    public MessageV2Adapter(Context context, List<MsgCenterVOEntity.MsgCenterDetailVO> detailVOS) {
        this.mContext = context;
        this.detailVOS = detailVOS;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return detailVOS.size();
    }

    @Override
    public Object getItem(int position) {
        return detailVOS.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PromoItemViewHolder promoItemViewHolder;
        ImageItemViewHolder imageItemViewHolder;
        View contentView = convertView;

        MsgCenterVOEntity.MsgCenterDetailVO detailVO = detailVOS.get(position);
        // Types other than 0, 1 and 2 fall through the switch, and convertView is returned
        // unchanged.
        int adapterType = detailVO.getAdapterType();
        switch (adapterType) {
            case 1:
                ImageItemViewHolder imageItemViewHolder2 = null;
                // A recycled view is kept only if it was built as an image row. A promotion or
                // section view, or one with no tag, leaves the holder null, so a new row is
                // inflated below.
                if (contentView == null || !(contentView.getTag() instanceof ImageItemViewHolder)) {
                    // 需要创建View的时候，将imageItemViewHolder 置空
                } else {
                    imageItemViewHolder2 = (ImageItemViewHolder) contentView.getTag();
                }
                imageItemViewHolder = imageItemViewHolder2;
                if (contentView == null || imageItemViewHolder == null) {
                    contentView = inflater.inflate(ResourceIds3.itemMessageImage, null);
                    imageItemViewHolder = new ImageItemViewHolder(contentView);
                    contentView.setTag(imageItemViewHolder);
                }
                // The click listener is set on every bind, so a recycled view acts on the
                // detailVO and position it shows now.
                contentView.setOnClickListener(v -> {
                    // Every field is logged as a string; for example, unReadNum 3 is sent as "3".
                    JsonObject bosdata = new JsonObject();
                    bosdata.addProperty("type", "" + detailVO.localparentType);
                    bosdata.addProperty("subType", "" + detailVO.subType);
                    bosdata.addProperty("subTypeId", "" + detailVO.id);
                    bosdata.addProperty("checkStatus", "" + detailVO.checkStatus);
                    bosdata.addProperty("unReadNum", "" + detailVO.unReadNum);
                    EventTracker.logActivityWithParam("active_weixiangke_message_click", bosdata.toString());
                    // urlType 2 jumps straight to the row's URL with originId; any other type
                    // opens the sub-message list for this row. Unlike the promotion row, this
                    // click neither marks the row read nor notifies the handler.
                    if (isSubscribe(detailVO)) {
                        MainJumpEntity jumpEntity = new MainJumpEntity();
                        jumpEntity.destUrl = detailVO.url;
                        jumpEntity.destUrlType = detailVO.urlType;
                        jumpEntity.originid = String.valueOf(originId);
                        MainJumpController.pageJump(mContext, jumpEntity);
                        EventTracker.logActivity("active_weixiangke_message_product_subscribe");
                    } else {
                        // 跳转至消息列表
                        MessageController.startSubMessageList(mContext, detailVO);
                    }
                    // Recorded after navigation has started, for a later refreshReadCount.
                    selectPosition = position;
                });
                String pic = detailVO.picUrl;
                FrescoHelper.urlRequest(pic).into(imageItemViewHolder.picImage);
                // The badge is first shown or hidden by read status, and the count below can still
                // hide it.
                if (detailVO.checkStatus == 1) {
                    imageItemViewHolder.unreadBadge.setVisibility(View.GONE);
                } else {
                    imageItemViewHolder.unreadBadge.setVisibility(View.VISIBLE);
                }
                String unreadNum = "" + detailVO.unReadNum;
                // A count of 150 shows as "99+" and 42 as "42". A count of 0 hides the badge and
                // empties its text even for an unread row. A read row with a count keeps the text
                // but stays hidden.
                if (detailVO.unReadNum >= 100) {
                    unreadNum = "99+";
                } else if (detailVO.unReadNum == 0) {
                    imageItemViewHolder.unreadBadge.setVisibility(View.GONE);
                    unreadNum = "";
                }
                imageItemViewHolder.unreadBadge.setText(unreadNum);
                imageItemViewHolder.titleText.setText(detailVO.title);
                imageItemViewHolder.contentText.setText(detailVO.content);
                break;
            case 2:
                promoItemViewHolder = null;
                // Same reuse check as for the image row, matched against PromoItemViewHolder.
                if (contentView == null || !(contentView.getTag() instanceof PromoItemViewHolder)) {
                    // 需要创建View的时候，将promoItemViewHolder 置空
                } else {
                    promoItemViewHolder = (PromoItemViewHolder) contentView.getTag();
                }
                if (contentView == null || promoItemViewHolder == null) {
                    contentView = inflater.inflate(ResourceIds3.itemMessagePromo, null);
                    promoItemViewHolder = new PromoItemViewHolder(contentView);
                    contentView.setTag(promoItemViewHolder);
                }
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonObject bosdata = new JsonObject();
                        bosdata.addProperty("type", "" + detailVO.localparentType);
                        bosdata.addProperty("subType", "" + detailVO.subType);
                        bosdata.addProperty("subTypeId", "" + detailVO.id);
                        bosdata.addProperty("checkStatus", "" + detailVO.checkStatus);
                        bosdata.addProperty("unReadNum", "" + detailVO.unReadNum);
                        EventTracker.logActivityWithParam("active_weixiangke_message_click", bosdata.toString());
                        selectPosition = position;
                        // The handler is told only on the first click on an unread row, since
                        // checkStatus is set to 1 right after.
                        if (detailVOS.get(position).checkStatus == 0 && iHandleNewMessage != null) {
                            iHandleNewMessage.toggleNewMessage();
                        }
                        // The row is marked read locally before the server call, and
                        // notifyDataSetInvalidated redraws it with the badge hidden.
                        detailVOS.get(position).checkStatus = 1;
                        detailVOS.get(position).unReadNum = 0;
                        notifyDataSetInvalidated();
                        // Reports the read with a fixed 0L and the row's parentType and subType.
                        // Success and server failure both go on to the sub-message list, while a
                        // network error opens nothing.
                        MessageController.getInstance().checkMessage(detailVO.parentType, 0L, detailVO.subType, new BaseApiCallback() {
                            @Override
                            public void onNetWorkError(VipAPIStatus exception) {
                                super.onNetWorkError(exception);
                            }

                            @Override
                            public void onSuccess(Object returnVal, int jalsaliaCode, String requestID) {
                                super.onSuccess(returnVal, jalsaliaCode, requestID);
                                MessageController.getInstance()
                                        .startSubMessageList(mContext, detailVO);
                            }

                            @Override
                            public void onFailed(Object returnVal, int jalsaliaCode, String requestID) {
                                super.onFailed(returnVal, jalsaliaCode, requestID);
                                MessageController.getInstance()
                                        .startSubMessageList(mContext, detailVO);
                            }
                        });
                    }
                });
                String picUrl = detailVO.picUrl;
                FrescoHelper.urlRequest(picUrl).into(promoItemViewHolder.picImage);
                // Promotion badges reflect read status only; no count text is set on them.
                if (detailVO.checkStatus == 1) {
                    promoItemViewHolder.unreadBadge.setVisibility(View.GONE);
                } else {
                    promoItemViewHolder.unreadBadge.setVisibility(View.VISIBLE);
                }
                promoItemViewHolder.titleText.setText(detailVO.title); // 消息标题
                promoItemViewHolder.contentText.setText(detailVO.content);
                break;
            case 0:
                SectionViewHolder sectionViewHolder = null;
                if (contentView == null || !(contentView.getTag() instanceof SectionViewHolder)) {
                    // 需要创建View的时候，将sectionViewHolder 置空
                } else {
                    sectionViewHolder = (SectionViewHolder) contentView.getTag();
                }
                if (contentView == null || sectionViewHolder == null) {
                    contentView = inflater.inflate(ResourceIds3.itemMessageSection, null);
                    sectionViewHolder = new SectionViewHolder(contentView);
                    contentView.setTag(sectionViewHolder);
                }
                if (TextUtils.isEmpty(detailVO.localparentTypeName)) {
                    // 需要展示的类型为空时，只展示隔断区域
                    sectionViewHolder.sectionDivider.setVisibility(View.VISIBLE);
                    sectionViewHolder.sectionTitle.setVisibility(View.GONE);
                } else {
                    sectionViewHolder.sectionDivider.setVisibility(View.GONE);
                    sectionViewHolder.sectionTitle.setVisibility(View.VISIBLE);
                    sectionViewHolder.sectionTitle.setText(detailVO.localparentTypeName);
                }
                break;
        }
        return contentView;
    }

    /**
     * Lowers the unread count of the row at selectPosition by unReadCount and floors it at 0. With
     * unReadNum 5, a count of 3 leaves 2 and a count of 8 leaves 0. A count of 0 or less changes
     * nothing but the floor, and the list is redrawn either way. selectPosition must still be a
     * valid index into the current list.
     */
    public void refreshReadCount(int unReadCount) {
        if (detailVOS != null && detailVOS.size() > 0) {
            MsgCenterVOEntity.MsgCenterDetailVO detailVO = detailVOS.get(selectPosition);
            if (unReadCount > 0) {
                detailVO.unReadNum -= unReadCount;
            }
            if (detailVO.unReadNum < 0) {
                detailVO.unReadNum = 0;
            }
            notifyDataSetInvalidated();
        }
    }

    /**
     * Replaces the shared list reference and redraws; selectPosition keeps its old value.
     */
    public void setDetailVOS(List<MsgCenterVOEntity.MsgCenterDetailVO> detailVOS) {
        this.detailVOS = detailVOS;
        notifyDataSetChanged();
    }

    public void setIHandleNewMessage(NewMessageHandler iHandleNewMessage) {
        this.iHandleNewMessage = iHandleNewMessage;
    }

    public void setOriginId(int originId) {
        this.originId = originId;
    }

    /**
     * True only for a non-null row with urlType 2, which is the kind of row that jumps straight to
     * its URL.
     */
    private boolean isSubscribe(MsgCenterVOEntity.MsgCenterDetailVO detailVO) {
        if (detailVO == null) {
            return false;
        }
        if (detailVO.urlType == 2) {
            return true;
        }
        return false;
    }

    /**
     * Called from a promotion click when an unread row is first opened, before that row is marked
     * read.
     */
    public interface NewMessageHandler {
        void toggleNewMessage();
    }
}

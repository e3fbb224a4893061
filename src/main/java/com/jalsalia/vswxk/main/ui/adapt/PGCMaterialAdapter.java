/*
 * Shows share material thumbnails through a BaseAdapter. The constructor and setData store a
 * source list, then convertData builds the display list. When the source has exactly four entries,
 * convertData inserts an invisible placeholder in the middle. getView picks the aspect ratio and
 * decode size from the poster template and the source count, hides the placeholder, and shows a
 * status or commission tip. A tap opens an image preview with the position mapped back to the
 * source index, then logs a tracking event.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.poster.ShareMaterialManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;

import app.image.FrescoHelper;

import java.util.ArrayList;
import java.util.List;

public class PGCMaterialAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Display list. It is the same object as sourcedata, except in the four-item case, where it is
     * a new five-entry list.
     */
    private List<AdpShareContentModel.ShareTargetMaterialVO> data = new ArrayList<>();
    private List<AdpShareContentModel.ShareTargetMaterialVO> sourcedata;
    private LayoutInflater inflater;
    private String adCode;
    private AdpShareContentModel.AdpShareContentVO shareContentVO;

    public PGCMaterialAdapter(Context context, List<AdpShareContentModel.ShareTargetMaterialVO> datas,String adCode,AdpShareContentModel.AdpShareContentVO shareContentVO) {
        this.mContext = context;
        this.sourcedata = datas;
        this.adCode = adCode;
        this.shareContentVO = shareContentVO;
        convertData();
        inflater = LayoutInflater.from(context);
    }

    /**
     * sourcedata must not be null. When both fields point to the same list, the second clear
     * simply finds it empty. No redraw is requested here.
     */
    public void clearData() {
        this.sourcedata.clear();
        this.data.clear();
    }

    /**
     * A null source leaves data unchanged. Example: [A, B, C, D] becomes [A, B, placeholder, C,
     * D], while three or five items are used as they are.
     */
    public void convertData() {
        if(sourcedata != null) {

            if(sourcedata.size() == 4 ) {
                data = new ArrayList<>();
                data.add(sourcedata.get(0));
                data.add(sourcedata.get(1));
                //占位
                AdpShareContentModel.ShareTargetMaterialVO vo = new AdpShareContentModel.ShareTargetMaterialVO();
                // localType 1 marks the placeholder, which getView hides instead of loading an
                // image.
                vo.localType = 1;
                data.add(vo);
                data.add(sourcedata.get(2));
                data.add(sourcedata.get(3));
            } else {
                // The two fields alias one list, so later changes to the caller's list show up
                // here directly.
                data = sourcedata;
            }

        }

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AdpShareContentModel.ShareTargetMaterialVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdpShareContentModel.ShareTargetMaterialVO shareTargetMaterialVO = getItem(position);
        MaterialViewHolder2 holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds3.item_share_material_2, parent, false);
            holder = new MaterialViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MaterialViewHolder2) convertView.getTag();
        }

        // Default decode size, used unless the style6 branch below switches to a taller one.
        Size size = new Size(104, 104);
        // For style6, four or more source items give square cells. Fewer give a 0.721 ratio with a
        // 104x144 decode size. The count comes from sourcedata, so the placeholder is not counted.
        // shareContentVO must not be null here.
        if("style6".equals(shareContentVO.sharePosterTemplate)) {
            if((sourcedata != null ? sourcedata.size() : data.size()) >= 4) {
                holder.imageView.setAspectRatio(1.0f);
            } else {
                holder.imageView.setAspectRatio(0.721f);
                size = new Size(104, 144);
            }
        } else {
            holder.imageView.setAspectRatio(1.0f);
        }

        // INVISIBLE rather than GONE keeps the placeholder occupying its cell.
        if(shareTargetMaterialVO.localType == 1) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is restored because a recycled view may last have been the placeholder.
            convertView.setVisibility(View.VISIBLE);

            FrescoHelper.urlRequest(shareTargetMaterialVO.picThumb)
                    .builder()
                    .resize(size.getWidth(), size.getHeight())
                    .build()
                    .into(holder.imageView);

            // Content type 7 shows only the commission tip. Other types prefer statusName when
            // isNeedShowStatusName is true, then fall back to the commission tip when
            // showCommissionTips is 1.
            if(shareTargetMaterialVO.contentType == 7) {
                if (shareTargetMaterialVO.showCommissionTips == 1) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(shareTargetMaterialVO.commissionTips);
                } else {
                    holder.statusText.setVisibility(View.GONE);
                }
            } else {
                if (shareTargetMaterialVO.isNeedShowStatusName()) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(shareTargetMaterialVO.statusName);
                } else if (shareTargetMaterialVO.showCommissionTips == 1) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(shareTargetMaterialVO.commissionTips);
                } else {
                    holder.statusText.setVisibility(View.GONE);
                }
            }

        }

        // A new listener is set on every getView, so it captures this call's position and item.
        convertView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startPreviewImageActivity(position);
                JsonObject object = new JsonObject();
                object.addProperty("ad_code", adCode);
                object.addProperty("image_url", shareTargetMaterialVO.picThumb);

                boolean isMixStream = false;
                Context context = v.getContext();
                // entry_id is 0 only when the hosting Activity's intent has FROM_MIX_STREAM set to
                // true. It is 1 otherwise, including when the context is not an Activity.
                Intent intent = context instanceof Activity? ((Activity) context).getIntent() : null;
                if (intent != null && intent.getBooleanExtra("FROM_MIX_STREAM", false)) {
                    isMixStream = true;
                }
                object.addProperty("entry_id", isMixStream ? 0 : 1);
                CpTracker.logEventWithParams("active_weixiangke_material_image_list_click", object);
            }
        });
        return convertView;
    }

    /**
     * Example: with four source items, tapping position 3 (item D) previews index 2, while
     * positions 0 and 1 are unchanged.
     */
    private void startPreviewImageActivity(int position) {
        int previewPosition = position;
        // 四张图时第 3 格是占位，之后的位置要减一
        if (sourcedata != null && sourcedata.size() == 4 && position > 1) {
            previewPosition = position - 1;
        }
        // The content type is cast to int, and 0 is passed when shareContentVO is null.
        ShareMaterialManager.getInstance().previewImage(mContext, shareContentVO, previewPosition, (int)(shareContentVO == null ? 0 : shareContentVO.contentType), null);
    }

    class MaterialViewHolder2 {
        public VipImageView imageView;
        public TextView statusText;

        public MaterialViewHolder2(View root) {
            imageView = root.findViewById(ResourceIds2.iv_material_image2);
            statusText = root.findViewById(ResourceIds2.tv_status_name2);
        }
    }

    /**
     * A null list sets sourcedata to null but leaves the previous display list showing.
     */
    public void setData(List<AdpShareContentModel.ShareTargetMaterialVO> data) {
        this.sourcedata = data;
        this.convertData();
        this.notifyDataSetChanged();
    }
}

/*
 * Renders each brand row of the sectioned brand list. getView reuses a row view through a holder
 * stored in its tag, labels the row with the brand's section text plus its product count, and
 * passes the logo to loadImage, which either loads it through the Fresco helper or clears the
 * image.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.sdk.base.utils.Utils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.FrescoUtil;
import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;
import com.jalsalia.vswxk.store.ui.adapter.SectionAdapter;

public class BrandSearchAdapter extends SectionAdapter<BrandEntity> {

    public BrandSearchAdapter(Context context) {
        super(context);
    }

    /**
     * The count is shown only when a brand has more than one product. For example, sectionContent
     * "Brand" with productCount 3 becomes "Brand (3)", while a count of 1 or 0 leaves the bare
     * name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.brand_search_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.brand_name);
            holder.brandImg = (SimpleDraweeView) convertView.findViewById(R.id.brand_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrandEntity entity = mData.get(position);
        StringBuilder sb = new StringBuilder(entity.sectionContent);
        if (entity.productCount > 1)
            sb.append(" (").append(entity.productCount).append(")");
        holder.text.setText(sb.toString());
        loadImage(position,convertView,parent,holder.brandImg,entity.logo);
        return convertView;
    }

    class ViewHolder {
        TextView text;
        SimpleDraweeView brandImg;
    }

    public void loadImage(int position, View convertView, ViewGroup parent, SimpleDraweeView imageView, String imgUrl){
        if (!TextUtils.isEmpty(imgUrl) && Utils.isURL(imgUrl)) {
            boolean fromCache = FrescoUtil.shouldDelay(position, convertView, parent);
            FrescoUtil.loadImageProgressive(imageView, imgUrl, null, fromCache);
        } else {
            // Clearing the controller stops a recycled row from keeping the previous brand's logo
            // when this brand has no usable URL.
            imageView.setController(null);
        }
    }

}

/*
 * Block container protocol. It can turn its background image into an image child placed first, and
 * it builds its signature from a background marker and its children's signatures. It can also
 * reorder its children by their natural ordering.
 */
package com.synerel.lightart.protocol;

import java.util.Collections;

public class LABlockProtocol extends LAGroupProtocol {
    LABlockProtocol() {
    }

    /**
     * 当存在背景时，将背景图处理为图片PART，添加到PART列表首位，作为背景显示
     */
    public void processBackgroundProtocol() {
        if (hasBackground()) {
            LAImageProtocol imagePart = new LAImageProtocol();
            imagePart.setType("image");

            LABounds bounds = new LABounds();
            //宽高取值为0
            bounds.mWidth = 0;
            bounds.mHeight = 0;
            bounds.mCoordinateX = 0;
            bounds.mCoordinateY = 0;

            imagePart.setBounds(bounds);
            imagePart.setImageUrl(mBackground.mImage.url);
            imagePart.setDarkImageUrl(mBackground.mImage.darkUrl);
            imagePart.setBorder(new LABorder());
            imagePart.setCornerRadius(new LACornerRadius());
            imagePart.setBackground(new LABackground());
            imagePart.setLayoutGravity(new LALayoutGravity());
            imagePart.setScaleType("fill");

            // Inserted at index 0 so it comes before the other parts. Each call adds another image
            // part, and a later sortByZ may move it.
            mComponents.add(0, imagePart);
        }
    }

    @Override
    public void sign() {
        // A block with a background and two children signed "x" and "y" gets "b:bg_i[x][y]". Null
        // children are skipped.
        StringBuilder sb = new StringBuilder("b");
        if (hasBackground()) {
            sb.append(":");
            sb.append("bg_i");
        }
        for (LAProtocol component : mComponents) {
            if(null!=component) {
                sb.append("[");
                sb.append(component.getSignature());
                sb.append("]");
            }
        }
        mSignature = sb.toString();
        super.sign();
    }

    /**
     * Sorts with the components' compareTo. A list with zero or one element is left untouched.
     */
    public void sortByZ(){
        if (mComponents.size() > 1){
            Collections.sort(mComponents);
        }
    }
}

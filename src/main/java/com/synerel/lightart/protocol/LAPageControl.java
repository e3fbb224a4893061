/*
 * Page indicator settings, with defaults: point type "0", font size "32", white text and centered
 * alignment. sign() concatenates each non-empty setting behind a short label and skips null or
 * empty ones. circleRadius is not part of the signature, so two controls differing only in radius
 * sign alike.
 */
package com.synerel.lightart.protocol;

import android.text.TextUtils;

public class LAPageControl {

    public static final String POINT_TYPE = "0";
    public static final String TEXT_TYPE = "1";
    public static final String LINE_TYPE = "2";

    public String type = POINT_TYPE;
    public String circleRadius;
    public String circleNormalColor;
    public String circleSelectedColor;
    public String circleBorderColor;
    public String textFontSize = "32";
    public String textColor = "#ffffff";
    public String align = "center";
    public String sign(){
        // With all defaults and no circle colors, the result is
        // "mtype:0tFS:32textColor:#ffffffalign:center".
        StringBuilder sb = new StringBuilder("m");
        if (!TextUtils.isEmpty(type)) {
            sb.append("type:");
            sb.append(type);
        }
        if (!TextUtils.isEmpty(circleBorderColor)) {
            sb.append("cBC:");
            sb.append(circleBorderColor);
        }
        if (!TextUtils.isEmpty(circleNormalColor)) {
            sb.append("cNC:");
            sb.append(circleNormalColor);
        }
        if (!TextUtils.isEmpty(circleSelectedColor)) {
            sb.append("cSC:");
            sb.append(circleSelectedColor);
        }
        if (!TextUtils.isEmpty(textFontSize)) {
            sb.append("tFS:");
            sb.append(textFontSize);
        }
        if (!TextUtils.isEmpty(textColor)) {
            sb.append("textColor:");
            sb.append(textColor);
        }
        if (!TextUtils.isEmpty(align)) {
            sb.append("align:");
            sb.append(align);
        }

        return sb.toString();
    }
}

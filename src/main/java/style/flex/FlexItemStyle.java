/*
 * Holds a node's flex container and flex item settings as Yoga enums plus a text flex basis, and
 * writes them onto a YogaNode in apply. apply sets the container properties, then the item
 * properties, then hands size, offsets, spacing and borders to
 * YogaStyleMapper.applyFlexStyleWithView, which reads the protocol's CommonStyle, and finally sets
 * overflow if one was given. The constructor defaults match those of
 * YogaStyleMapper.createDefaultNode.
 */
package style.flex;

import util.BrowseTaskConfig;

import android.text.TextUtils;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaWrap;
import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LAProtocol;

public class FlexItemStyle {

    private YogaFlexDirection flexDirection;
    private YogaWrap wrap;

    private YogaJustify justifyContent;
    private YogaAlign alignItems;
    private YogaAlign alignContent;

    private float flexGrow;
    private float flexShrink;
    private String flexBasis;
    private YogaAlign alignSelf;
    private YogaOverflow overflow;

    public FlexItemStyle() {
        flexDirection = YogaFlexDirection.ROW;
        wrap = YogaWrap.NO_WRAP;

        justifyContent = YogaJustify.FLEX_START;
        alignContent = alignItems = YogaAlign.STRETCH;

        flexGrow = 0;
        flexShrink = 1;
        flexBasis = YogaStyleMapper.autoKeyword;
        alignSelf = YogaAlign.AUTO;
    }

    /**
     * "auto" or an empty basis gives an auto basis; a trailing "%" gives a percentage, so "25%"
     * becomes 25; any other text goes through BrowseTaskConfig.parseDimension, and an exception
     * there also falls back to auto.
     */
    private void applyFlexItem(YogaNode yogaNode){
        if (YogaStyleMapper.autoKeyword.equals(flexBasis) || TextUtils.isEmpty(flexBasis)) {
            yogaNode.setFlexBasisAuto();
        } else {
            try {
                if (flexBasis.endsWith("%")) {
                    String percentString = flexBasis.substring(0, flexBasis.length() - 1);
                    // A malformed number here throws NumberFormatException, which falls back to
                    // auto below.
                    yogaNode.setFlexBasisPercent(Float.parseFloat(percentString));
                } else {
                    yogaNode.setFlexBasis(BrowseTaskConfig.parseDimension(flexBasis));
                }
            } catch (Exception e) {
                e.printStackTrace();
                yogaNode.setFlexBasisAuto();
            }
        }
        yogaNode.setFlexGrow(flexGrow);
        yogaNode.setFlexShrink(flexShrink);
        yogaNode.setAlignSelf(alignSelf);
    }

    private void applyFlexContainer(YogaNode yogaNode){
        yogaNode.setFlexDirection(flexDirection);
        yogaNode.setAlignContent(alignContent);
        yogaNode.setAlignItems(alignItems);
        yogaNode.setJustifyContent(justifyContent);
        yogaNode.setWrap(wrap);
    }

    /**
     * Does nothing for a null node. An exception is printed and swallowed, so the steps after the
     * failing one are skipped and the node keeps a partly applied style.
     */
    public void apply(YogaNode yogaNode, LAProtocol item, LAView containerView) {
        if (yogaNode == null) {
            return;
        }

        try {
            applyFlexContainer(yogaNode);
            applyFlexItem(yogaNode);
            YogaStyleMapper.applyFlexStyleWithView(item, yogaNode, containerView);

            // A null overflow, the default, leaves the node's current overflow in place.
            if (overflow != null) {
                yogaNode.setOverflow(overflow);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAlignContent(YogaAlign alignContent) {
        this.alignContent = alignContent;
    }

    public void setAlignItems(YogaAlign alignItems) {
        this.alignItems = alignItems;
    }

    public void setAlignSelf(YogaAlign alignSelf) {
        this.alignSelf = alignSelf;
    }

    public void setFlexBasis(String flexBasis) {
        this.flexBasis = flexBasis;
    }

    public void setFlexDirection(YogaFlexDirection flexDirection) {
        this.flexDirection = flexDirection;
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
    }

    public void setFlexShrink(float flexShrink) {
        this.flexShrink = flexShrink;
    }

    public void setJustifyContent(YogaJustify justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setWrap(YogaWrap wrap) {
        this.wrap = wrap;
    }

    /**
     * Passing null, which YogaStyleMapper.parseOverflow returns for unknown text, makes apply
     * leave the node's overflow unchanged.
     */
    public void setOverflow(YogaOverflow overflow) {
        this.overflow = overflow;

    }
}

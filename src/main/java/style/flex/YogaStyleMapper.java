/*
 * Translates CSS-like flexbox text into Yoga layout settings. The parse helpers map keyword
 * strings to Yoga enums with a fixed fallback for unknown words, and createDefaultNode builds a
 * node with the same defaults FlexItemStyle starts from. applyFlexStyleWithView copies a
 * protocol's CommonStyle onto a YogaNode: size and size limits, aspect ratio, position type and
 * offsets, margins, paddings and borders. Lengths are either a percentage ending in "%" or text
 * resolved by resolveDimension, which uses a container view when one is known. Each property is
 * written on every call, with an auto, undefined or zero value when its field is empty, so a
 * reused node keeps no stale values.
 */
package style.flex;

import util.BrowseTaskConfig;
import util.NumberParser;

import android.text.TextUtils;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;
import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LAProtocol;

/**
 * 利用 Yoga 布局进行样式映射
 */
public abstract class YogaStyleMapper {

    /**
     * Attribute key names for flex properties; autoKeyword below is also the text FlexItemStyle
     * compares its flex basis against.
     */
    public static String flexDirectionKey = "flex-direction";
    public static String flexWrapKey = "flex-wrap";
    public static String justifyContentKey = "justify-content";
    public static String alignItemsKey = "align-items";
    public static String alignContentKey = "align-content";
    public static String alignSelfKey = "align-self";
    public static String flexBasisKey = "flex-basis";
    public static String flexGrowKey = "flex-grow";
    public static String flexShrinkKey = "flex-shrink";
    public static String overflowKey = "overflow";

    public static String autoKeyword = "auto";

    /**
     * Returns a new node with row direction, no wrap, stretch alignment, flex-start justify, auto
     * basis, grow 0, shrink 1, alignSelf auto and relative position.
     */
    public static YogaNode createDefaultNode() {
        YogaNode yogaNode = YogaNodeFactory.create();
        yogaNode.setFlexDirection(YogaFlexDirection.ROW);
        yogaNode.setAlignContent(YogaAlign.STRETCH);
        yogaNode.setAlignItems(YogaAlign.STRETCH);
        yogaNode.setJustifyContent(YogaJustify.FLEX_START);
        yogaNode.setWrap(YogaWrap.NO_WRAP);

        yogaNode.setFlexBasisAuto();
        yogaNode.setFlexGrow(0);
        yogaNode.setFlexShrink(1);

        yogaNode.setAlignSelf(YogaAlign.AUTO);
        yogaNode.setPositionType(YogaPositionType.RELATIVE);
        return yogaNode;
    }

    /**
     * Without a container the text is parsed by BrowseTaskConfig.parseDimension alone; with one,
     * parseViewDimension gets the view as well. Both results are int, so any fraction is dropped
     * before it reaches Yoga.
     */
    public static int resolveDimension(LAView container, String value) {
        int size;
        if (container == null) {
            size = BrowseTaskConfig.parseDimension(value);
        } else {
            size = BrowseTaskConfig.parseViewDimension(container, value);
        }
        return size;
    }


    /**
     * Unknown text falls back by role: for a flex item, "end" gives AUTO, so the parent's
     * align-items applies; for a container it gives STRETCH. value must not be null here or in the
     * other parse helpers, since a switch on a null String throws NullPointerException.
     */
    public static YogaAlign parseAlign(String value, boolean isFlexItem) {
        YogaAlign align;
        switch (value) {
            case "auto":
                align = YogaAlign.AUTO;
                break;
            case "flex-start":
                align = YogaAlign.FLEX_START;
                break;
            case "center":
                align = YogaAlign.CENTER;
                break;
            case "flex-end":
                align = YogaAlign.FLEX_END;
                break;
            case "stretch":
                align = YogaAlign.STRETCH;
                break;
            case "baseline":
                align = YogaAlign.BASELINE;
                break;
            case "space-between":
                align = YogaAlign.SPACE_BETWEEN;
                break;
            case "space-around":
                align = YogaAlign.SPACE_AROUND;
                break;

            default:
                if (isFlexItem) {
                    align = YogaAlign.AUTO;
                } else {
                    align = YogaAlign.STRETCH;
                }
                break;
        }
        return align;
    }

    /**
     * Unknown or empty text gives ROW, the same as the default direction.
     */
    public static YogaFlexDirection parseFlexDirection(String value) {
        YogaFlexDirection dir;
        switch (value) {
            case "row":
                dir = YogaFlexDirection.ROW;
                break;
            case "row-reverse":
                dir = YogaFlexDirection.ROW_REVERSE;
                break;
            case "column":
                dir = YogaFlexDirection.COLUMN;
                break;
            case "column-reverse":
                dir = YogaFlexDirection.COLUMN_REVERSE;
                break;

            default:
                dir = YogaFlexDirection.ROW;
                break;
        }
        return dir;
    }

    /**
     * Only "wrap" and "wrap-reverse" enable wrapping; any other text, including "nowrap", gives
     * NO_WRAP.
     */
    public static YogaWrap parseWrap(String value) {
        YogaWrap wrap;
        switch (value) {
            case "wrap":
                wrap = YogaWrap.WRAP;
                break;

            case "wrap-reverse":
                wrap = YogaWrap.WRAP_REVERSE;
                break;

            default:
                wrap = YogaWrap.NO_WRAP;
        }
        return wrap;
    }

    /**
     * Five keywords are recognised; others, such as "space-evenly", fall back to FLEX_START.
     */
    public static YogaJustify parseJustify(String value) {
        YogaJustify justify;
        switch (value) {
            case "flex-start":
                justify = YogaJustify.FLEX_START;
                break;
            case "center":
                justify = YogaJustify.CENTER;
                break;
            case "flex-end":
                justify = YogaJustify.FLEX_END;
                break;
            case "space-between":
                justify = YogaJustify.SPACE_BETWEEN;
                break;
            case "space-around":
                justify = YogaJustify.SPACE_AROUND;
                break;

            default:
                justify = YogaJustify.FLEX_START;
                break;
        }
        return justify;
    }

    /**
     * Returns null for any text other than the three keywords, so callers must handle a null
     * result.
     */
    public static YogaOverflow parseOverflow(String value) {
        YogaOverflow overflow = null;
        switch (value) {
            case "visible":
                overflow = YogaOverflow.VISIBLE;
                break;
            case "hidden":
                overflow = YogaOverflow.HIDDEN;
                break;
            case "scroll":
                overflow = YogaOverflow.SCROLL;
                break;
        }
        return overflow;
    }


    /**
     * Same as applyFlexStyleWithView with no container, so lengths are resolved without a view
     * unless the item is a FlexGroupProtocol with its own view.
     */
    public static void applyFlexStyle(LAProtocol item, YogaNode yogaNode) {
        applyFlexStyleWithView(item, yogaNode, null);
    }

    /**
     * Returns without touching the node when the item has no CommonStyle. Lengths are resolved
     * against the item's own view when it is a FlexGroupProtocol that has one, else against
     * containerView, else with no view.
     */
    public static void applyFlexStyleWithView(LAProtocol item, YogaNode yogaNode, LAView containerView) {
        CommonStyle flexStyle = item.getFlexStyle();
        LAView laView = item instanceof FlexGroupProtocol ? ((FlexGroupProtocol) item).laView : null;
        if (laView == null) {
            laView = containerView;
        }
        if (flexStyle == null) {
            return;
        }
        // width
        if (!TextUtils.isEmpty(flexStyle.width)) {
            // A trailing "%" sets a percentage of the parent's width: "50%" gives 50. A number
            // that does not parse becomes 0 through parseFloatOrDefault.
            if (flexStyle.width.endsWith("%")) {
                String string = flexStyle.width;
                string = string.substring(0, string.length() - 1);
                yogaNode.setWidthPercent(NumberParser.parseFloatOrDefault(string, 0));
            } else {
                // Match ignores case, so "AUTO" is also auto.
                if (flexStyle.width.equalsIgnoreCase("auto")) {
                    yogaNode.setWidthAuto();
                } else {
                    yogaNode.setWidth(resolveDimension(laView, flexStyle.width));
                }
            }
        } else {
            // An empty width resets the node to auto.
            yogaNode.setWidthAuto();
        }

        // height
        if (!TextUtils.isEmpty(flexStyle.height)) {
            if (flexStyle.height.endsWith("%")) {
                String string = flexStyle.height;
                string = string.substring(0, string.length() - 1);
                yogaNode.setHeightPercent(NumberParser.parseFloat(string));
            } else {
                if (flexStyle.height.equalsIgnoreCase("auto")) {
                    yogaNode.setHeightAuto();
                } else {
                    yogaNode.setHeight(resolveDimension(laView, flexStyle.height));
                }
            }
        } else {
            yogaNode.setHeightAuto();
        }

        // minHeight
        if (!TextUtils.isEmpty(flexStyle.minHeight)) {
            if (flexStyle.minHeight.endsWith("%")) {
                String string = flexStyle.minHeight;
                string = string.substring(0, string.length() - 1);

                float v = NumberParser.parseFloat(string);
                // When the node has no Yoga owner but the protocol has a parent, the percentage
                // becomes a fixed value from the parent's current bounds: a parent height of 800
                // with "25%" gives a minimum of 200. Otherwise the percentage is passed to Yoga.
                if (yogaNode.getOwner() == null && item.getParentProtocol() != null) {
                    float minHeight = (item.getParentProtocol().getBounds().mHeight * v) / 100f;
                    yogaNode.setMinHeight(minHeight);
                } else {
                    yogaNode.setMinHeightPercent(v);
                }
            } else {
                yogaNode.setMinHeight(resolveDimension(laView, flexStyle.minHeight));
            }
        } else {
            // UNDEFINED removes any earlier limit instead of setting it to zero.
            yogaNode.setMinHeight(YogaConstants.UNDEFINED);
        }
        // maxHeight
        if (!TextUtils.isEmpty(flexStyle.maxHeight)) {
            if (flexStyle.maxHeight.endsWith("%")) {
                String string = flexStyle.maxHeight;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);

                // Same owner check as minHeight: a parent height of 600 with "50%" gives a maximum
                // of 300.
                if (yogaNode.getOwner() == null && item.getParentProtocol() != null) {
                    float maxHeight = (item.getParentProtocol().getBounds().mHeight * v) / 100f;
                    yogaNode.setMaxHeight(maxHeight);
                } else {
                    yogaNode.setMaxHeightPercent(v);
                }
            } else {
                yogaNode.setMaxHeight(resolveDimension(laView, flexStyle.maxHeight));
            }
        } else {
            yogaNode.setMaxHeight(YogaConstants.UNDEFINED);
        }

        // minWidth
        if (!TextUtils.isEmpty(flexStyle.minWidth)) {
            if (flexStyle.minWidth.endsWith("%")) {
                String string = flexStyle.minWidth;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);

                // Width limits use the parent's bounds width instead: 360 wide with "10%" gives
                // 36.
                if (yogaNode.getOwner() == null && item.getParentProtocol() != null) {
                    float minWidth = (item.getParentProtocol().getBounds().mWidth * v) / 100f;
                    yogaNode.setMinWidth(minWidth);
                } else {
                    yogaNode.setMinWidthPercent(v);
                }
            } else {
                yogaNode.setMinWidth(resolveDimension(laView, flexStyle.minWidth));
            }
        } else {
            yogaNode.setMinWidth(YogaConstants.UNDEFINED);
        }
        //maxWidth
        if (!TextUtils.isEmpty(flexStyle.maxWidth)) {
            if (flexStyle.maxWidth.endsWith("%")) {
                String string = flexStyle.maxWidth;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);

                if (yogaNode.getOwner() == null && item.getParentProtocol() != null) {
                    float maxWidth = (item.getParentProtocol().getBounds().mWidth * v) / 100f;
                    yogaNode.setMaxWidth(maxWidth);
                } else {
                    yogaNode.setMaxWidthPercent(v);
                }
            } else {
                yogaNode.setMaxWidth(resolveDimension(laView, flexStyle.maxWidth));
            }
        } else {
            yogaNode.setMaxWidth(YogaConstants.UNDEFINED);
        }
        // aspectRatio
        float aspectRatio = flexStyle.aspectRatio;
        // Only a positive ratio is applied; zero and CommonStyle's default of -1 both clear it.
        if (aspectRatio > 0) {
            yogaNode.setAspectRatio(aspectRatio);
        } else {
            yogaNode.setAspectRatio(YogaConstants.UNDEFINED);
        }

        // position
        if (flexStyle.position.equals("absolute") || flexStyle.position.equals("fixed")) {
            yogaNode.setPositionType(YogaPositionType.ABSOLUTE);
        } else {
            yogaNode.setPositionType(YogaPositionType.RELATIVE);
        }

        // left
        if (!TextUtils.isEmpty(flexStyle.left)) {
            // Offsets take a percentage or a length; an empty offset becomes UNDEFINED so that
            // edge is not pinned.
            if (flexStyle.left.endsWith("%")) {
                String string = flexStyle.left;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setPositionPercent(YogaEdge.LEFT, v);
            } else {
                yogaNode.setPosition(YogaEdge.LEFT, resolveDimension(laView, flexStyle.left));
            }
        } else {
            yogaNode.setPosition(YogaEdge.LEFT, YogaConstants.UNDEFINED);
        }
        // top
        if (!TextUtils.isEmpty(flexStyle.top)) {
            if (flexStyle.top.endsWith("%")) {
                String string = flexStyle.top;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setPositionPercent(YogaEdge.TOP, v);
            } else {
                yogaNode.setPosition(YogaEdge.TOP, resolveDimension(laView, flexStyle.top));
            }
        } else {
            yogaNode.setPosition(YogaEdge.TOP, YogaConstants.UNDEFINED);
        }
        // right
        if (!TextUtils.isEmpty(flexStyle.right)) {
            if (flexStyle.right.endsWith("%")) {
                String string = flexStyle.right;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setPositionPercent(YogaEdge.RIGHT, v);
            } else {
                yogaNode.setPosition(YogaEdge.RIGHT, resolveDimension(laView, flexStyle.right));
            }
        } else {
            yogaNode.setPosition(YogaEdge.RIGHT, YogaConstants.UNDEFINED);
        }
        // bottom
        if (!TextUtils.isEmpty(flexStyle.bottom)) {
            if (flexStyle.bottom.endsWith("%")) {
                String string = flexStyle.bottom;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setPositionPercent(YogaEdge.BOTTOM, v);
            } else {
                yogaNode.setPosition(YogaEdge.BOTTOM, resolveDimension(laView, flexStyle.bottom));
            }
        } else {
            yogaNode.setPosition(YogaEdge.BOTTOM, YogaConstants.UNDEFINED);
        }

        //margin
        if (!TextUtils.isEmpty(flexStyle.marginLeft)) {
            // Margins read only the per-side fields, which CommonStyle.applyMargin fills from the
            // shorthand; an empty side gets 0, whereas an empty offset became UNDEFINED.
            if (flexStyle.marginLeft.endsWith("%")) {
                String string = flexStyle.marginLeft;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setMarginPercent(YogaEdge.LEFT, v);
            } else {
                yogaNode.setMargin(YogaEdge.LEFT, resolveDimension(laView, flexStyle.marginLeft));
            }
        } else {
            yogaNode.setMargin(YogaEdge.LEFT, 0);
        }
        if (!TextUtils.isEmpty(flexStyle.marginRight)) {
            if (flexStyle.marginRight.endsWith("%")) {
                String string = flexStyle.marginRight;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setMarginPercent(YogaEdge.RIGHT, v);
            } else {
                yogaNode.setMargin(YogaEdge.RIGHT, resolveDimension(laView, flexStyle.marginRight));
            }
        } else {
            yogaNode.setMargin(YogaEdge.RIGHT, 0);
        }
        if (!TextUtils.isEmpty(flexStyle.marginTop)) {
            if (flexStyle.marginTop.endsWith("%")) {
                String string = flexStyle.marginTop;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setMarginPercent(YogaEdge.TOP, v);
            } else {
                yogaNode.setMargin(YogaEdge.TOP, resolveDimension(laView, flexStyle.marginTop));
            }
        } else {
            yogaNode.setMargin(YogaEdge.TOP, 0);
        }
        if (!TextUtils.isEmpty(flexStyle.marginBottom)) {
            if (flexStyle.marginBottom.endsWith("%")) {
                String string = flexStyle.marginBottom;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setMarginPercent(YogaEdge.BOTTOM, v);
            } else {
                yogaNode.setMargin(YogaEdge.BOTTOM, resolveDimension(laView, flexStyle.marginBottom));
            }
        } else {
            yogaNode.setMargin(YogaEdge.BOTTOM, 0);
        }


        //padding
        if (!TextUtils.isEmpty(flexStyle.paddingLeft)) {
            // Padding follows the same rules as margin, reading the per-side fields that
            // applyPadding fills.
            if (flexStyle.paddingLeft.endsWith("%")) {
                String string = flexStyle.paddingLeft;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setPaddingPercent(YogaEdge.LEFT, v);
            } else {
                yogaNode.setPadding(YogaEdge.LEFT, resolveDimension(laView, flexStyle.paddingLeft));
            }
        } else {
            yogaNode.setPadding(YogaEdge.LEFT, 0);
        }
        if (!TextUtils.isEmpty(flexStyle.paddingRight)) {
            if (flexStyle.paddingRight.endsWith("%")) {
                String string = flexStyle.paddingRight;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setPaddingPercent(YogaEdge.RIGHT, v);
            } else {
                yogaNode.setPadding(YogaEdge.RIGHT, resolveDimension(laView, flexStyle.paddingRight));
            }
        } else {
            yogaNode.setPadding(YogaEdge.RIGHT, 0);
        }
        if (!TextUtils.isEmpty(flexStyle.paddingTop)) {
            if (flexStyle.paddingTop.endsWith("%")) {
                String string = flexStyle.paddingTop;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setPaddingPercent(YogaEdge.TOP, v);
            } else {
                yogaNode.setPadding(YogaEdge.TOP, resolveDimension(laView, flexStyle.paddingTop));
            }
        } else {
            yogaNode.setPadding(YogaEdge.TOP, 0);
        }
        if (!TextUtils.isEmpty(flexStyle.paddingBottom)) {
            if (flexStyle.paddingBottom.endsWith("%")) {
                String string = flexStyle.paddingBottom;
                string = string.substring(0, string.length() - 1);
                float v = NumberParser.parseFloat(string);
                yogaNode.setPaddingPercent(YogaEdge.BOTTOM, v);
            } else {
                yogaNode.setPadding(YogaEdge.BOTTOM, resolveDimension(laView, flexStyle.paddingBottom));
            }
        } else {
            yogaNode.setPadding(YogaEdge.BOTTOM, 0);
        }

        //border
        if (flexStyle.hasBorder()) {
            // Border widths take no percentage. If any side is set, all four sides go through
            // resolveDimension, even sides that are still empty; with no side set, all four become
            // 0.
            yogaNode.setBorder(YogaEdge.LEFT, resolveDimension(laView, flexStyle.borderLeftWidth));
            yogaNode.setBorder(YogaEdge.RIGHT, resolveDimension(laView, flexStyle.borderRightWidth));
            yogaNode.setBorder(YogaEdge.TOP, resolveDimension(laView, flexStyle.borderTopWidth));
            yogaNode.setBorder(YogaEdge.BOTTOM, resolveDimension(laView, flexStyle.borderBottomWidth));
        } else {
            yogaNode.setBorder(YogaEdge.LEFT, 0);
            yogaNode.setBorder(YogaEdge.RIGHT, 0);
            yogaNode.setBorder(YogaEdge.TOP, 0);
            yogaNode.setBorder(YogaEdge.BOTTOM, 0);
        }
    }
}

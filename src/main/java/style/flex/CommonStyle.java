/*
 * Holds one element's box styles as text (position offsets, size limits, padding, margin, border
 * widths, colors and corner radii, background and visibility) and fills them from a
 * StyleAttributes map in parseStyle. After reading the raw keys, parseStyle expands each shorthand
 * (padding, margin, border color, border radius, border width) into the per-side fields that are
 * still empty. It also pushes border color, corner radii and, when no width is styled, a width
 * derived from the protocol's stroke into the LAProtocol. YogaStyleMapper reads the per-side
 * fields, so a shorthand takes effect there only after parseStyle has run.
 */
package style.flex;

import util.BrowseTaskConfig;

import android.text.TextUtils;
import android.view.View;

import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LAProtocol;

/**
 * Instances are mutable: parseStyle rewrites every style field on each call, and the apply helpers
 * change both this object and the protocol passed in.
 */
public class CommonStyle implements Cloneable {
    /**
     * YogaStyleMapper positions the node absolutely only for "absolute" or "fixed"; any other
     * value lays out relative.
     */
    public String position = "relative";
    public String left;
    public String right;
    public String top;
    public String bottom;
    public int zIndex = 0;

    /**
     * An empty string, like "auto", gives an auto size in YogaStyleMapper; a value ending in "%"
     * is a percentage of the parent.
     */
    public String height = "";
    public String width = "";
    public String minHeight;
    public String maxHeight;
    public String minWidth;
    public String maxWidth;
    /**
     * Zero or below, including this default of -1, leaves the aspect ratio undefined on the Yoga
     * node.
     */
    public float aspectRatio = -1;

    public int displayState = View.VISIBLE;  //visibility 转换成此属性使用

    public String paddingLeft;
    public String paddingTop;
    public String paddingRight;
    public String paddingBottom;
    /**
     * Shorthand for all four sides; applyPadding copies it only into sides that are still empty,
     * and the margin, border width, color and radius shorthands below work the same way.
     */
    public String padding;

    public String marginLeft;
    public String marginTop;
    public String marginRight;
    public String marginBottom;
    public String margin;

    public String borderLeftWidth;
    public String borderTopWidth;
    public String borderRightWidth;
    public String borderBottomWidth;
    /**
     * hasBorder ignores this shorthand, so it counts as a border only once applyBorderWidth has
     * copied it into the sides.
     */
    public String borderWidth;

    public String borderLeftColor;
    public String borderTopColor;
    public String borderRightColor;
    public String borderBottomColor;
    public String borderColor;

    public String borderBottomLeftRadius;
    public String borderBottomRightRadius;
    public String borderTopRightRadius;
    public String borderTopLeftRadius;
    public String borderRadius;

    public String backgroundColor;
    /**
     * Raw visibility text; applyVisibility maps it to displayState, which holds the View constant.
     */
    public String visibility;

    /**
     * Fills empty side widths from the borderWidth shorthand. With no shorthand and no side width
     * it falls back to the protocol's border stroke: a stroke of 3 px on a 1080 px wide screen
     * becomes 3 * 750 / 1080, about 2.083, stored as text in borderWidth. A stroke of zero or less
     * leaves every width empty.
     */
    private void applyBorderWidth(LAProtocol laProtocol) {
        if (!TextUtils.isEmpty(borderWidth)) {
            if (TextUtils.isEmpty(borderLeftWidth)) {
                borderLeftWidth = borderWidth;
            }
            if (TextUtils.isEmpty(borderRightWidth)) {
                borderRightWidth = borderWidth;
            }
            if (TextUtils.isEmpty(borderTopWidth)) {
                borderTopWidth = borderWidth;
            }
            if (TextUtils.isEmpty(borderBottomWidth)) {
                borderBottomWidth = borderWidth;
            }
        } else {
            // Side widths given without the shorthand are kept, and the protocol stroke is then
            // ignored.
            if (!hasBorder()) {
                if (laProtocol.getBorder().mStrikeWidth > 0) {
                    // convert the pixel stroke width into 750-based design units
                    borderWidth = laProtocol.getBorder().mStrikeWidth * 750f / LightArtManager.getInstance().getScreenWidth() + "";
                    // This call takes the shorthand branch because borderWidth is now non-empty,
                    // so the recursion goes one level deep.
                    applyBorderWidth(laProtocol);
                    // A protocol that gains a border this way is also given a default
                    // FlexItemStyle if it has none.
                    if (laProtocol.getLAFlexItem() == null) {
                        laProtocol.setLAFlexItem(new FlexItemStyle());
                    }
                }
            }
        }
    }

    /**
     * Copies the borderColor shorthand into empty side colors and sets it as the protocol's single
     * stroke color; side colors given without the shorthand are not written to the protocol.
     */
    private void applyBorderColor(LAProtocol laProtocol){
        if (!TextUtils.isEmpty(borderColor)) {
            if (TextUtils.isEmpty(borderLeftColor)) {
                borderLeftColor = borderColor;
            }
            if (TextUtils.isEmpty(borderRightColor)) {
                borderRightColor = borderColor;
            }
            if (TextUtils.isEmpty(borderTopColor)) {
                borderTopColor = borderColor;
            }
            if (TextUtils.isEmpty(borderBottomColor)) {
                borderBottomColor = borderColor;
            }
            laProtocol.getBorder().mStrikeColor = borderColor;
        }
    }

    /**
     * Copies the borderRadius shorthand into empty corners, then converts all four corners with
     * BrowseTaskConfig.parseDimension into the protocol's corner radii. Without the shorthand
     * nothing is written to the protocol, even when single corners are set.
     */
    private void applyCornerRadius(LAProtocol laProtocol){
        if (!TextUtils.isEmpty(borderRadius)) {
            if (TextUtils.isEmpty(borderTopLeftRadius)) {
                borderTopLeftRadius = borderRadius;
            }
            if (TextUtils.isEmpty(borderTopRightRadius)) {
                borderTopRightRadius = borderRadius;
            }
            if (TextUtils.isEmpty(borderBottomLeftRadius)) {
                borderBottomLeftRadius = borderRadius;
            }
            if (TextUtils.isEmpty(borderBottomRightRadius)) {
                borderBottomRightRadius = borderRadius;
            }
            // Explicit corners keep their own value: borderRadius "8" with borderTopLeftRadius "0"
            // gives 0 for top-left and 8 for the other three.
            laProtocol.getCornerRadius().mRadiusLeftTop = BrowseTaskConfig.parseDimension(borderTopLeftRadius);
            laProtocol.getCornerRadius().mRadiusRightTop = BrowseTaskConfig.parseDimension(borderTopRightRadius);
            laProtocol.getCornerRadius().mRadiusLeftBottom = BrowseTaskConfig.parseDimension(borderBottomLeftRadius);
            laProtocol.getCornerRadius().mRadiusRightBottom = BrowseTaskConfig.parseDimension(borderBottomRightRadius);
        }
    }

    /**
     * Match ignores case: "GONE" gives View.GONE, while null, empty or any other text such as
     * "hidden" gives View.VISIBLE.
     */
    private void applyVisibility(){
        if ("invisible".equalsIgnoreCase(visibility)) {
            displayState = View.INVISIBLE;
        } else if ("gone".equalsIgnoreCase(visibility)) {
            displayState = View.GONE;
        } else {
            displayState = View.VISIBLE;
        }
    }

    /**
     * Side values win over the shorthand: margin "10" with marginLeft "20" keeps left at 20 and
     * sets right, top and bottom to 10. A null or empty margin changes nothing.
     */
    public void applyMargin(){
        if (!TextUtils.isEmpty(margin)) {
            if (TextUtils.isEmpty(marginLeft)) {
                marginLeft = margin;
            }
            if (TextUtils.isEmpty(marginRight)) {
                marginRight = margin;
            }
            if (TextUtils.isEmpty(marginTop)) {
                marginTop = margin;
            }
            if (TextUtils.isEmpty(marginBottom)) {
                marginBottom = margin;
            }
        }
    }

    public void applyPadding() {
        if (!TextUtils.isEmpty(padding)) {
            if (TextUtils.isEmpty(paddingLeft)) {
                paddingLeft = padding;
            }
            if (TextUtils.isEmpty(paddingRight)) {
                paddingRight = padding;
            }
            if (TextUtils.isEmpty(paddingTop)) {
                paddingTop = padding;
            }
            if (TextUtils.isEmpty(paddingBottom)) {
                paddingBottom = padding;
            }
        }
    }

    /**
     * True when any one side width is non-empty; YogaStyleMapper then sets all four Yoga borders
     * from the side fields, and otherwise zeroes them.
     */
    public boolean hasBorder(){
        return !TextUtils.isEmpty(borderLeftWidth) ||
                !TextUtils.isEmpty(borderRightWidth) ||
                !TextUtils.isEmpty(borderTopWidth) ||
                !TextUtils.isEmpty(borderBottomWidth);
    }

    /**
     * True when any side padding is non-empty; the shorthand alone counts only after applyPadding
     * has run.
     */
    public boolean hasPadding() {
        return !TextUtils.isEmpty(paddingLeft) ||
                !TextUtils.isEmpty(paddingTop) ||
                !TextUtils.isEmpty(paddingRight) ||
                !TextUtils.isEmpty(paddingBottom);
    }

    /**
     * Replaces every style field from the attribute map, so values from an earlier call do not
     * carry over, then derives the per-side and protocol values. laProtocol is dereferenced on the
     * null-attributes path and whenever no border width is styled.
     */
    public void parseStyle(StyleAttributes styleAttributes, LAProtocol laProtocol) {
        if (styleAttributes == null) {
            // Without attributes, only a flex group or a direct child of one derives a border
            // width from the protocol stroke; every other field keeps its current value.
            if (laProtocol instanceof FlexGroupProtocol || laProtocol.getParentProtocol() instanceof FlexGroupProtocol) {
                applyBorderWidth(laProtocol);
            }
            return;
        }

        // Keys read with getStringOrDefault fall back to the given text; keys read with getString
        // take whatever the map returns for a missing key.
        position = styleAttributes.getStringOrDefault("position", "relative");
        left = styleAttributes.getString("left");
        right = styleAttributes.getString("right");
        top = styleAttributes.getString("top");
        bottom = styleAttributes.getString("bottom");
        zIndex = styleAttributes.getInt("zIndex", 0);

        width = styleAttributes.getStringOrDefault("width", "");
        height = styleAttributes.getStringOrDefault("height", "");
        minHeight = styleAttributes.getStringOrDefault("min-height", "");
        maxHeight = styleAttributes.getStringOrDefault("max-height", "");
        minWidth = styleAttributes.getStringOrDefault("min-width", "");
        maxWidth = styleAttributes.getStringOrDefault("max-width", "");
        aspectRatio = styleAttributes.getFloat("aspect-ratio", -1);

        padding = styleAttributes.getString("padding");
        paddingLeft = styleAttributes.getString("padding-left");
        paddingRight = styleAttributes.getString("padding-right");
        paddingTop = styleAttributes.getString("padding-top");
        paddingBottom = styleAttributes.getString("padding-bottom");

        margin = styleAttributes.getString("margin");
        marginLeft = styleAttributes.getString("margin-left");
        marginRight = styleAttributes.getString("margin-right");
        marginTop = styleAttributes.getString("margin-top");
        marginBottom = styleAttributes.getString("margin-bottom");

        borderWidth = styleAttributes.getString("border-width");
        borderLeftWidth = styleAttributes.getString("border-left-width");
        borderRightWidth = styleAttributes.getString("border-right-width");
        borderTopWidth = styleAttributes.getString("border-top-width");
        borderBottomWidth = styleAttributes.getString("border-bottom-width");

        // Color and radius keys are camelCase, unlike the hyphenated size keys above, and must be
        // spelled that way in the attributes.
        borderColor = styleAttributes.getString("borderColor");
        borderLeftColor = styleAttributes.getString("borderLeftColor");
        borderRightColor = styleAttributes.getString("borderRightColor");
        borderTopColor = styleAttributes.getString("borderTopColor");
        borderBottomColor = styleAttributes.getString("borderBottomColor");

        borderRadius = styleAttributes.getString("borderRadius");
        borderTopLeftRadius = styleAttributes.getString("borderTopLeftRadius");
        borderTopRightRadius = styleAttributes.getString("borderTopRightRadius");
        borderBottomLeftRadius = styleAttributes.getString("borderBottomLeftRadius");
        borderBottomRightRadius = styleAttributes.getString("borderBottomRightRadius");

        backgroundColor = styleAttributes.getStringOrDefault("backgroundColor", "");

        visibility = styleAttributes.getStringOrDefault("visibility", "");

        // Shorthands are expanded only after all raw keys are read, so a per-side key takes
        // priority over its shorthand whatever order the keys come in.
        applyPadding();
        applyMargin();
        applyBorderColor(laProtocol);
        applyCornerRadius(laProtocol);
        applyBorderWidth(laProtocol);
        applyVisibility();
    }


    /**
     * Lists only position, offsets, z-index and size; padding, margin, border and visibility
     * fields are left out.
     */
    @Override public String toString() {
        return "StyleCommon{" +
                "position='" + position + '\'' +
                ", left='" + left + '\'' +
                ", right='" + right + '\'' +
                ", top='" + top + '\'' +
                ", bottom='" + bottom + '\'' +
                ", zIndex=" + zIndex +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }

}

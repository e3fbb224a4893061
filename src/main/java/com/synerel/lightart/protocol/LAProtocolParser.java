/*
 * Builds a tree of LAProtocol objects from a component JSON tree. parse picks a protocol subclass
 * from the "dt" string and then runs parseProtocol. parseProtocol fills the fields every component
 * has and computes the component's bounds against the parent bounds it was given. Only then does
 * it dispatch on the stored type to one type-specific method. Container types call parse again for
 * each child and pass their own bounds as the parent, so a child is always sized against bounds
 * that are already final. All methods are static and share no state; only the LAView is passed
 * down for unit conversion.
 */
package com.synerel.lightart.protocol;

import action.LAAction;
import action.LAActionParser;

import style.flex.CommonStyle;
import style.flex.FlexGroupProtocol;
import style.flex.FlexItemStyle;
import style.flex.StyleAttributes;
import style.flex.YogaStyleMapper;

import util.BoundsHelper;
import util.NumberParser;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.animation.AnimationParser;
import com.synerel.lightart.animation.LAAnimations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LAProtocol解析器
 */
public class LAProtocolParser {

    /**
     * Returns null only when componentJson is null. Any other input yields a protocol, and an
     * unknown or empty type falls back to a plain LAProtocol that gets only the common fields.
     * parseProtocol keeps a second chain with the same strings, and a type string must appear in
     * both to get type-specific parsing. Example: "dt":"gallary" creates an LAGallaryrotocol and
     * later runs parseGallaryProtocol.
     */
    private static LAProtocol createProtocol(JSONObject componentJson) {
        LAProtocol protocol = null;
        if (componentJson != null) {
            // optString gives "" for a missing key, so a component without "dt" becomes a base
            // LAProtocol whose type is "".
            String type = componentJson.optString("dt");
            if ("label".equals(type)) {
                protocol = new LALabelProtocol();
            } else if ("html".equals(type)) {
                protocol = new LAHtmlViewProtocol();
            } else if ("image".equals(type)) {
                protocol = new LAImageProtocol();
            } else if ("block".equals(type)) {
                protocol = new LABlockProtocol();
            } else if ("flow".equals(type)) {
                protocol = new LAFlowProtocol();
            } else if ("countdown".equals(type)) {
                protocol = new LACountdownProtocol();
            } else if ("button".equals(type)) {
                protocol = new LAButtonProtocol();
            } else if ("segment".equals(type)) {
                protocol = new LASegmentProtocol();
            } else if ("async_box".equals(type)) {
                protocol = new LAAsyncBoxProtocol();
            } else if ("tab".equals(type)) {
                protocol = new LATabProtocol();
            } else if ("section_list".equals(type)) {
                protocol = new LASectionListProtocol();
            } else if ("native".equals(type)) {
                protocol = new LANativeComponentProtocol();
            } else if ("marquee".equals(type)) {
                protocol = new LAMarqueeProtocol();
            } else if ("slider".equals(type)) {
                protocol = new LASliderProtocol();
            } else if ("gallary".equals(type)) {
                protocol = new LAGallaryrotocol();
            } else if ("flex".equals(type)) {
                protocol = new FlexGroupProtocol();
            } else {
                protocol = new LAProtocol();
            }
            // The raw string is stored even when it matched nothing, because parseProtocol later
            // dispatches on getType rather than on the Java class.
            protocol.setType(type);
        }
        return protocol;
    }

    /**
     *
     * @param view       LAView实例
     * @param jsonObject 组件json
     * @param bounds     parent Bounds
     * @return LAProtocol
     */
    @Nullable
    public static LAProtocol parse(LAView view, JSONObject jsonObject, LABounds bounds) {
        // Returns null only for a null jsonObject. Otherwise the whole subtree below this
        // component is parsed before the method returns.
        LAProtocol protocol = createProtocol(jsonObject);
        if (protocol != null) {
            // bounds here are the parent's bounds. They are used to compute this component's own
            // bounds and its max sizes.
            parseProtocol(view, protocol, jsonObject, bounds);
        }
        return protocol;
    }

    /**
     * 解析成员
     */
    private static void parseAsyncBoxProtocol(LAView view, LAAsyncBoxProtocol protocol, JSONObject json) {
        // 模板及数据
        if (json.opt("template") instanceof JSONObject) {
            // An inline object is stored as the template. Any other value, or no value, is stored
            // as a preset name; a missing key gives "" because opt returns null, which is not a
            // JSONObject.
            protocol.setTemplate(json.optJSONObject("template"));
        } else {
            protocol.setPresetTemplateName(json.optString("template"));
        }
        // These fields are copied as given. Missing URL keys become "", and a missing "data"
        // becomes null.
        protocol.setData(json.optJSONObject("data"));
        protocol.setTemplateUrl(json.optString("template_url"));
        protocol.setDataUrl(json.optString("data_url"));
        protocol.setProtocolUrl(json.optString("url"));

        // loading view
        JSONObject loadingView = json.optJSONObject("loading");
        if (loadingView != null) {
          // The loading view is parsed against the box's own bounds, which parseProtocol computed
          // before it dispatched here.
          protocol.setLoadingProtocol(parse(view, loadingView, protocol.getBounds()));
        }

        // error view
        JSONObject errorView = json.optJSONObject("error");
        // The error view is parsed the same way as the loading view and is left unset when "error"
        // is not an object.
        if (errorView != null) {
          protocol.setErrorProtocol(parse(view, errorView, protocol.getBounds()));
        }

        // sign runs only after the templates, URLs and the loading and error views are all set.
        protocol.sign();
    }

    /**
     * Parses children in array order, calls sortByZ so the children are ordered by the z_index
     * that parseProtocol set on each one, then calls sign and processBackgroundProtocol in that
     * order.
     */
    private static void parseBlockProtocol(LAView view, LABlockProtocol protocol, JSONObject json) {
        List<LAProtocol> components = new ArrayList<>();
        JSONArray componentArray = json.optJSONArray("components");
        if (componentArray != null) {
            for (int i = 0; i < componentArray.length(); i++) {
                // 递归解析子组件，注意Block不支持多次嵌套
                if (!(componentArray.opt(i) instanceof JSONArray)) {
                    // Array elements are skipped. Any other element goes to parse: a non-object
                    // element gives a null from optJSONObject, so parse returns null, and that
                    // null is added to the list as it is.
                    LAProtocol childProtocol = parse(view, componentArray.optJSONObject(i), protocol.getBounds());
                    components.add(childProtocol);
                }
            }
        }
        protocol.setComponents(components);
        // Sorting has to follow setComponents, because it works on the list the protocol holds.
        protocol.sortByZ();
        protocol.sign();
        protocol.processBackgroundProtocol();
    }

    /**
     * Each button state is a full component parsed against the button's bounds. A state that is
     * not a JSON object is left unset.
     */
    private static void parseButtonProtocol(LAView view, LAButtonProtocol protocol, JSONObject json) {
        // normal/highlighted/selected
        JSONObject normal = json.optJSONObject("normal");
        if (normal != null) {
            protocol.setNormalProtocol(parse(view, normal, protocol.getBounds()));
        }

        JSONObject highlighted = json.optJSONObject("highlighted");
        if (highlighted != null) {
            protocol.setHighLightedProtocol(parse(view, highlighted, protocol.getBounds()));
        }

        JSONObject selected = json.optJSONObject("selected");
        if (selected != null) {
            protocol.setSelectedProtocol(parse(view, selected, protocol.getBounds()));
        }

        protocol.sign();
    }

    private static void parseCountdownProtocol(LAView view, LACountdownProtocol protocol, JSONObject json) {
        // optLong gives 0 for a missing or non-numeric time.
        protocol.setStartTime(json.optLong("start_time"));
        protocol.setEndTime(json.optLong("end_time"));
        // The whole countdown JSON, including its components, is kept as a string alongside the
        // parsed children.
        protocol.setTemplate(json.toString());

        List<LAProtocol> components = new ArrayList<>();
        JSONArray componentArray = json.optJSONArray("components");
        if (componentArray != null) {
            for (int i = 0; i < componentArray.length(); i++) {
                LAProtocol childProtocol = parse(view, componentArray.optJSONObject(i),
                    protocol.getBounds());
                // Null children, which come from elements that are not objects, are dropped, so
                // the list holds only parsed components.
                if (childProtocol != null) {
                    components.add(childProtocol);
                }
            }
        }
        protocol.setComponents(components);
        protocol.sign();
    }

    /**
     * Called from parseFlexStyle with attributes built from the "style" string. The null check
     * guards direct callers that pass no attributes.
     */
    private static void parseFlexItem(StyleAttributes attributes, LAProtocol protocol) {
        if (attributes != null) {
            FlexItemStyle style = protocol.getLAFlexItem();
            // The flex item style is created once and reused. Basis, grow and shrink change only
            // when given (grow and shrink fall back to 0 when the text does not parse); wrap and
            // the alignments take their CSS defaults when absent.
            if (style == null) {
                style = new FlexItemStyle();
                protocol.setLAFlexItem(style);
            }
            // An empty or missing flex basis leaves the earlier basis in place; the string is
            // stored without parsing.
            String value = attributes.getString(YogaStyleMapper.flexBasisKey);
            if (!TextUtils.isEmpty(value)) {
                style.setFlexBasis(value);
            }
            value = attributes.getString(YogaStyleMapper.flexGrowKey);
            if (!TextUtils.isEmpty(value)) {
                // Example: a grow of "2" gives 2.0, while "abc" gives 0 through the fallback of
                // NumberParser.parseFloat.
                style.setFlexGrow(NumberParser.parseFloat(value, 0));
            }
            value = attributes.getString(YogaStyleMapper.flexShrinkKey);
            if (!TextUtils.isEmpty(value)) {
                style.setFlexShrink(NumberParser.parseFloat(value, 0));
            }
            style.setWrap(YogaStyleMapper.parseWrap(attributes.getStringOrDefault(YogaStyleMapper.flexWrapKey, "")));

            style.setAlignSelf(YogaStyleMapper.parseAlign(attributes.getStringOrDefault(YogaStyleMapper.alignSelfKey, ""), true));
            // Direction, justify-content and align-items are stored on the same FlexItemStyle
            // object as the item fields. Each parse call sets them again from the current
            // attributes.
            style.setFlexDirection(YogaStyleMapper.parseFlexDirection(attributes.getStringOrDefault(YogaStyleMapper.flexDirectionKey, "")));
            style.setJustifyContent(YogaStyleMapper.parseJustify(attributes.getStringOrDefault(YogaStyleMapper.justifyContentKey, "")));
            style.setAlignItems(YogaStyleMapper.parseAlign(attributes.getStringOrDefault(YogaStyleMapper.alignItemsKey, ""), false));
        }
    }

    /**
     * smart_overflow defaults to false. Each non-null child gets a back reference to this group,
     * which the other container methods here do not set.
     */
    private static void parseFlexProtocol(LAView view, FlexGroupProtocol protocol, JSONObject json) {
        List<LAProtocol> components = new ArrayList<>();
        protocol.setSmartOverflow(json.optBoolean("smart_overflow"));
        JSONArray componentArray = json.optJSONArray("components");
        if (componentArray != null) {
            for (int i = 0; i < componentArray.length(); i++) {
                LAProtocol childProtocol = parse(view, componentArray.optJSONObject(i),
                    protocol.getBounds());
                if (childProtocol != null) {
                    components.add(childProtocol);
                    // The back reference is set after the child is fully parsed, so the child's
                    // own parsing cannot see its parent through it.
                    childProtocol.setParentProtocol(protocol);
                }

            }
        }
        protocol.setComponents(components);
        protocol.sign();
    }

    private static void parseFlexStyle(LAProtocol baseProtocol, JSONObject json) {
        // A missing "style" key gives "", so StyleAttributes is always built and parseFlexItem
        // always receives a non-null object.
        String styleStr = json.optString("style");
        StyleAttributes
            styleAttributes = new StyleAttributes(styleStr);
        // Item fields are parsed before the common style; both read the same attributes.
        parseFlexItem(styleAttributes, baseProtocol);
        // An existing CommonStyle is reused and parsed again, so a value that this style string
        // does not set can keep an earlier value.
        CommonStyle style = baseProtocol.getFlexStyle();
        if (style == null) {
            style = new CommonStyle();
        }
        style.parseStyle(styleAttributes, baseProtocol);
        baseProtocol.setFlexStyle(style);
        // 设置宽高信息，等于auto的时候都表示以内容为宿主
        LABounds bounds = baseProtocol.getBounds();
        if (!TextUtils.isEmpty(style.width)) {
            if (style.width.equalsIgnoreCase("auto")) {
                bounds.mWidthPercent = "";
            } else {
                bounds.mWidthPercent = style.width;
            }
        }

        if (!TextUtils.isEmpty(style.height)) {
            if (style.height.equalsIgnoreCase("auto")) {
                bounds.mHeightPercent = "";
            } else {
                bounds.mHeightPercent = style.height;
            }
        }
    }

    /**
     * Reads the layout direction, the overflow flag, an optional scroll bar and the child
     * components, then signs the protocol.
     */
    private static void parseFlowProtocol(LAView view, LAFlowProtocol protocol, JSONObject json) {
        // 解析成员
        String direction = json.optString("direction");
        if (TextUtils.isEmpty(direction)) {
            // 默认为vertical
            direction = "vertical";
            protocol.setDirection(direction);
        } else {
            protocol.setDirection(direction);
        }

        // A missing smart_overflow is read as false.
        protocol.setSmartOverflow(json.optBoolean("smart_overflow"));

        //ScrollBar
        JSONObject laScrollBarProtocol = json.optJSONObject("scroll_bar");
        if (laScrollBarProtocol != null) {
            // A scroll bar is created only when "scroll_bar" is an object. Without one,
            // setScrollBar is never called.
            LAScrollBar laScrollBar = new LAScrollBar();
            if (laScrollBarProtocol.has("show")) {
                // show and the two light colors get fixed defaults when their keys are absent. The
                // dark colors, length, thickness and bottom stay unset.
                laScrollBar.mShown = laScrollBarProtocol.optString("show");
            } else {
                laScrollBar.mShown = "always";
            }
            if (laScrollBarProtocol.has("foreground_color")) {
                laScrollBar.mForegroundColor = laScrollBarProtocol.optString("foreground_color");
            } else {
                laScrollBar.mForegroundColor = "#000000";
            }
            if (laScrollBarProtocol.has("background_color")) {
                laScrollBar.mBackgroundColor = laScrollBarProtocol.optString("background_color");
            } else {
                laScrollBar.mBackgroundColor = "#FFFFFF";
            }
            if (laScrollBarProtocol.has("dark_foreground_color")) {
                // Dark colors are copied only when their keys are present and are not defaulted
                // from the light colors.
                laScrollBar.mDarkForegroundColor = laScrollBarProtocol.optString("dark_foreground_color");
            }
            if (laScrollBarProtocol.has("dark_background_color")) {
                laScrollBar.mDarkBackgroundColor = laScrollBarProtocol.optString("dark_background_color");
            }
            if (laScrollBarProtocol.has("length")) {
                laScrollBar.mSLength = laScrollBarProtocol.optString("length");
            }
            if (laScrollBarProtocol.has("thickness")) {
                laScrollBar.mSThickness = laScrollBarProtocol.optString("thickness");
            }
            if (laScrollBarProtocol.has("bottom")) {
                laScrollBar.mBottom = laScrollBarProtocol.optString("bottom");
            }
            protocol.setScrollBar(laScrollBar);
        }

        List<LAProtocol> components = new ArrayList<>();
        JSONArray componentArray = json.optJSONArray("components");
        if (componentArray != null) {
            for (int i = 0; i < componentArray.length(); i++) {
                // 递归解析子组件，注意Flow不支持多次嵌套
                if (!(componentArray.opt(i) instanceof JSONArray)) {
                    // As in the block method, array elements are skipped, and other non-object
                    // elements are added as null children.
                    LAProtocol childProtocol = parse(view, componentArray.optJSONObject(i), protocol.getBounds());
                    components.add(childProtocol);
                }
            }
        }

        protocol.setComponents(components);
        protocol.sign();
    }

    /**
     * parentBounds is the gallery's parent, not the gallery. A percentage itemWidth is therefore
     * taken from the parent's width, while the children are parsed against the gallery's own
     * bounds.
     */
    private static void parseGallaryProtocol(LAView view, LAGallaryrotocol protocol, JSONObject json,
                                             LABounds parentBounds) {
        // Every option is guarded by has(), so a missing key keeps the field's initial value
        // instead of overwriting it with an opt default.
        if(json.has("interval")) {
            protocol.interval = json.optInt("interval");
        }

        if(json.has("stepInterval")) {
            protocol.stepInterval = json.optInt("stepInterval");
        }

        if(json.has("itemWidth")) {
            String itemWidthValue = json.optString("itemWidth");
            if(!TextUtils.isEmpty(itemWidthValue)){
                // index > 0 requires text before "%". "%" at position 0, no "%", or a null
                // parentBounds all send the whole string to BoundsHelper.toPixel instead.
                int index = itemWidthValue.indexOf("%");
                if(index > 0 && parentBounds != null) {
                    String itemWidth = itemWidthValue.substring(0, index);
                    int widthValue = 0;
                    // In debug mode Integer.parseInt is used, which throws NumberFormatException
                    // for text like "33.5". Release mode uses BoundsHelper.toInt on the same text.
                    if(LightArtManager.getInstance().isDebug()) {
                        widthValue = Integer.parseInt(itemWidth);
                    } else {
                        widthValue = BoundsHelper.toInt(itemWidth);
                    }

                    // Multiplying before dividing keeps precision in int arithmetic. Example: a
                    // parent width of 750 and "80%" give 750 * 80 / 100 = 600; 375 and "33%" give
                    // 12375 / 100 = 123.
                    protocol.itemWidth = parentBounds.mWidth * widthValue / 100;
                } else {
                    protocol.itemWidth = BoundsHelper.toPixel(view, itemWidthValue);
                }
            }
        }


        if(json.has("minScale")) {
            protocol.minScale = json.optDouble("minScale");
        }

        if(json.has("maskAlpha")) {
            protocol.maskAlpha = json.optDouble("maskAlpha");
        }

        if(json.has("style")) {
            protocol.style = json.optInt("style");
        }

        if(json.has("gap")) {
            // gap and maskRadius are given in dp and converted to pixels. optInt truncates a
            // fractional value such as 4.5 to 4 first.
            protocol.gap = BoundsHelper.dpToPx(view, json.optInt("gap"));
        }

        if(json.has("maskRadius")) {
            protocol.maskRadius = BoundsHelper.dpToPx(view, json.optInt("maskRadius"));
        }


        List<LAProtocol> components = new ArrayList<>();
        JSONArray componentArray = json.optJSONArray("components");
        if (componentArray != null) {
            for (int i = 0; i < componentArray.length(); i++) {
                // 递归解析子组件
                if (!(componentArray.opt(i) instanceof JSONArray)) {
                    // Same child rule as block and flow: arrays are skipped and other non-objects
                    // are added as null.
                    LAProtocol childProtocol = parse(view, componentArray.optJSONObject(i), protocol.getBounds());
                    components.add(childProtocol);
                }
            }
        }

        protocol.setComponents(components);
        protocol.sign();
    }

    /**
     * Shared by marquee and slider. When "components" is absent, setComponents is not called, but
     * sign always is.
     */
    private static void parseGroupComponent(LAView view, LAGroupProtocol groupProtocol, JSONObject json) {
        JSONArray componentArray = json.optJSONArray("components");
        if (componentArray != null) {
            List<LAProtocol> components = new ArrayList<>();
            for (int i = 0; i < componentArray.length(); i++) {
                LAProtocol childProtocol = parse(view, componentArray.optJSONObject(i),
                    groupProtocol.getBounds());
                // Unlike countdown and flex, there is no null filter here, so the list has one
                // entry per array element.
                components.add(childProtocol);
            }
            groupProtocol.setComponents(components);
        }
        groupProtocol.sign();
    }

    private static void parseHtmlProtocol(LAHtmlViewProtocol protocol, JSONObject json) {
        // isNull is true both for a missing key and for a JSON null, so sign runs only when
        // content is present.
        if (!json.isNull("content")) {
            protocol.setHtmlValue(json.optString("content"));
            protocol.sign();
        }
    }

    private static void parseImageProtocol(LAImageProtocol protocol, JSONObject json) {
        // Missing URL keys become "", including the dark-mode variants.
        protocol.setImageUrl(json.optString("url"));
        protocol.setImgDefaultUrl(json.optString("default_url"));
        protocol.setImgErrorUrl(json.optString("error_url"));

        protocol.setDarkImageUrl(json.optString("dark_url"));
        protocol.setDarkImgDefaultUrl(json.optString("dark_default_url"));
        protocol.setDarkImgErrorUrl(json.optString("dark_error_url"));

        // Each of the three scale types defaults to "center" when it is absent or empty.
        String scaleType = json.optString("scale_type");
        if (!TextUtils.isEmpty(scaleType)) {
            protocol.setScaleType(scaleType);
        }else {
            protocol.setScaleType("center");
        }

        scaleType = json.optString("default_scale_type");
        if (!TextUtils.isEmpty(scaleType)) {
            protocol.setDefalutScaleType(scaleType);
        }else {
            protocol.setDefalutScaleType("center");
        }

        scaleType = json.optString("error_scale_type");
        if (!TextUtils.isEmpty(scaleType)) {
            protocol.setErrorScaleType(scaleType);
        }else {
            protocol.setErrorScaleType("center");
        }

        // Tint colors and display sizes call their setters only when they are non-empty, so
        // otherwise the protocol keeps its prior values.
        String tintColor = json.optString("tint_color");
        if(!TextUtils.isEmpty(tintColor)){
            protocol.setTintColor(tintColor);
        }

        String tintDarkColor = json.optString("tint_dark_color");
        if(!TextUtils.isEmpty(tintDarkColor)){
            protocol.setTintDarkColor(tintDarkColor);
        }

        String dw = json.optString("display_width");
        if(!TextUtils.isEmpty(dw)){
            protocol.setDisplayWidth(dw);
        }

        String dh = json.optString("display_height");
        if(!TextUtils.isEmpty(dh)){
            protocol.setDisplayHeight(dh);
        }

        // A stretch object is always set. Without a "stretch" JSON object its fields keep the
        // values LAStretch starts with.
        LAStretch stretch = new LAStretch();
        JSONObject stretchJson = json.optJSONObject("stretch");
        if(stretchJson != null){
            stretch.left = stretchJson.optString("l");
            stretch.top = stretchJson.optString("t");
            stretch.right = stretchJson.optString("r");
            stretch.bottom = stretchJson.optString("b");
            stretch.scale = stretchJson.optString("scale");
        }
        protocol.setStretch(stretch);

        // sign is called after every image field has been set.
        protocol.sign();
    }

    /**
     * Starts from a copy of parentFont, so a rich text span inherits the label font and overrides
     * only the keys it gives. With no "font" object the result equals the parent font, or a fresh
     * LAFont when parentFont is null.
     */
    private static LAFont parseLaFontProtocol(LAView view, JSONObject json, LAFont parentFont) {
        LAFont laFont = new LAFont();
        if (parentFont != null) {
            laFont.copyValues(parentFont);
        }
        JSONObject font = json.optJSONObject("font");
        if (font != null) {
            String fontValue = font.optString("size");
            if (!TextUtils.isEmpty(fontValue)) {
                // Size and colors are kept as strings and replace the inherited value only when
                // non-empty.
                laFont.size = fontValue;
            }
            fontValue = font.optString("color");
            if (!TextUtils.isEmpty(fontValue)) {
                laFont.textColor = fontValue;
            }
            fontValue = font.optString("dark_color");
            if (!TextUtils.isEmpty(fontValue)) {
                laFont.textDarkColor = fontValue;
            }
            fontValue = font.optString("line_height");
            if (!TextUtils.isEmpty(fontValue)) {
                // Line height is converted to pixels right away, unlike size, which stays a
                // string.
                laFont.lineHeight = BoundsHelper.toPixel(view, fontValue);
            }
            try {
                // getBoolean throws when the key is missing or cannot be read as a boolean. The
                // empty catch then keeps the inherited or default value, so bold and italic change
                // only when given.
                laFont.bold = font.getBoolean("bold");
            } catch (Exception e) {
            }
            try {
                laFont.italic = font.getBoolean("italic");
            } catch (Exception e) {
            }
        }
        return laFont;
    }

    private static void parseLabelProtocol(LAView view, LALabelProtocol protocol, JSONObject json) {
        // 解析font
        LAFont laFont = parseLaFontProtocol(view, json, null);
        protocol.setFont(laFont);

        // 解析文本
        if (!json.isNull("richtext")) {
            JSONArray richTexts = json.optJSONArray("richtext");
            protocol.setRichText(parseLabelRichTextProtocol(view, protocol, richTexts));
        } else if (!json.isNull("text")) {
            protocol.setTextValue(json.optString("text"));
        }
        //最大行
        protocol.setMaxLines(json.optInt("max_lines"));
        // 省略号
        protocol.setEllipsize(json.optString("ellipsize"));

        // strike through
        protocol.setStrikeThrough(json.optBoolean("strikethrough"));
        // 对齐
        LAGravity laGravity = new LAGravity();
        // Without an "align" object the LAGravity fields are never assigned, but the object is
        // still set.
        JSONObject gravity = json.optJSONObject("align");
        if (gravity != null) {
            laGravity.horizontalGravity = gravity.optString("h");
            laGravity.verticalGravity = gravity.optString("v");
        }
        protocol.setGravity(laGravity);

        protocol.sign();
    }

    /**
     * Keeps only span entries, in array order. A non-object entry is skipped, an entry without
     * "type" is treated as a span, and an entry of any other type is dropped. Example:
     * [{"text":"a"},{"type":"img"}] gives one span with text "a".
     */
    private static List<LALabelProtocol.RichText> parseLabelRichTextProtocol(LAView view,
                                                             LALabelProtocol protocol, JSONArray richTexts) {
        List<LALabelProtocol.RichText> parsedRichTexts = new ArrayList<>();
        LALabelProtocol.RichText richText;
        int len = richTexts.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = richTexts.optJSONObject(i);
            if (jsonObject != null) {
                // RichText is an inner class, so each span is created through the label protocol
                // instance.
                richText = protocol.new RichText();
                try {
                    // getString throws for a missing key, which is how the "span" default is
                    // applied. A null type value would also land in the catch.
                    richText.type = jsonObject.getString("type");
                } catch (Exception e) {
                    richText.type = "span";
                }
                if ("span".equals(richText.type)) {
                    richText.text = jsonObject.optString("text");
                    // Each span's font copies the label font and then applies the span's own
                    // "font" overrides.
                    richText.font = parseLaFontProtocol(view, jsonObject, protocol.getFont());
                    richText.vAlign = jsonObject.optString("vAlign");
                    parsedRichTexts.add(richText);
                }
            }
        }
        return parsedRichTexts;
    }

    private static void parseMarqueeProtocol(LAView view, LAMarqueeProtocol protocol, JSONObject json) {
        // Each option calls its setter only when the key exists, so absent keys keep the
        // protocol's existing values.
        if(json.has("direction")){
            protocol.setDirection(json.optString("direction"));
        }
        if(json.has("circular")){
            // The default of true matters only when "circular" exists but cannot be read as a
            // boolean.
            protocol.setCircular(json.optBoolean("circular", true));
        }
        if(json.has("mode")){
            protocol.setMode(json.optString("mode"));
        }
        if(json.has("distance")){
            protocol.setDistance(json.optString("distance"));
        }
        if(json.has("interval")){
            protocol.setInterval(json.optInt("interval"));
        }
        if(json.has("stepInterval")){
            protocol.setStepInterval(json.optInt("stepInterval"));
        }

        if(json.has("pageControl")){
            JSONObject pageControlJson = json.optJSONObject("pageControl");
            if(pageControlJson != null){
                // Page control fields are copied as raw strings. A "pageControl" value that is not
                // an object sets nothing.
                LAPageControl laPageControl = new LAPageControl();
                laPageControl.type = pageControlJson.optString("type");
                laPageControl.circleBorderColor = pageControlJson.optString("circleBorderColor");
                laPageControl.circleNormalColor = pageControlJson.optString("circleNormalColor");
                laPageControl.circleSelectedColor = pageControlJson.optString("circleSelectedColor");
                laPageControl.circleRadius = pageControlJson.optString("circleRadius");
                laPageControl.textFontSize = pageControlJson.optString("textFontSize");
                laPageControl.textColor = pageControlJson.optString("textColor");
                laPageControl.align = pageControlJson.optString("align");
                protocol.setPageControl(laPageControl);
            }
        }

        // The children and the sign call come from parseGroupComponent.
        parseGroupComponent(view, protocol, json);
    }

    private static void parseNativeProtocol(LANativeComponentProtocol protocol, JSONObject json) {
        protocol.setName(json.optString("name"));
        // params is null when "params" is missing or is not an object.
        protocol.setParams(json.optJSONObject("params"));
        protocol.sign();
    }

    /**
     * 解析组件的基类型成员，子类各自调用各自方法进行独有成员的解析
     */
    private static void parseProtocol(LAView view, LAProtocol protocol, JSONObject json, LABounds parentBounds) {
        // The base fields use opt defaults for missing keys: false for booleans, "" for strings
        // and 0 for ints.
        protocol.setEnableReadText(json.optBoolean("enableReadText"));
        protocol.setReadText(json.optString("readText"));
        protocol.setThrottleTime(json.optInt("throttle_time"));
        protocol.setTraits(json.optString("traits"));
        protocol.setDarkMaskColor(json.optString("dark_mask_color"));
        protocol.setAlpha(json.optString("alpha"));
        protocol.setComponentId(json.optString("component_id"));
        protocol.setTemplateId(json.optString("template_id"));

        protocol.setIndex(json.optString("index"));

        JSONObject boundsJson = json.optJSONObject("bounds");
        // A new LABounds is made on every call, so nothing carries over between components. At
        // this point it holds only the raw strings from "bounds".
        LABounds bounds = new LABounds();
        if (boundsJson != null) {
            bounds.mXPercent = boundsJson.optString("l");
            bounds.mYPercent = boundsJson.optString("t");
            bounds.mWidthPercent = boundsJson.optString("w");
            bounds.mHeightPercent = boundsJson.optString("h");

            bounds.mMaxWidthPercent = boundsJson.optString("mw");
            bounds.mMaxHeightPercent = boundsJson.optString("mh");
        }
        // The bounds must be set before parseFlexStyle, which reads them back through getBounds
        // and may replace the width and height strings.
        protocol.setBounds(bounds);
        //进行最大宽高的计算
        bounds.mMaxWidth = BoundsHelper.computeSize(view, parentBounds, bounds.mMaxWidthPercent, true);
        bounds.mMaxHeight = BoundsHelper.computeSize(view, parentBounds, bounds.mMaxHeightPercent, false);

        JSONObject cornerRadiusJson = json.optJSONObject("corner_radius");
        LACornerRadius cornerRadius = new LACornerRadius();
        if (cornerRadiusJson != null) {
            // Each corner is converted to pixels independently. A corner_radius object with
            // missing keys passes "" to toPixel.
            cornerRadius.mRadiusLeftTop = BoundsHelper.toPixel(view, cornerRadiusJson.optString("lt"));
            cornerRadius.mRadiusLeftBottom = BoundsHelper.toPixel(view, cornerRadiusJson.optString("lb"));
            cornerRadius.mRadiusRightTop = BoundsHelper.toPixel(view, cornerRadiusJson.optString("rt"));
            cornerRadius.mRadiusRightBottom = BoundsHelper.toPixel(view, cornerRadiusJson.optString("rb"));
        }
        protocol.setCornerRadius(cornerRadius);

        JSONObject borderJson = json.optJSONObject("border");
        LABorder border = new LABorder();
        if (borderJson != null) {
            border.mStrikeWidth = BoundsHelper.toPixel(view, borderJson.optString("width"));
            border.mStrikeColor = borderJson.optString("color");
            border.mDarkColor = borderJson.optString("dark_color");
        }
        protocol.setBorder(border);

        JSONObject alignJson = json.optJSONObject("layout_align");
        LALayoutGravity layoutGravity = new LALayoutGravity();
        if (alignJson != null) {
            layoutGravity.horizontalGravity = alignJson.optString("h");
            layoutGravity.verticalGravity = alignJson.optString("v");
        }
        protocol.setLayoutGravity(layoutGravity);

        // Only the first key present counts, in the order gravity, weight, grow. Example:
        // {"weight":2,"grow":5} gives a weight of 2. With none of the three keys setWeight is not
        // called.
        if (json.has("gravity")) {
            protocol.setWeight(json.optInt("gravity"));
        } else if (json.has("weight")) {
            protocol.setWeight(json.optInt("weight"));
        }else if(json.has("grow")){
            protocol.setWeight(json.optInt("grow"));
        }

        protocol.setShrink(json.optInt("shrink", 0));

        // z_index defaults to 0. Block containers sort their children by this value.
        protocol.setZindex(json.optInt("z_index"));

        JSONObject backgroundJson = json.optJSONObject("background");
        LABackground background = new LABackground();

        if (backgroundJson != null) {
            JSONObject imageJson = backgroundJson.optJSONObject("image");
            JSONObject gradientJson = backgroundJson.optJSONObject("gradient");
            // Image, gradient and colors are independent, so one background can carry all of them.
            // Missing colors become "".
            if (imageJson != null) {
                background.mImage.url = imageJson.optString("url");
                background.mImage.darkUrl = imageJson.optString("dark_url");
            }
            if (gradientJson != null) {
                background.mGradient = LABackgroundGradient.parseGradient(gradientJson);
            }

            background.mColor = backgroundJson.optString("color");
            background.mDarkColor = backgroundJson.optString("dark_color");
        }
        protocol.setBackground(background);
        //parse flex style
        parseFlexStyle(protocol, json);
        // Runs after parseFlexStyle so that style width and height are applied, and before subtype
        // parsing so that containers pass fully computed bounds to their children.
        BoundsHelper.computeBounds(view, parentBounds, protocol.getBounds());

        JSONObject actionJson = json.optJSONObject("actions");
        if (actionJson != null) {
            Map<String, LAAction> laActionProtocolMap = new HashMap<>();
            // Each key of "actions" becomes one map entry. A HashMap is used, so the original key
            // order is not kept.
            Iterator iterator = actionJson.keys();
            while (iterator.hasNext()) {
                String name = iterator.next().toString();
                // A value that is not an object reaches LAActionParser.parse as null. Whatever
                // that returns is stored under the name.
                LAAction actionProtocol = LAActionParser.parse(
                    actionJson.optJSONObject(name));
                laActionProtocolMap.put(name, actionProtocol);
            }
            protocol.setActions(laActionProtocolMap);
        }

        JSONObject animationJson = json.optJSONObject("animation");
        LAAnimations animations = new LAAnimations();
        if (animationJson != null) {
            // loop becomes the repeat count and event the timing function, with defaults 0 and "".
            animations.setRepeatCount(animationJson.optInt("loop"));
            animations.setTimingFunction(animationJson.optString("event"));
            JSONArray stepsArray = animationJson.optJSONArray("steps");
            if (stepsArray != null) {
                for (int i = 0; i < stepsArray.length(); i++) {
                    // Steps that yield null or an empty list are dropped, so a later step moves
                    // down to an earlier position.
                    List protocols = AnimationParser.parse(stepsArray.optJSONObject(i));
                    if (protocols != null && !protocols.isEmpty()) {
                        animations.getAnimations().add(protocols);
                    }
                }
            }
        }
        protocol.setAnimations(animations);

        JSONObject statisticsJson = json.optJSONObject("statistics");
        LAStatistic statistic = new LAStatistic();
        if (statisticsJson != null) {
            // opt keeps the raw JSON value of any type, whether object, array, string or number,
            // and gives null when the key is missing.
            statistic.mClick = statisticsJson.opt("click");
            statistic.mExpose = statisticsJson.opt("expose");
        }
        protocol.setStatistic(statistic);

        protocol.setBusiness(json.opt("business"));

        // 最后解析各子类组件，让解析各子类一些组件的时候可以使用父类组件的成员值
        if ("label".equals(protocol.getType())) {
            // The casts hold because createProtocol built the matching subclass for the same type
            // string. A protocol of any other type receives only the common fields.
            parseLabelProtocol(view, (LALabelProtocol) protocol, json);
        }
        else if ("html".equals(protocol.getType())) {
            parseHtmlProtocol((LAHtmlViewProtocol) protocol, json);
        }
        else if ("image".equals(protocol.getType())) {
            parseImageProtocol((LAImageProtocol) protocol, json);
        }
        else if ("block".equals(protocol.getType())) {
            parseBlockProtocol(view, (LABlockProtocol) protocol, json);
        }
        else if ("flow".equals(protocol.getType())) {
            parseFlowProtocol(view, (LAFlowProtocol) protocol, json);
        }
        else if ("countdown".equals(protocol.getType())) {
            parseCountdownProtocol(view, (LACountdownProtocol) protocol, json);
        }
        else if ("button".equals(protocol.getType())) {
            parseButtonProtocol(view, (LAButtonProtocol) protocol, json);
        }
        else if ("segment".equals(protocol.getType())) {
            parseSegmentProtocol(view, (LASegmentProtocol) protocol, json);
        }
        else if ("async_box".equals(protocol.getType())) {
            parseAsyncBoxProtocol(view, (LAAsyncBoxProtocol) protocol, json);
        }
        else if ("tab".equals(protocol.getType())) {
            parseTabProtocol(view, (LATabProtocol) protocol, json);
        }
        else if ("section_list".equals(protocol.getType())) {
            parseSectionListProtocol(view, (LASectionListProtocol) protocol, json);
        }
        else if ("native".equals(protocol.getType())) {
            parseNativeProtocol((LANativeComponentProtocol) protocol, json);
        }
        else if ("marquee".equals(protocol.getType())) {
            parseMarqueeProtocol(view, (LAMarqueeProtocol) protocol, json);
        }
        else if ("slider".equals(protocol.getType())) {
            parseSliderProtocol(view, (LASliderProtocol) protocol, json);
        }
        else if ("gallary".equals(protocol.getType())) {
            // The gallery is the only subtype that receives parentBounds, which it uses for
            // percentage item widths.
            parseGallaryProtocol(view, (LAGallaryrotocol) protocol, json, parentBounds);
        }
        else if("flex".equals(protocol.getType())){
            // Flex groups are dispatched the same way; the flex style itself was already parsed
            // above for every type.
            parseFlexProtocol(view, (FlexGroupProtocol)protocol, json);
        }
    }

    /**
     * Reads the list options, optional refresh, load-more and scroll-button views, and then the
     * sections. This method does not call sign.
     */
    private static void parseSectionListProtocol(LAView view, LASectionListProtocol sectionListProtocol, JSONObject json) {
        if (json.has("sticky_header")) {
            sectionListProtocol.setSticky(json.optBoolean("sticky_header"));
        } else {
            sectionListProtocol.setSticky(false);
        }
        LAGap gap = new LAGap();
        // Gap values are stored as raw strings; missing keys become "".
        gap.mHorizontalGap = json.optString("h_gap");
        gap.mVerticalGap = json.optString("v_gap");
        sectionListProtocol.setGap(gap);

        LAInsets contentInsets = new LAInsets();
        JSONObject contentInsetsJson = json.optJSONObject("content_insets");
        if (contentInsetsJson != null) {
            contentInsets.mLeft = contentInsetsJson.optString("l");
            contentInsets.mRight = contentInsetsJson.optString("r");
            contentInsets.mTop = contentInsetsJson.optString("t");
            contentInsets.mBottom = contentInsetsJson.optString("b");
        }
        sectionListProtocol.setInsets(contentInsets);

        LARefresh refresh = new LARefresh();
        JSONObject refreshJson = json.optJSONObject("refresh");
        if (refreshJson != null) {
            // The refresh method defaults to "get" when it is absent or empty.
            refresh.mUrl = refreshJson.optString("url");
            refresh.mMethod = refreshJson.optString("method");
            if (TextUtils.isEmpty(refresh.mMethod)) {
                refresh.mMethod = "get";
            }
            try
            {
                // "view" is read as a string and parsed again as JSON. optString returns the JSON
                // text of an inline object too, so both forms work. Malformed text throws
                // JSONException, which is caught and printed, and mProtocol stays unset.
                if (!TextUtils.isEmpty(refreshJson.optString("view"))) {
                    LAProtocol laProtocol = parse(view, new JSONObject(refreshJson.optString("view")), sectionListProtocol.getBounds());
                    refresh.mProtocol = laProtocol;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        sectionListProtocol.setRefresh(refresh);

        LALoadMore loadMore = new LALoadMore();
        JSONObject loadMoreJson = json.optJSONObject("load_more");
        if (loadMoreJson != null) {
            loadMore.mUrl = loadMoreJson.optString("url");
            loadMore.mMethod = loadMoreJson.optString("method");
            if (TextUtils.isEmpty(loadMore.mMethod)) {
                loadMore.mMethod = "get";
            }

            // hide_when_done defaults to false.
            loadMore.mHideIfNoData = loadMoreJson.optBoolean("hide_when_done");

            if (loadMoreJson.has("preload")) {
                // Float.parseFloat runs outside the try, so a non-numeric "preload" throws
                // NumberFormatException out of this parse call. An absent key gives a ratio of 1.
                loadMore.mPreLoadRation = Float.parseFloat(loadMoreJson.optString("preload"));
            } else {
                loadMore.mPreLoadRation = 1f;
            }

            try
            {
                if (!TextUtils.isEmpty(loadMoreJson.optString("view"))) {
                    // The load-more view follows the same string-or-object rule as the refresh
                    // view.
                    LAProtocol laProtocol = parse(view, new JSONObject(loadMoreJson.optString("view")), sectionListProtocol.getBounds());
                    loadMore.mProtocol = laProtocol;
                }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
        }
        sectionListProtocol.setLoadMore(loadMore);

        JSONObject scrollButtonJson = json.optJSONObject("scroll_button");
        if (scrollButtonJson != null) {
            // The scroll button is an inline object parsed against the list bounds.
            LAProtocol protocol = parse(view,scrollButtonJson,sectionListProtocol.getBounds());
            sectionListProtocol.setScrollProtocol(protocol);
        }

        // Sections are parsed last and use the list bounds that parseProtocol has already
        // computed.
        sectionListProtocol.setSections(parseSections(view, sectionListProtocol, json.optJSONArray("sections")));
    }

    /**
     * Builds one LASection per object element and skips non-object elements. A null array gives an
     * empty list.
     */
    private static List<LASection> parseSections(LAView view, LAProtocol laProtocol, JSONArray json) {
        List<LASection> sections = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject sectionJson = json.optJSONObject(i);
                if (sectionJson != null) {
                    LASection section = new LASection();
                    section.mSectionId = sectionJson.optString("section_id");
                    section.mColumn = sectionJson.optInt("column");
                    // A column count of zero, a negative count or a missing one becomes 1.
                    // Example: "column":-2 gives 1.
                    if (section.mColumn <= 0) {
                        section.mColumn = 1;
                    }
                    section.mTotal = sectionJson.optInt("total");

                    LAGap gap = new LAGap();
                    gap.mHorizontalGap = sectionJson.optString("h_gap");
                    gap.mVerticalGap = sectionJson.optString("v_gap");
                    section.mGap = gap;

                    LAInsets contentInsets = new LAInsets();
                    JSONObject contentInsetsJson = sectionJson.optJSONObject("content_insets");
                    if (contentInsetsJson != null) {
                        contentInsets.mLeft = contentInsetsJson.optString("l");
                        contentInsets.mRight = contentInsetsJson.optString("r");
                        contentInsets.mTop = contentInsetsJson.optString("t");
                        contentInsets.mBottom = contentInsetsJson.optString("b");
                    }
                    section.mInsets = contentInsets;

                    try
                    {
                        // The header uses the same rule as the refresh view: a string or an inline
                        // object parsed again. A JSON error is caught and printed, and the header
                        // stays unset.
                        String header = sectionJson.optString("header");
                        if (!TextUtils.isEmpty(header)) {
                            section.mSectionHeaderProtocol = parse(view, new JSONObject(header),laProtocol.getBounds());
                        }
                    }
                    catch (Exception  e)
                    {
                        e.printStackTrace();
                    }

                    //parse section components
                    List<LAProtocol> components = new ArrayList<>();
                    JSONArray componentArray = sectionJson.optJSONArray("components");
                    if (componentArray != null) {
                        for (int j = 0; j < componentArray.length(); j++) {
                            // parse already ran computeBounds against these list bounds. The
                            // second call below comes after the child's type-specific parsing has
                            // finished.
                            LAProtocol childProtocol = parse(view, componentArray.optJSONObject(j), laProtocol.getBounds());
                            // 按列表的bounds重新计算子组件的宽高
                            BoundsHelper.computeBounds(view, laProtocol.getBounds(), childProtocol.getBounds());
                            components.add(childProtocol);
                        }
                    }
                    section.mComponents = components;
                    sections.add(section);
                }
            }
        }

        return sections;
    }

    /**
     * Reads the layout direction, alignment and the button list, then clamps the selected index
     * and signs the protocol.
     */
    private static void parseSegmentProtocol(LAView view, LASegmentProtocol protocol, JSONObject json) {
        // 解析成员
        String direction = json.optString("direction");
        if (TextUtils.isEmpty(direction)) {
            // 默认为horizontal
            direction = "horizontal";
            protocol.setDirection(direction);
        } else {
            protocol.setDirection(direction);
        }

        // 对齐
        LALayoutGravity laGravity = new LALayoutGravity();
        // Without an "align" object the gravity fields are never assigned, but the object is still
        // set.
        JSONObject gravity = json.optJSONObject("align");
        if (gravity != null) {
            laGravity.horizontalGravity = gravity.optString("h");
            laGravity.verticalGravity = gravity.optString("v");
        }
        protocol.setLayoutGravity(laGravity);

        List<LAProtocol> components = new ArrayList<>();
        // Children come from "buttons", not "components". Only results that are LAButtonProtocol
        // are kept, so nulls and other types are dropped.
        JSONArray componentArray = json.optJSONArray("buttons");
        if (componentArray != null) {
            for (int i = 0; i < componentArray.length(); i++) {
                LAProtocol childProtocol = parse(view, componentArray.optJSONObject(i),
                    protocol.getBounds());
                if (childProtocol instanceof LAButtonProtocol) {
                    components.add(childProtocol);
                }
            }
        }
        protocol.setComponents(components);
        int index = json.optInt("selected_index");
        // An index outside the kept buttons falls back to 0. Example: 3 buttons and
        // "selected_index":5 give 0. With no buttons size - 1 is -1, so every index becomes 0.
        if (index < 0 || index > components.size() - 1) {
            index = 0;
        }
        protocol.setSelectedIndex(index);
        protocol.sign();
    }

    private static void parseSliderProtocol(LAView view, LASliderProtocol protocol, JSONObject json) {
        // 解析成员
        if(json.has("direction")){
            protocol.setDirection(json.optString("direction"));
        }
        if(json.has("distance")){
            protocol.setDistance(json.optString("distance"));
        }

        parseGroupComponent(view, protocol, json);
    }

    private static void parseTabProtocol(LAView view, LATabProtocol protocol, JSONObject json) {

        // An empty or missing style becomes "t". The content sizing further down tests this local
        // value.
        String style = json.optString("style");
        if (TextUtils.isEmpty(style)) {
            style = "t";
        }
        protocol.setStyle(style);

        // ctrlType, interval and stepInterval default to 0 when absent.
        int ctrlType = json.optInt("ctrlType");
        int interval = json.optInt("interval");
        int stepInterval = json.optInt("stepInterval");
        //解析成员
        protocol.setCtrlType(ctrlType);
        protocol.setInterval(interval);
        protocol.setStepInterval(stepInterval);

        // segment
        JSONObject segmentJson = json.optJSONObject("segment");
        if (segmentJson != null) {
            // The segment is parsed against the tab's bounds. A result that is not an
            // LASegmentProtocol is ignored, and then the segment protocol stays unset.
            LAProtocol segmentProtocol = parse(view, segmentJson, protocol.getBounds());
            if (segmentProtocol instanceof LASegmentProtocol) {
                protocol.setSegmentProtocol((LASegmentProtocol) segmentProtocol);
            }
        }

        // contents
        List<LAProtocol> components = new ArrayList<>();
        JSONArray componentArray = json.optJSONArray("contents");
        if (componentArray != null) {
            LASegmentProtocol segment = protocol.getSegmentProtocol();
            // Without a segment both offsets are 0, so each content page gets the tab's full size.
            int segmentWidth = segment != null ? segment.getBounds().mWidth : 0;
            int segmentHeight = segment != null ? segment.getBounds().mHeight : 0;
            for (int i = 0; i < componentArray.length(); i++) {
                // Each page gets fresh bounds that carry only width and height, and these serve as
                // the parent bounds for that page.
                LABounds bounds = new LABounds();
                // Styles other than "t" and "b" put the segment beside the content, so each
                // content page loses the segment's width. With "t" or "b" it loses the segment's
                // height instead. Example: a 750x1000 tab with an 88-high top segment gives
                // 750x912 pages. The test reads the same style value that is stored by
                // setStyle.
                if (!("t".equals(style) || "b".equals(style))) {
                    bounds.mWidth = protocol.getBounds().mWidth
                            - segmentWidth;
                    bounds.mHeight = protocol.getBounds().mHeight;
                } else {
                    bounds.mWidth = protocol.getBounds().mWidth;
                    bounds.mHeight = protocol.getBounds().mHeight
                            - segmentHeight;
                }

                LAProtocol childProtocol = parse(view, componentArray.optJSONObject(i),
                        bounds);
                // Like parseGroupComponent, this adds every result, including nulls from
                // non-object elements.
                components.add(childProtocol);
            }
        }
        protocol.setComponents(components);
        // sign runs after the segment and all content pages are set.
        protocol.sign();
    }
}

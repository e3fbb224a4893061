/*
 * Collects the protocol's string constants in one class with no state and no methods. Every field
 * is a public static final String set from a literal, so it is a compile-time constant: the
 * compiler copies the value into each class that reads it, and an edited value only reaches those
 * classes once they are recompiled. Java string equality is exact and case-sensitive. Several
 * fields hold the same string, so that value alone can never tell them apart, and two such fields
 * cannot both be case labels in one switch.
 */
package com.synerel.lightart.protocol;

/**
 * Protocol常量定义
 */
public class LAProtocolConst {
    /**
     * The value is camelCase, unlike the underscore style of most values here, so a string such as
     * "ctrltype" would not equal it.
     */
    public static final String CTRL_TYPE                = "ctrlType";


    /**
     * X, Y and Z hold "x", "y" and "z"; no other field here reuses those letters.
     */
    public static final String X                        = "x";
    public static final String Y                        = "y";
    public static final String Z                        = "z";

    //4个方向
    public static final String T                        = "t";
    /**
     * Holds "b", the same string as BOTTOM, so the two fields are interchangeable wherever only
     * the value counts.
     */
    public static final String B                        = "b";
    /**
     * Holds "l", the same string as LEFT.
     */
    public static final String L                        = "l";
    /**
     * Holds "r", the same string as RIGHT.
     */
    public static final String R                        = "r";

    //4个方向全称
    public static final String TOP_FULL                 = "top";
    /**
     * Full-word form, whereas TOP and BOTTOM hold only the letters "t" and "b".
     */
    public static final String BOTTOM_FULL              = "bottom";
    /**
     * TOP through RIGHT repeat the values of T, B, L and R one for one.
     */
    public static final String TOP                      = "t";
    public static final String BOTTOM                   = "b";
    public static final String LEFT                     = "l";
    public static final String RIGHT                    = "r";
    /**
     * Holds "width"; the shorter WIDTH holds "w", so the two are different values.
     */
    public static final String WIDTH_FULL               = "width";
    /**
     * Holds "h", the same string as HORIZONTAL_GRAVITY, so a lookup by value alone cannot say
     * which of the two was meant.
     */
    public static final String HEIGHT                   = "h";


    //宽度
    public static final String WIDTH                    = "w";
    //水平对齐方式
    public static final String HORIZONTAL_GRAVITY       = "h";
    //垂直对齐方式
    public static final String VERTICAL_GRAVITY         = "v";
    //最大宽度
    public static final String MAX_WIDTH                = "mw";
    //最大高度
    public static final String MAX_HEIGHT               = "mh";


    /**
     * The plural "templates" differs from TEMPLATE's "template" by one final letter only.
     */
    public static final String TEMPLATES                = "templates";

    public static final String TEMPLATE                 = "template";

    public static final String BODY                     = "body";

    //点击
    public static final String CLICK                    = "click";
    //曝光
    public static final String EXPOSE                   = "expose";
    //文本
    public static final String TEXT                     = "text";
    /**
     * One word with no underscore, while multiword values such as SMART_OVERFLOW's use
     * underscores.
     */
    public static final String RICHTEXT                 = "richtext";
    //字体
    public static final String FONT                     = "font";
    public static final String FAMILY                   = "family";
    public static final String SIZE                     = "size";
    /**
     * HORIZONTAL and VERTICAL hold full words, distinct from the single letters "h" and "v" of the
     * gravity fields.
     */
    public static final String HORIZONTAL               = "horizontal";
    public static final String VERTICAL                 = "vertical";
    //换行方式
    public static final String MODE                     = "mode";

    public static final String ELLIPSIZE                = "ellipsize";

    public static final String SMART_OVERFLOW           = "smart_overflow";

    //数据
    public static final String DATA                     = "data";

    public static final String URL                      = "url";

    /**
     * Holds "image", the same value as COMPONENT_IMAGE.
     */
    public static final String IMAGE                    = "image";

    /**
     * DEFAULT_URL and ERROR_URL have dark counterparts, DARK_DEFAULT_URL and DARK_ERROR_URL, whose
     * values add a "dark_" prefix.
     */
    public static final String DEFAULT_URL              = "default_url";

    public static final String ERROR_URL                = "error_url";

    /**
     * HEAD, HEADER and HEADERS are three separate values: "head", "header" and "headers".
     */
    public static final String HEAD                     = "head";

    public static final String LENGTH                   = "length";

    public static final String SPAN                     = "span";

    /**
     * LATraits defines the "light" and "dark" strings and the checks made against them.
     */
    public static final String TRAITS                   = "traits";

    /**
     * The plural "events" is distinct from EVENT's singular "event".
     */
    public static final String EVENTS                   = "events";
    public static final String NAME                     = "name";
    public static final String ACTIONS                  = "actions";

    public static final String FILL                     = "fill";

    public static final String STRETCH                  = "stretch";
    //对齐
    public static final String GRAVITY                  = "align";

    /**
     * Holds "layout_align", while GRAVITY holds plain "align", which is also the value of mAlign.
     */
    public static final String LAYOUT_GRAVITY           = "layout_align";

    /**
     * Each color value in this group has a dark counterpart made by prefixing "dark_", e.g.
     * "background_color" and "dark_background_color".
     */
    public static final String BACKGROUND_COLOR         = "background_color";

    public static final String FOREGROUND_COLOR         = "foreground_color";

    public static final String DARK_BACKGROUND_COLOR    = "dark_background_color";

    public static final String DARK_FOREGROUND_COLOR    = "dark_foreground_color";

    /**
     * DEFAULT_SCALE_TYPE and ERROR_SCALE_TYPE prefix the plain "scale_type" held by SCALE_TYPE.
     */
    public static final String DEFAULT_SCALE_TYPE       = "default_scale_type";

    public static final String ERROR_SCALE_TYPE         = "error_scale_type";

    public static final String ON_LOAD                  = "on_load";
    public static final String ASYNC_LOAD               = "async_load";

    /**
     * LOADING, FAIL and ERROR are three distinct values; "fail" and "error" never equal each
     * other.
     */
    public static final String LOADING                  = "loading";

    public static final String FAIL                     = "fail";

    public static final String ERROR                    = "error";

    /**
     * Spelled out as "max_lines", unlike the abbreviated "mw" and "mh" of MAX_WIDTH and
     * MAX_HEIGHT.
     */
    public static final String MAX_LINES                = "max_lines";

    public static final String LINE_HEIGHT              = "line_height";

    public static final String THICKNESS                = "thickness";

    /**
     * Holds the bare "scroll"; SCROLL_BAR, SCROLL_BUTTON and SCROLL_TO each hold a longer,
     * separate string.
     */
    public static final String SCROLL                   = "scroll";

    /**
     * The value is "content_insets", not "insets".
     */
    public static final String INSETS                   = "content_insets";

    public static final String DIRECTION                = "direction";

    public static final String PARAMS                   = "params";

    public static final String ANIMATION                = "animation";

    public static final String TIMING_FUNCTION          = "timing_function";

    public static final String DELAY                    = "delay";
    public static final String DURATION                 = "duration";

    public static final String BOUNDS                   = "bounds";

    public static final String HIGHLIGHTED              = "highlighted";

    public static final String SELECTED                 = "selected";

    /**
     * Holds "selected_index"; SELECTED alone is "selected", so the two never match each other.
     */
    public static final String SELECTED_INDEX           = "selected_index";

    public static final String START_TIME               = "start_time";

    public static final String END_TIME                 = "end_time";

    /**
     * FULL_HOUR's "full_hour" is a separate value from HOUR's "hour".
     */
    public static final String FULL_HOUR                = "full_hour";
    public static final String MINUTE                   = "minute";

    public static final String SECOND                   = "second";

    public static final String HOUR                     = "hour";

    public static final String DAY                      = "day";

    /**
     * Holds "interval", the same string as the lowercase interval field further down.
     */
    public static final String INTERVAL                 = "interval";

    public static final String MINUTE_PARTS             = "minute_parts";

    public static final String SECOND_PARTS             = "second_parts";

    //0.1S
    public static final String HUNDRED_MILLS            = "tenth_second";

    public static final String TEMPLATE_URL             = "template_url";

    public static final String POS                      = "pos";

    public static final String INDEX                    = "index";

    public static final String VIEW                     = "view";

    public static final String HEADER                   = "header";

    public static final String BUSINESS                 = "business";

    /**
     * The value is plural: "statistics".
     */
    public static final String STATISTIC                = "statistics";

    public static final String SECTIONS                 = "sections";
    public static final String TOTAL                    = "total";
    public static final String SECTION_ID               = "section_id";
    public static final String HEADERS                  = "headers";
    public static final String BUTTONS                  = "buttons";
    public static final String COLUMN                   = "column";
    public static final String H_GAP                    = "h_gap";
    public static final String V_GAP                    = "v_gap";
    public static final String TEMPLATE_ID              = "template_id";
    /**
     * Starts with "!", like HREF, EMIT, REQUEST and UPDATE below; no other values here start with
     * that sign.
     */
    public static final String SCROLL_TO                = "!list_scroll_to";
    public static final String LOAD_MORE                = "load_more";

    public static final String REFRESH                  = "refresh";

    /**
     * The value is "hide_when_done", worded differently from the field name.
     */
    public static final String HIDE_IF_NO_DATA          = "hide_when_done";
    public static final String DATAS                    = "datas";

    /**
     * The value is just "preload".
     */
    public static final String PRE_LOAD_RATION          = "preload";

    public static final String CORNER_RADIUS            = "corner_radius";
    public static final String DARK_COLOR               = "dark_color";

    public static final String SHOW                     = "show";

    public static final String ITALIC                   = "italic";
    public static final String BOLD                     = "bold";
    /**
     * Mixed-case field name; the value "strikethrough" is one lowercase word.
     */
    public static final String Strike_Through           = "strikethrough";

    /**
     * Holds "gravity", not "weight"; WEIGHT2 holds "weight", and no other field here holds
     * "gravity".
     */
    public static final String WEIGHT                   = "gravity";

    public static final String SHRINK                   = "shrink";
    public static final String GROW                   = "grow";

    public static final String DISPLAY_WIDTH            = "display_width";

    public static final String DISPLAY_HEIGHT           = "display_height";


    public static final String STATE                    = "state";


    public static final String DARK_DEFAULT_URL         = "dark_default_url";

    public static final String DARK_ERROR_URL           = "dark_error_url";

    public static final String WEIGHT2                  = "weight";

    /**
     * The only value here that starts with "$".
     */
    public static final String LIGHTART                 = "$lightart";

    public static final String DARK_URL                 = "dark_url";

    public static final String TINT_COLOR               = "tint_color";

    /**
     * Puts "dark" after "tint", unlike the "dark_" prefix of DARK_COLOR or DARK_URL.
     */
    public static final String TINT_DARK_COLOR          = "tint_dark_color";

    public static final String TRANSLATE                = "translate";

    public static final String ROTATE                   = "rotate";

    /**
     * The value is "sticky_header", longer than the field name suggests.
     */
    public static final String STICKY                   = "sticky_header";

    /**
     * Z轴的深度（层次）
     */
    public static final String Z_INDEX                  = "z_index";
    /**
     * 组件的背景
     */
    public static final String BACKGROUND               = "background";
    /**
     * 组件ID
     */
    public static final String COMPONENT_ID             = "component_id";
    /**
     * 组件容器
     */
    public static final String COMPONENTS               = "components";
    /**
     * 滚动条
     */
    public static final String SCROLL_BAR               = "scroll_bar";
    /**
     * 外边框
     */
    public static final String BORDER                   = "border";

    /**
     * STEPS and step differ only by the final "s"; the lowercase field name must be used as
     * written.
     */
    public static final String STEPS                    = "steps";
    public static final String step                     = "step";
    /**
     * 开始
     */
    public static final String START            = "start";
    /**
     * 结束
     */
    public static final String END              = "end";
    /**
     * 动画缩放
     */
    public static final String SCALE                   = "scale";
    /**
     * 透明度动画
     */
    public static final String ALPHA                   = "alpha";
    /**
     * 填充属性
     */
    public static final String STYLE = "style";
    /**
     * Holds plain "color"; every other color value adds words around it, e.g. "tint_color" or
     * "circleNormalColor".
     */
    public static final String COLOR = "color";


    /**
     * 渐变类型
     */
    public static final String TYPE = "type";
    /**
     * 线性渐变
     */
    public static final String LINEAR = "linear";


    //下面是目前已知的所有Component
    /**
     * 组件容器Component，一起实现Hbox或者Vbox功能,用于自动排列
     */
    public static final String COMPONENT_FLOW                   = "flow";
    /**
     * Section容器Component
     */
    public static final String COMPONENT_SECTION_LIST           = "section_list";
    /**
     * Html文本Component
     */
    public static final String COMPONENT_HTML                   = "html";
    /**
     * 文本Component
     */
    public static final String COMPONENT_LABEL                     = "label";
    /**
     * 按钮Component
     */
    public static final String COMPONENT_BUTTON                    = "button";
    /**
     * 图片Component
     */
    public static final String COMPONENT_IMAGE                     = "image";
    /**
     * 原生组件
     */
    public static final String COMPONENT_NATIVE                    = "native";
    /**
     * 倒计时Component
     */
    public static final String COMPONENT_COUNT_DOWN                = "countdown";
    /**
     * 段落Component
     */
    public static final String COMPONENT_BLOCK                  = "block";
    /**
     * 横向滑动Component
     */
    public static final String COMPONENT_SEGMENT                   = "segment";

    /**
     * 弹性容器
     */
    public static final String COMPONENT_FLEX                   = "flex";

    /**
     * Together with "section_list", one of only two component values that contain an underscore.
     */
    public static final String COMPONENT_ASYNC_BOX              = "async_box";

    public static final String COMPONENT_TAB                    = "tab";

    public static final String COMPONENT_GALLARY                = "gallary";

    /**
     * Holds "slider"; LASliderProtocol signatures begin with "sli", which is a different string.
     */
    public static final String COMPONENT_Slider                = "slider";

    public static final String COMPONENT_MARQUEE               = "marquee";
    /**
     * 点击表达式
     */
    public static final String EVENT                            = "event";
    /**
     * 跳转表达式
     */
    public static final String HREF                             = "!href";
    /**
     * 发送统计表达式
     */
    public static final String EMIT                             = "!emit";
    /**
     * 请求表达式
     */
    public static final String REQUEST                          = "!request";
    /**
     * 更新表达式
     */
    public static final String UPDATE                           = "!update";
    /**
     * 脚本
     */
    public static final String SCRIPT                          = "script";
    /**
     * 方法
     */
    public static final String METHOD                          = "method";
    /**
     * 请求类型
     */
    public static final String REQUEST_GET                     = "get";
    /**
     * 请求类型
     */
    public static final String REQUEST_POST                    = "post";

    public static final String ALWAYS                         = "always";

    public static final String NORMAL                         = "normal";
    /**
     * 内容
     */
    public static final String HTML                           = "content";

    /**
     * Holds "contents"; the singular "content" belongs to HTML, not to this field.
     */
    public static final String CONTENTS                       = "contents";

    /**
     * 是否循环播放
     */
    public static final String LOOP                        = "loop";

    public static final String SUCCESS                     = "success";

    /**
     * left-bottom radius
     */
    public static final String RADIUS_LEFT_BOTTOM = "lb";

    /**
     * right-top radius
     */
    public static final String RADIUS_RIGHT_TOP = "rt";

    /**
     * right-bottom radius
     */
    public static final String RADIUS_RIGHT_BOTTOM = "rb";

    /**
     * left-top radius
     */
    public static final String RADIUS_LEFT_TOP = "lt";

    /**
     * imageview mask color
     */
    public static final String DARK_MASK_COLOR = "dark_mask_color";

    /**
     * Holds "data_url", separate from URL's "url" and DATA's "data".
     */
    public static final String DATA_URL                     = "data_url";

    /**
     * 2个item之间的间隙
     */
    public static final String GAP                         = "gap";
    public static final String SCALE_TYPE                 = "scale_type";

    public static final String CENTER                      = "center";

    public static final String THROTTLE_TIME            = "throttle_time";

    /**
     * 是否循环播放
     */
    public static final String circular = "circular";

    /**
     * Like several values below, camelCase: "showIndicator" matches only with its capital I.
     */
    public static final String showIndicator = "showIndicator";

    public static final String autoPlay = "autoPlay";

    public static final String pageControl = "pageControl";
    /**
     * 当前显示位置
     */
    public static final String current = "current";

    /**
     * Same string as INTERVAL; both fields read "interval".
     */
    public static final String interval = "interval";
    /**
     * item宽度
     */
    public static final String itemWidth = "itemWidth";

    /**
     *轮播的小圆点选择时颜色
     */
    public static final String mCircleSelectedColor = "circleSelectedColor";
    /**
     *轮播的小圆点未选中时颜色
     */
    public static final String mCircleNormalColor = "circleNormalColor";
    /**
     *轮播的小圆点边框颜色
     */
    public static final String mCircleBorderolor = "circleBorderColor";
    /**
     *轮播的小圆点半径
     */
    public static final String mCircleRadius = "circleRadius";
    /**
     *轮播的小圆点选择时已读文字的颜色
     */
    public static final String mTextColor = "textColor";
    /**
     *轮播的小圆点选择时已读文字的字体大小
     */
    public static final String mTextFontSize = "textFontSize";
    /**
     *对齐方式
     */
    public static final String mAlign = "align";

    /**
     * 停留
     */
    public static final String DT                          = "dt";

    public static final String minScale                    = "minScale";

    public static final String distance             = "distance";

    public static final String READ_TEXT    = "readText";

    /**
     * ENABLE_READ_TEXT's "enableReadText" and READ_TEXT's "readText" are distinct values.
     */
    public static final String ENABLE_READ_TEXT    = "enableReadText";

    /**
     * STEP_INTERVAL and stepInterval both hold "stepInterval"; Java interns identical literals, so
     * the two fields even refer to the same String object.
     */
    public static final String STEP_INTERVAL = "stepInterval";

    public static final String stepInterval = "stepInterval";

    /**
     * Underscore style, "scroll_button", amid the camelCase values around it.
     */
    public static final String SCROLL_BUTTON = "scroll_button";

    public static final String maskAlpha                 = "maskAlpha";

    /**
     * The field name is uppercase but the value "maskRadius" is camelCase, like maskAlpha's.
     */
    public static final String MASK_RADIUS                 = "maskRadius";

    /**
     * Holds "type", the same value as TYPE.
     */
    public static final String mType                  = "type";
}

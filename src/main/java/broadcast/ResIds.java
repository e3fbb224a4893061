/*
 * Holds view resource ids in mutable static int fields, read from R when the class initializes.
 * Seven fields are short aliases for the header icon, name and tip, the no-network, empty and
 * retry views, and the swipe-load layout. Five fields keep their resource names.
 */
package broadcast;

import com.jalsalia.vswxk.R;

public abstract class ResIds {
    public static int iconRes = R.id.header_icon;
    public static int labelRes = R.id.header_name;
    public static int hintRes = R.id.header_tip;
    public static int errorRes = R.id.v_no_network;
    public static int emptyRes = R.id.empty_container_view;
    public static int retryRes = R.id.retry_text_state_view;
    public static int footerRes = R.id.swipe_load_layout;

    public static int component_log_record_id = R.id.component_log_record_id;
    public static int load_failed_retry_tips = R.id.load_failed_retry_tips;
    public static int record_desc_view = R.id.record_desc_view;
    public static int sdk_equal_split_imageview = R.id.sdk_equal_split_imageview;
    public static int toastMessage = R.id.toastMessage;
}

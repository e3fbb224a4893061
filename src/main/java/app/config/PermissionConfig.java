/*
 * Gathers static configuration: key and secret strings, URLs, channel type names, groups of
 * Android permissions, and a map from permission name to the label shown to the user. The static
 * block runs once, at class load, after the field initializers above it. It fills the label map
 * and picks the storage permissions according to the device's API level, so storagePermissions is
 * set before any outside code can read it.
 */
package app.config;

import android.Manifest;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds static members only. It is never instantiated here.
 */
public abstract class PermissionConfig {

    /**
     * 加密密钥
     */
    public static String keyOne = "YOUR_KEY_ONE";
    public static String keyTwo = "YOUR_KEY_TWO";
    public static String keyThree = "YOUR_KEY_THREE";
    public static String keyFour = "YOUR_KEY_FOUR";

    /**
     * 联合登录 key/secret（线上、测试）
     */
    public static String unionKeyPrd = "YOUR_UNION_KEY_PRD";
    public static String unionSecretPrd = "YOUR_UNION_SECRET_PRD";
    public static String unionKeyTest = "YOUR_UNION_KEY_TEST";
    public static String unionSecretTest = "YOUR_UNION_SECRET_TEST";

    /**
     * 活动列表页
     */
    public static String ACTIVITY_LIST_URL = "https://portal.example/activity_list";

    /**
     * 权限名称描述
     */
    public static Map<String, String> permissionDescriptions = new HashMap<>();

    /**
     * 相机权限
     */
    public static String[] cameraPermissions = new String[] { Manifest.permission.CAMERA };

    /**
     * 存储权限
     */
    public static String[] storagePermissions;

    /**
     * 定位权限
     */
    public static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 安装应用权限
     */
    public static String[] installPermissions = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};

    // 图片
    public static final String wxkImageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + File.separator+"wxk";

    /**
     * 类型列表
     */
    public static String[] channelTypes = new String[] { "product", "schedule", "subject", "activity", "custom_list",
            "share_content", "others", "coupon", "redEnvelope", "mtwm", "top_sale", "recommend_list", "user_customer" };

    /**
     * 开通指引
     */
    public static String mstGuideUrl = "https://mst.shop.example/KzVHsMh21I2JkmWYKdxQDw.php?wapid=mst_100081167&_src=mst&extra_banner=0&nova=1&nova_platform=1&mst_page_type=guide";

    static {
        // A HashMap keeps one value per key. A repeated put replaces the earlier value, so the map
        // holds the last label given for each permission.
        permissionDescriptions.put(Manifest.permission.ACCESS_COARSE_LOCATION, "定位");
        // 读写存储
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储");
        // 相机
        permissionDescriptions.put(Manifest.permission.CAMERA, "相机");
        // 短信
        permissionDescriptions.put(Manifest.permission.RECEIVE_SMS,"短信");
        // 联系人
        permissionDescriptions.put(Manifest.permission.WRITE_CONTACTS,"联系人通讯录");
        // 录音
        permissionDescriptions.put(Manifest.permission.RECORD_AUDIO,"录音");
        // 传感器
        permissionDescriptions.put(Manifest.permission.BODY_SENSORS,"传感器");
        // 通知权限
        permissionDescriptions.put(Manifest.permission.POST_NOTIFICATIONS,"通知");
        // 相册权限
        permissionDescriptions.put(Manifest.permission.READ_MEDIA_IMAGES,"相册");
        // 视频权限
        permissionDescriptions.put(Manifest.permission.READ_MEDIA_VIDEO,"视频");
        // 定位
        permissionDescriptions.put(Manifest.permission.ACCESS_COARSE_LOCATION, "定位");
        // Both location permissions map to the same label, so code that collects the labels for a
        // group of permissions may get that label twice.
        permissionDescriptions.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");

        // TIRAMISU is API level 33. On that level and above, the media permissions for images and
        // video are used for storage access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storagePermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            // Below API 33, storage access uses the single write-external-storage permission
            // instead.
            storagePermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

    }
}

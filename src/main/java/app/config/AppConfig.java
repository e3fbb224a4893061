/*
 * Keeps app-wide settings: distribution-channel values, a few static flags, and a singleton
 * holding the user's switch. The channel name and channel id are resolved lazily in the same order
 * each time. A value already stored in preferences is used first; otherwise the APK channel info
 * is read; otherwise a fixed fallback applies. The chosen value is then written back to
 * preferences. setSwitchOn stores the switch on the singleton and also copies it to AppContext, so
 * both places hold the same value.
 */
package app.config;

import android.content.Context;

import com.synerel.sdk.base.utils.PrefConfigStore;
import com.jalsalia.vswxk.base.utils.ApkChannelHelper;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;

import device.DeviceInfo2;

public class AppConfig {
    // 默认渠道
    public static String defaultName = AppIdentity.getAppName();
    /**
     * Both defaults are read once, at class load, from AppIdentity.
     */
    public static String defaultKey = AppIdentity.getAppKey();

    /**
     * Marked volatile, so a reference written on one thread is seen by readers on other threads.
     */
    public volatile static ConfiGoodsEntity goodsConfig;
    public static boolean featureOn = true;
    public static boolean testMode = false;

    public static String getChannelName(Context context) {
        String channelName = PrefConfigStore.getString(context, "KEY_CHANNEL_NAME");
        if (!DeviceInfo2.hasText(channelName)) {
            ApkChannelHelper.ChannelInfo info;
            // The APK value is used only when the channel info exists and its channel field has
            // text; otherwise a fixed literal is used.
            channelName = (info = ApkChannelHelper.getChannelInfo(context)) != null && DeviceInfo2.hasText(info.channel) ? info.channel : "\u5e94\u7528\u5b9d0528";
            // Persisting the value means later calls return the stored one, even if the APK
            // channel info changes afterwards.
            PrefConfigStore.addConfig(context, "KEY_CHANNEL_NAME", channelName);
        }

        return channelName;
    }

    public static String getChannelId(Context context) {
        String channelId = PrefConfigStore.getString(context, "KEY_CHANNEL_ID");
        if (!DeviceInfo2.hasText(channelId)) {
            ApkChannelHelper.ChannelInfo info;
            // Falls back to AppIdentity.getAppKey() when the APK info is absent or its cps field
            // is blank.
            channelId = (info = ApkChannelHelper.getChannelInfo(context)) != null && DeviceInfo2.hasText(info.cps) ? info.cps : AppIdentity.getAppKey();
            PrefConfigStore.addConfig(context, "KEY_CHANNEL_ID", channelId);
        }

        return channelId;
    }

    private AppConfig() {
    }

    /**
     * 开关是否已经打开(默认false)
     */
    private boolean switchOn = false;

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * 用户的开关是否是有效的
     * @return true-有效，false-无效
     */
    public boolean isSwitchOn() {
        return switchOn;
    }

    /**
     * 代码是否初始化结束
      */
    private static boolean initialized = false;

    /**
     * 用户的开关状态是否已经初始化
     * @return true-初始化完成
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 设置用户的开关值，开或者关
     *
     * @param switchOn 开关值
     */
    public void setSwitchOn(boolean switchOn) {
        if (!switchOn) {
            switchOn = false;
        }
        // 设置开关的值
        this.switchOn = switchOn;
        // 这里将设置过后的值，同时设置到全局
        AppContext.getInstance().setSlowImageEnabled(this.switchOn);
    }

}

package app.albedor;

import android.content.Context;

import app.config.AppConfig;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;

/**
 * Key is the app's channel name; init dismisses the progress dialog and release shows it.
 */
public class DefaultTracker implements ComponentFactory {
  public String getKey() {
    return AppConfig.getChannelName(BaseApplication.getAppContext());
  }

  public void init(Context context) {
    ProgressDialogHelper.dismissDialog();
  }

  public void release(Context context) {
    ProgressDialogHelper.showDialog(context);
  }
}

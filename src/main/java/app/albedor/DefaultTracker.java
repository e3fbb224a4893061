package app.albedor;

import android.content.Context;

import com.synerel.sdk.base.utils.CommonParams;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;

/**
 * Key is CommonParams.channel; init dismisses the progress dialog and release shows it.
 */
public class DefaultTracker implements ComponentFactory {
  public String getKey() {
    return CommonParams.channel;
  }

  public void init(Context context) {
    ProgressDialogHelper.dismissDialog();
  }

  public void release(Context context) {
    ProgressDialogHelper.showDialog(context);
  }
}

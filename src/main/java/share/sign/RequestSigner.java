/*
 * Adds the signing parameters to a request. The token is the md5 of the package name, secret and
 * timestamp joined with no separators. It is written into the caller's map together with the
 * package, timestamp and version values.
 */
package share.sign;

import com.xingin.xhssharesdk.XhsShareSdkTools;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 签名参数
 *
 */
public final class RequestSigner {
  public final String secret;
  public final String packageName;
  public final String appVersion;
  public final String sdkVersion;
  public final String timestamp;

  /**
   * Stores the values as given. Nothing here checks them for null or empty.
   */
  public RequestSigner(String secret, String packageName, String appVersion, String sdkVersion, String timestamp) {
    this.secret = secret;
    this.packageName = packageName;
    this.appVersion = appVersion;
    this.sdkVersion = sdkVersion;
    this.timestamp = timestamp;
  }

  public final void addSignedParams(HashMap<String, String> params) throws NoSuchAlgorithmException {
    StringBuilder signBuilder = new StringBuilder();
    // The order is package, then secret, then timestamp. Changing the order, or adding separators,
    // changes the token.
    signBuilder.append(this.packageName).append(this.secret).append(this.timestamp);
    String md5 = XhsShareSdkTools.md5(signBuilder.toString());

    // 写入签名参数
    params.put("app_package", this.packageName);
    params.put("timestamp", this.timestamp);
    // The secret is used only inside this hash and is never put into params. Any existing entries
    // with these five keys are overwritten.
    params.put("token", md5);
    params.put("sdk_version", this.sdkVersion);
    params.put("app_version", this.appVersion);
  }
}

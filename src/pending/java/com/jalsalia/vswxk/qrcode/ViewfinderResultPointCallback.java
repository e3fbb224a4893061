/*
 * Forwards each candidate point that ZXing reports during decoding to the viewfinder view, which
 * collects it through addPossibleResultPoint.
 */
package com.jalsalia.vswxk.qrcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

  /**
   * The view that receives every forwarded point.
   */
  private final ViewfinderView viewfinderView;

  public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }

}

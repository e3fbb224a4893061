/*
 * Checked exception carrying either a wrapped cause or a plain message.
 */
package com.jalsalia.vswxk.patcher;

public class JalsaLiaException extends Exception {

  public JalsaLiaException(Throwable exception) {
    super(exception);
  }
  
  public JalsaLiaException(String msg) {
      super(msg);
  }
}

/*
 * Serializable error record that pairs a number code with an optional description; toString prints
 * both.
 */
package com.privilin.loginplugin;

import java.io.Serializable;

public class ZHErrorInfo implements Serializable
{
  private static final long serialVersionUID = -8782228350377087127L;

  /**
   * 错误码
   */
  public int code = 0;

  /**
   * 错误描述
   */
  public String desc;

  public ZHErrorInfo(){}

  public ZHErrorInfo(int code, String desc){
      this.code = code;
      this.desc = desc;
  }

  /**
   * When desc is null the code is followed by one space: code 5 gives "5 ", while with a text it
   * gives "5 text".
   */
  public String toString()
  {
    String str = "";
    if (this.desc != null)
      str = String.format("%d %s", new Object[] { Integer.valueOf(this.code), this.desc });
    else
      str = String.format("%d ", new Object[] { Integer.valueOf(this.code) });
    return str;
  }
}

/*
 * Outcome of one task run; success starts as true, so failures must set it to false.
 */
package com.privilin.lib.Utils;

public final class TaskResult
{
  public Object data;
  public int code;
  public String message;
  public boolean success = true;
}

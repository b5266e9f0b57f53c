/*
 * onStart runs on the thread that calls execute, onResult on the worker, onStop from stop.
 */
package com.privilin.lib.Utils;

public interface TaskListener
{
  public abstract void onResult(AsyncTask task, TaskResult result);

  public abstract void onStart();

  public abstract void onStop();
}

/*
 * Adds the target URL to AsyncTask and keeps it for subclasses that make the request.
 */
package com.privilin.lib.net.task;

import android.content.Context;

import com.privilin.lib.Utils.AsyncTask;

public abstract class BaseRequestTask extends AsyncTask
{
  protected String url;

  public BaseRequestTask(String url, Context context)
  {
    super(context);
    this.url = url;
  }
}

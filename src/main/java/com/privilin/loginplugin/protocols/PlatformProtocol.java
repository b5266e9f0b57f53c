/*
 * Gives every platform request one header, the package name kept by RequestBuilder.init.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

import com.privilin.lib.net.task.HttpRequestTask;
import com.privilin.loginplugin.net.request.RequestBuilder;

/**
 * Base for the account protocols. It supplies the request headers for every subclass.
 */
public abstract class PlatformProtocol extends HttpRequestTask {

    public PlatformProtocol(String url, Context context) {
        super(url, context);
    }

    @Override
    protected final Map getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        NameValuePair nvp = RequestBuilder.getHeaderPair();
        headers.put(nvp.getName(), nvp.getValue());
        return headers;
    }
}

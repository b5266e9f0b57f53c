package com.privilin.loginplugin.net.request;

import android.content.Context;

import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns a protocol's pairs into the pairs sent on the wire: the pairs themselves, followed by a
 * check value (the MD5 of their values joined in order) under the parameter named by the key.
 */
public final class RequestBuilder {

    private static String packageName = "";

    private final List<NameValuePair> pairs;

    private RequestBuilder(List<NameValuePair> pairs, String key) {
        this.pairs = copy(pairs);
        StringBuilder joined = new StringBuilder();
        for (NameValuePair pair : this.pairs) {
            joined.append(pair.getValue());
        }
        this.pairs.add(new BasicNameValuePair(key, PayUtils.md5(joined.toString())));
    }

    /**
     * Keeps the package name that every request names in its header.
     */
    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static RequestBuilder build(List pairs, String key) {
        return new RequestBuilder(pairs, key);
    }

    public static RequestBuilder create(List pairs, String key) {
        return build(pairs, key);
    }

    public static RequestBuilder encode(List pairs, String key) {
        return build(pairs, key);
    }

    public static SignedParams signParams(List<NameValuePair> pairs, String key) {
        return new SignedParams(build(pairs, key).toParams());
    }

    /**
     * The pairs as they are, unsigned, with null values sent empty.
     */
    public static List wrapParams(List pairs) {
        return copy(pairs);
    }

    public static List toNameValuePairs(List pairs) {
        return wrapParams(pairs);
    }

    public static NameValuePair getHeaderPair() {
        return new BasicNameValuePair("X-Package", packageName);
    }

    /**
     * The platform answers with the JSON text itself.
     */
    public static String decodeResponse(String response) {
        return response.trim();
    }

    public List<NameValuePair> toParams() {
        return new ArrayList<NameValuePair>(pairs);
    }

    public List<NameValuePair> build() {
        return toParams();
    }

    public List<NameValuePair> toList() {
        return toParams();
    }

    public List<NameValuePair> toPairs() {
        return toParams();
    }

    private static List<NameValuePair> copy(List pairs) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Object o : pairs) {
            NameValuePair pair = (NameValuePair) o;
            list.add(new BasicNameValuePair(pair.getName(), pair.getValue() == null ? "" : pair.getValue()));
        }
        return list;
    }
}

package com.privilin.loginplugin.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Pairs that carry their signature as the last pair.
 */
public final class SignedParams {

    private final List<NameValuePair> pairs;

    SignedParams(List<NameValuePair> pairs) {
        this.pairs = pairs;
    }

    public List<NameValuePair> toList() {
        return new ArrayList<NameValuePair>(pairs);
    }
}

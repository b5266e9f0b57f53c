/*
 * Parses the platform's JSON answer once into public fields. The result* fields and json repeat
 * code, message and data under other names.
 */
package com.privilin.loginplugin.protocols;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's answer: {"code":1000,"msg":"...","data":{...},"props":{...}}. data stays null
 * when the answer has none; dataJson and propsJson are empty objects then.
 */
public final class ProtocolResponse {

    public int code;
    public String message;
    public JSONObject data;
    public JSONObject json;

    public int resultCode;
    public String resultMessage;
    public Object resultData;
    public JSONObject dataJson;
    public JSONObject propsJson;

    public ProtocolResponse(String jsonText) throws JSONException {
        JSONObject root = new JSONObject(jsonText);
        // getInt throws JSONException when "code" is missing or not a number, so a reply without
        // it fails the parse.
        code = root.getInt("code");
        message = root.has("msg") ? root.optString("msg") : root.optString("message");
        data = root.optJSONObject("data");
        json = data;
        resultCode = code;
        resultMessage = message;
        resultData = data;
        dataJson = data != null ? data : new JSONObject();
        // props is taken from the root first, then from inside data, and is an empty object
        // otherwise.
        propsJson = root.optJSONObject("props");
        if (propsJson == null)
            propsJson = dataJson.optJSONObject("props");
        if (propsJson == null)
            propsJson = new JSONObject();
    }
}

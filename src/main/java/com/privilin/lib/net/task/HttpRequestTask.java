/*
 * Sends a form POST to the task's URL and turns the reply into a TaskResult. doInBackground adds
 * the subclass's headers, form-encodes its parameters into the body and reads the reply when the
 * status is 200. The reply passes through RequestBuilder.decodeResponse, then goes to
 * parseResponse with the task parameter. If parseResponse returns null, the result is a success
 * holding the raw reply. A non-200 status gives a failed result with code -108, and any thrown
 * exception gives the network error code; both carry the request parameter as data.
 */
package com.privilin.lib.net.task;

import android.content.Context;

import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.net.request.RequestBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public abstract class HttpRequestTask extends BaseRequestTask {

    public HttpRequestTask(String url, Context context) {
        super(url, context);
    }

    @Override
    protected final TaskResult doInBackground(Object paramObj) {
        TaskResult result = null;
        String responseStr;
        HttpURLConnection con = null;
        try {
            // Headers and params are fetched on the worker thread before connecting; either may be
            // null and is then skipped.
            Map headers = getHeaders();
            List params = getParams();
            URL url = new URL(this.url);
            con = (HttpURLConnection) url.openConnection();
            // Connecting and reading each wait at most 10 seconds; a timeout throws and ends in
            // the network error result.
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestProperty("accept", "*/*");
            con.setRequestProperty("connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setRequestMethod("POST");

            if (headers != null) {
                Iterator it = headers.keySet().iterator();
                while (it.hasNext()) {
                    // Keys and values are cast to String, so a map holding other types throws
                    // ClassCastException and ends in the network error result.
                    String key = (String) it.next();
                    con.addRequestProperty(key, (String) headers.get(key));
                }
            }
            String urlParamsStr = "";
            if (params != null) {
                StringBuilder urlParams = new StringBuilder();
                Iterator it = params.iterator();
                while (it.hasNext()) {
                    NameValuePair param = (NameValuePair) it.next();
                    String key = param.getName();
                    String value = param.getValue();
                    // Only values are URL-encoded as UTF-8; names are appended as given.
                    value = URLEncoder.encode(value, "utf-8");
                    urlParams.append(key + "=" + value + "&");
                }
                // Removes the trailing '&': pairs a=1 and b="x y" build "a=1&b=x+y&", which is
                // sent as "a=1&b=x+y". An empty list gives an empty body.
                if (urlParams != null && !urlParams.toString().equals("")) {
                    urlParamsStr = urlParams.substring(0, urlParams.length() - 1).toString();
                } else {
                    urlParamsStr = urlParams.toString();
                }
            }
            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            // When params is null the body is written with zero bytes.
            wr.write(urlParamsStr.getBytes("utf-8"));
            wr.close();

            // Only 200 counts as success, so other 2xx codes take the -108 branch.
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                InputStream in = con.getInputStream();
                // readLine drops line breaks, so a reply of several lines is joined into one
                // string before decoding.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                reader.close();
                con.disconnect();
                responseStr = sb.toString();

                String jsonStr = RequestBuilder.decodeResponse(responseStr);
                Logger.debug(getTag() + "请求返回的JSON:" + jsonStr);
                result = parseResponse(paramObj, jsonStr);
                // A non-empty message is only logged as a warning; success stays as parseResponse
                // set it.
                if (result != null) {
                    if (result.message != null && !"".equals(result.message)) {
                        Logger.warn(getTag() + "请求返回的错误信息:" + result.message);
                    }
                } else {
                    // Without a parsed result, data holds the raw reply, not the decoded one.
                    result = new TaskResult();
                    result.success = true;
                    result.data = responseStr;
                }
            } else {
                result = new TaskResult();
                result.success = false;
                result.code = -108;
                // The status code is added to the end of the message; a 500 reply gives
                // MESSAGE_SERVER_ERROR followed by 500.
                result.message = ErrorMessages.MESSAGE_SERVER_ERROR + code;
                result.data = getParam();
            }
        } catch (Exception e) {
            Logger.error(getTag() + "请求解析失败:" + e);
            // If parsing had already built a result, that object is reused and its success, code,
            // message and data are overwritten.
            if (result == null) {
                result = new TaskResult();
            }
            result.success = false;
            result.code = ErrorCodes.CODE_NETWORK_DISABLED;
            result.message = ErrorMessages.MESSAGE_CHECK_NETWORK;
            result.data = getParam();
        } finally {
            // Frees the socket whatever the outcome: an error status or a failed read or write.
            if (con != null)
                con.disconnect();
        }
        return result;
    }


    /**
     * Extra request headers as String-to-String entries, or null for none.
     */
    protected abstract Map getHeaders();

    /**
     * Form fields as NameValuePair items, or null for an empty body.
     */
    protected abstract List getParams();

    /**
     * Prefix for this task's log lines.
     */
    protected abstract String getTag();

    /**
     * Builds the result from the decoded reply. Returning null makes the task succeed with the raw
     * reply; a thrown exception becomes the network error result.
     */
    protected abstract TaskResult parseResponse(Object param, String responseJsonStr) throws JSONException;

}

/*
 * Turns a JSON response body for the resolved host into a result object.
 */
package com.alibaba.sdk.android.httpdns.request;

import org.json.JSONException;

public interface JsonParser<T> {
    Object parse(String json, String resolveHost) throws JSONException;
}

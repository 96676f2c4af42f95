package com.sz.china.mycityweather.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What NetHelper's calls hand back: resultCode (0 unless NetHelper sets an error code), the
 * reply as an object (data) or as an array (arr), and a message on failure.
 */
public class RequestResult {
    public int resultCode;
    public JSONObject data;
    public JSONArray arr;
    public String message;

    public void setMessage(String message) {
        this.message = message;
    }
}

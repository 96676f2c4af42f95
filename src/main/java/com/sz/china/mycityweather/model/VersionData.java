/*
 * Reads a version-check JSON object into four public string fields of one shared static instance.
 */
package com.sz.china.mycityweather.model;

import org.json.JSONObject;

public class VersionData {

    public static VersionData instance = new VersionData();

    public String isnew = "";
    public String version = "";
    public String info = "";
    public String downurl = "";

    /**
     * Fields are not reset first, so malformed JSON leaves the previous values in place; missing
     * keys become empty strings.
     */
    public void initData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            isnew = obj.optString("isnew");
            version = obj.optString("version");
            info = obj.optString("info");
            downurl = obj.optString("downurl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

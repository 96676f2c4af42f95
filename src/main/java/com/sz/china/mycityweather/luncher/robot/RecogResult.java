/*
 * parseJson is the only place fields are set; the defaults are empty strings and error 0, so
 * absent keys read as no error and no result type. The type checks compare result_type with fixed
 * strings.
 */
package com.sz.china.mycityweather.luncher.robot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别SDK回调参数(JSON)的解析结果。Reads "results_recognition" (the candidate texts, best
 * first), "result_type" ("partial_result", "final_result" or "nlu_result"), "best_result",
 * "error", "sub_error" and "desc". Text that is not JSON gives a result with error -1.
 */
public class RecogResult {
    private static final int ERROR_NONE = 0;

    private String[] resultsRecognition;
    private String resultType = "";
    private String bestResult = "";
    private String desc = "";
    private int error = ERROR_NONE;
    private int subError = ERROR_NONE;

    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        // A null string makes the JSONObject constructor throw NullPointerException, which is
        // caught below like bad JSON.
        try {
            JSONObject json = new JSONObject(jsonStr);
            result.error = json.optInt("error", ERROR_NONE);
            result.subError = json.optInt("sub_error", ERROR_NONE);
            result.desc = json.optString("desc");
            result.resultType = json.optString("result_type");
            result.bestResult = json.optString("best_result");
            // With no array the candidates stay null, so getResultsRecognition and the listener's
            // result calls can receive null.
            JSONArray arr = json.optJSONArray("results_recognition");
            if (arr != null) {
                String[] texts = new String[arr.length()];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = arr.optString(i);
                }
                result.resultsRecognition = texts;
            }
        } catch (JSONException | NullPointerException e) {
            // Example: "abc" gives error -1, desc "unparsable result: abc", hasError true, and no
            // result type.
            result.error = -1;
            result.desc = "unparsable result: " + jsonStr;
        }
        return result;
    }

    public boolean hasError() {
        // Any nonzero code counts, including the -1 set for unparsable text.
        return error != ERROR_NONE;
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isNluResult() {
        return "nlu_result".equals(resultType);
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public String getBestResult() {
        return bestResult;
    }

    public String getDesc() {
        return desc;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }
}

package com.baidu.speech;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the decoder server's answer: {"err_no":0, "result":["text", ...]} or
 * {"result":{"word":[...]}}; "result_type":"partial_result" marks a partial one.
 */
public class Parser {

    /** Throws when the answer is no JSON or holds a server error (err_no other than 0). */
    public Results.Result parse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        int errNo = json.optInt("err_no", 0);
        if (errNo != 0) {
            throw new Exception("#4, Server side errors., err_no=" + errNo + ", " + json.optString("err_msg"));
        }
        JSONArray words = json.optJSONArray("result");
        if (words == null) {
            JSONObject result = json.optJSONObject("result");
            words = result == null ? null : result.optJSONArray("word");
        }
        ArrayList<String> texts = new ArrayList<String>();
        for (int i = 0; words != null && i < words.length(); i++) {
            texts.add(words.getString(i));
        }
        if ("partial_result".equals(json.optString("result_type"))) {
            return new Results.RunningResult(texts);
        }
        return new Results.FinalResult(texts);
    }

    public static Bundle convertToBundle(Results.Result result) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("results_recognition", new ArrayList<String>(result.texts));
        return bundle;
    }
}

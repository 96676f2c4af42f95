/*
 * Each SDK event name is matched against fixed strings and becomes one listener call; any other
 * name is only logged. Result and finish events have their JSON params parsed by RecogResult,
 * while volume params are read directly. Because the listener is required and never null-checked,
 * it must be set before events arrive.
 */
package com.sz.china.mycityweather.luncher.robot;

import android.util.Log;

import com.baidu.speech.EventListener;

import org.json.JSONObject;

/**
 * 把语音识别SDK的事件转换成IRecogListener的回调。
 */
public class RecogEventAdapter implements EventListener {
    private static final String TAG = "RecogEventAdapter";

    private IRecogListener listener;

    public RecogEventAdapter(IRecogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Every event is logged with its full params, including audio and volume events.
        Log.i(TAG, "name:" + name + "; params:" + params);
        if ("asr.loaded".equals(name)) {
            listener.onOfflineLoaded();
        } else if ("asr.unloaded".equals(name)) {
            listener.onOfflineUnLoaded();
        } else if ("asr.ready".equals(name)) {
            listener.onAsrReady();
        } else if ("asr.begin".equals(name)) {
            listener.onAsrBegin();
        } else if ("asr.end".equals(name)) {
            listener.onAsrEnd();
        } else if ("asr.partial".equals(name)) {
            // A single "asr.partial" event carries partial, final or semantic results, told apart
            // by result_type; a type matching none, such as that of unparsable params, is dropped
            // without a call.
            RecogResult recogResult = RecogResult.parseJson(params);
            String[] results = recogResult.getResultsRecognition();
            if (recogResult.isFinalResult()) {
                listener.onAsrFinalResult(results, recogResult);
            } else if (recogResult.isPartialResult()) {
                listener.onAsrPartialResult(results, recogResult);
            } else if (recogResult.isNluResult() && data != null) {
                // The semantic result travels in data, not in params.
                listener.onAsrOnlineNluResult(new String(data, offset, length));
            }
        } else if ("asr.finish".equals(name)) {
            RecogResult recogResult = RecogResult.parseJson(params);
            // Unparsable params count as an error (-1), so the listener gets onAsrFinishError with
            // the raw text in the description.
            if (recogResult.hasError()) {
                listener.onAsrFinishError(recogResult.getError(), recogResult.getSubError(),
                        recogResult.getDesc(), recogResult.getBestResult(), recogResult);
            } else {
                listener.onAsrFinish(recogResult);
            }
        } else if ("asr.long-speech.finish".equals(name)) {
            listener.onAsrLongFinish();
        } else if ("asr.exit".equals(name)) {
            listener.onAsrExit();
        } else if ("asr.volume".equals(name)) {
            try {
                JSONObject json = new JSONObject(params);
                // Missing keys read as 0; params that are not JSON print a stack trace and make no
                // volume call.
                listener.onAsrVolume(json.optInt("volume-percent"), json.optInt("volume"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("asr.audio".equals(name)) {
            // The SDK's buffer goes on with its offset and length, so the listener must read only
            // that range.
            listener.onAsrAudio(data, offset, length);
        }
    }
}

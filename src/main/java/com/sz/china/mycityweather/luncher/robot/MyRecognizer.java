/*
 * Wraps a speech EventManager created under the name "asr", turning each call into a named event
 * with a JSON parameter string. A constructor creates the manager and registers the listener; the
 * IRecogListener overload first wraps its listener in RecogEventAdapter. start, stop and cancel
 * send their events only while the manager exists. release cancels, unloads the offline engine if
 * it was loaded, unregisters the listener and drops the manager.
 */
package com.sz.china.mycityweather.luncher.robot;

import android.content.Context;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * 语音识别封装。
 */
public class MyRecognizer {
    private static final String TAG = "MyRecognizer";
    private EventManager asr;
    /**
     * These flags are static, so every instance shares them, and release on any one instance
     * resets them for all.
     */
    private static boolean isInited = false;
    private static boolean isOfflineEngineLoaded = false;
    private EventListener eventListener;

    public MyRecognizer(Context context, IRecogListener listener) {
        this(context, new RecogEventAdapter(listener));
    }

    public MyRecognizer(Context context, EventListener listener) {
        isInited = true;

        eventListener = listener;

        // asr is an instance field and is still null here, so each instance creates its own
        // manager.
        if (asr == null) {
            asr = EventManagerFactory.create(context, "asr");
        }

        asr.registerListener(eventListener);
    }

    /**
     * 加载离线资源。
     */
    public void loadOfflineEngine(Map<String, Object> offlineParams) {
        // The map is turned into a JSON string with org.json, the form send expects.
        String json = new JSONObject(offlineParams).toString();
        Log.i(TAG + ".Debug", "loadOfflineEngine params:" + json);
        // This has no null check, so it must run before release clears asr.
        asr.send("asr.kws.load", json, null, 0, 0);
        isOfflineEngineLoaded = true;
    }

    /**
     * 开始录音。
     */
    public void start(Map<String, Object> params) {
        if (asr != null) {
            String json = new JSONObject(params).toString();
            Log.i(TAG + ".Debug", "asr params(反馈请带上此行日志):" + json);
            Log.i(TAG, "开始录音");
            asr.send("asr.start", json, null, 0, 0);
        }
    }

    /**
     * 开始录音后，手动停止录音。
     */
    public void stop() {
        Log.i(TAG, "停止录音");
        if (asr != null) {
            asr.send("asr.stop", null, null, 0, 0);
        }
    }

    /**
     * 开始录音后，取消这次识别。
     */
    public void cancel() {
        Log.i(TAG, "取消识别");
        if (asr != null) {
            asr.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    /**
     * 释放识别资源。
     */
    public void release() {
        // If asr is already null, release only clears isInited.
        if (asr == null) {
            isInited = false;
            return;
        }
        // The running recognition is cancelled before the unload and unregister steps.
        cancel();
        if (isOfflineEngineLoaded) {
            asr.send("asr.kws.unload", null, null, 0, 0);
            isOfflineEngineLoaded = false;
        }
        asr.unregisterListener(eventListener);
        // Once asr is null, start, stop and cancel do nothing.
        asr = null;
        isInited = false;
    }

}

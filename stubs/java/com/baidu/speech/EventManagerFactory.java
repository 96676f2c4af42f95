/*
 * Stand-in for the Baidu speech SDK's EventManagerFactory (not served by any registry; the real
 * recogniser is a device and a service: microphone, native engine and Baidu's servers). "asr"
 * makes a recogniser that hears one utterance per "asr.start", whose text is the system property
 * "baidu.speech.text" (default below; empty means nothing was understood). It reports, on the
 * main thread, the events the SDK sends for it:
 *   asr.start: asr.ready, asr.begin, asr.volume (when "accept-audio-volume" is true), asr.partial
 *     with a partial_result; then, unless "vad.endpoint-timeout" is 0 (long speech, which waits
 *     for asr.stop), the end of the utterance as below.
 *   asr.stop: asr.end, asr.partial with the final_result, asr.finish (error 0, or error 7 when
 *     nothing was understood), asr.long-speech.finish for long speech, asr.exit.
 *   asr.cancel: asr.exit.   asr.kws.load / asr.kws.unload: asr.loaded / asr.unloaded.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManagerFactory {
    public static final String TEXT_PROPERTY = "baidu.speech.text";
    static final String DEFAULT_TEXT = "今天天气怎么样";

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        if (!"asr".equals(name)) {
            throw new IllegalArgumentException("the stand-in speech SDK only makes \"asr\"");
        }
        return new Recognizer();
    }

    private static final class Recognizer implements EventManager {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
        private boolean listening;
        private boolean longSpeech;

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public synchronized void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                JSONObject options = parse(params);
                listening = true;
                longSpeech = options.optInt("vad.endpoint-timeout", -1) == 0;
                String text = text();
                post("asr.ready", "{}");
                post("asr.begin", "{}");
                if (options.optBoolean("accept-audio-volume")) {
                    post("asr.volume", "{\"volume-percent\":60,\"volume\":600}");
                }
                if (!text.isEmpty()) {
                    post("asr.partial", result(text, "partial_result"));
                }
                if (!longSpeech) {
                    finish(text);
                }
            } else if ("asr.stop".equals(name)) {
                if (listening) {
                    finish(text());
                }
            } else if ("asr.cancel".equals(name)) {
                if (listening) {
                    listening = false;
                    post("asr.exit", "{}");
                }
            } else if ("asr.kws.load".equals(name)) {
                post("asr.loaded", "{}");
            } else if ("asr.kws.unload".equals(name)) {
                post("asr.unloaded", "{}");
            }
        }

        private void finish(String text) {
            listening = false;
            post("asr.end", "{}");
            if (text.isEmpty()) {
                post("asr.finish", "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}");
            } else {
                post("asr.partial", result(text, "final_result"));
                post("asr.finish", "{\"error\":0,\"sub_error\":0,\"desc\":\"Speech Recognize success.\"}");
            }
            if (longSpeech) {
                post("asr.long-speech.finish", "{}");
            }
            post("asr.exit", "{}");
        }

        private void post(final String name, final String params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : listeners) {
                        listener.onEvent(name, params, null, 0, 0);
                    }
                }
            });
        }

        private static String text() {
            return System.getProperty(TEXT_PROPERTY, DEFAULT_TEXT).trim();
        }

        private static JSONObject parse(String params) {
            try {
                return params == null ? new JSONObject() : new JSONObject(params);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        private static String result(String text, String type) {
            try {
                return new JSONObject()
                        .put("results_recognition", new JSONArray().put(text))
                        .put("result_type", type)
                        .put("best_result", text)
                        .put("error", 0)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

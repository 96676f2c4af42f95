/*
 * Builds a shared table that maps an emotion token to its image file name, read from the
 * smiley_des.txt asset, and uses it to show tokens as inline images. getEmotionMap fills the
 * static map lazily on first use. convertImageTag and addEmotionToEditText read the map directly
 * without loading it, so they find images only after getEmotionMap has run, for example from the
 * picker's adapter. Images come from the smileys asset folder and are scaled to the size
 * requested.
 */
package com.sz.china.mycityweather.widget.emotion;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.EditText;

import com.sz.china.mycityweather.util.AssetsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmotionUtil {

	/**
	 * Shared by all callers. If loading leaves it empty, each later getEmotionMap call tries the
	 * asset again.
	 */
	private static Map<String, String> emotionMap = new HashMap<String, String>();

	/**
	 * A repeated smileyString keeps the last fileName, and missing fields become empty strings
	 * through optString.
	 */
	private static void prepareFaceMap(String jsonText) {
		try {
			JSONObject obj = new JSONObject(jsonText);
			JSONArray array = obj.getJSONArray("smileyList");
			// A missing smileyList throws JSONException, which is only logged. An empty array
			// leaves the map empty.
			if (array == null || array.length() == 0) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject subObj = array.getJSONObject(i);
				String smileyString = subObj.optString("smileyString");
				String fileName = subObj.optString("fileName");
				emotionMap.put(smileyString, fileName);
			}
		} catch (JSONException e) {
			Log.e("EmotionUtil", e.getMessage());
		}
	}

	private static void initEmotion(Context ctxt) {
		if (!emotionMap.isEmpty()) {
			return;
		}
		InputStream is = null;
		try {
			AssetManager am = ctxt.getAssets();
			is = am.open("smiley_des.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				// Lines are joined without separators, which only drops whitespace between JSON
				// tokens.
				sb.append(line);
			}
			prepareFaceMap(sb.toString());
		} catch (IOException e) {
			Log.e("error", e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static Map<String, String> getEmotionMap(Context ctxt) {
		if (emotionMap.isEmpty()) {
			initEmotion(ctxt);
		}
		return emotionMap;
	}
	
	public static Spanned convertImageTag(Context ctxt, CharSequence src, int emotionSize){
		
        
        SpannableString ss = new SpannableString(src);
        // Matches a bracketed token with no nested brackets, so in "hi [smile] [a[b]" it finds
        // "[smile]" and "[b]".
        String regex = "\\[[^\\[\\]]+\\]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(src);
        
        while(m.find()) {
            String tmp = m.group();
            if (TextUtils.isEmpty(tmp))
                continue;
            Bitmap bmp = AssetsUtil.loadBitmap(ctxt, "smileys" + File.separator + emotionMap.get(tmp), emotionSize, emotionSize);
            if (bmp != null) {
                // Tokens whose image cannot be loaded stay as plain text.
                ss.setSpan(new ImageSpan(ctxt, bmp), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

		return ss;
	}
	
	public static void addEmotionToEditText(final EditText editText, String emotion) {
		int cursor_start = editText.getSelectionStart();
		int cursor_end = editText.getSelectionEnd();

		// The token replaces the current selection, or is inserted at the cursor when nothing is
		// selected, and min/max cover a selection made backwards. With a selection from 5 to 3 and
		// "[smile]" (7 chars), the range 3..5 is replaced and pos becomes 10.
		int pos = Math.min(cursor_start, cursor_end);
		pos += emotion.length();
		Editable editable = editText.getText();
		editable.replace(Math.min(cursor_start, cursor_end), Math.max(cursor_start, cursor_end), emotion);

		// The image is sized to 1.2 times the text size in pixels, so a 40 px font gives a 48 px
		// square.
		int offset = (int) (1.2f * editText.getTextSize());
		Bitmap bmp = AssetsUtil.loadBitmap(editText.getContext(), "smileys" + File.separator + emotionMap.get(emotion), offset, offset);
		if (bmp != null) {
			ImageSpan span = new ImageSpan(editText.getContext(), bmp);
			// The span covers exactly the inserted token, so the text still holds the token string
			// behind the image.
			editText.getText().setSpan(span, pos - emotion.length(), pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

}

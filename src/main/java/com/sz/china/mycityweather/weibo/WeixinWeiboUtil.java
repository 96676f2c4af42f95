/*
 * Builds WeChat share requests through the Tencent SDK and sends them. Each builder wraps one
 * media object (text, web page or local image) in a WXMediaMessage, then in a SendMessageToWX.Req.
 * The request's transaction is the current millisecond time plus a type suffix, and its scene is
 * the timeline when the flag is true and a one-to-one chat otherwise. bmpToByteArray turns decoded
 * thumbnail bitmaps into PNG bytes, and shareToWx sends only the image request.
 */
package com.sz.china.mycityweather.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.ImageHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeixinWeiboUtil {
	
	public static final String WX_URL="http://www.weather.example/soft/share/index.html";
	
	
	/**
	 * Registers the configured app id through a fresh API instance created without signature
	 * checking; the instance is not kept.
	 */
	public static void registerApp(Context context){
		IWXAPI api = WXAPIFactory.createWXAPI(context, WeiboConstant.WX_APP_ID, false);
		api.registerApp(WeiboConstant.WX_APP_ID);
	}
	
	public static void shareToWx(Activity context,String desc,String url,boolean timeline) {
		// Unlike in registerApp, this instance is created with signature checking enabled.
		IWXAPI api = WXAPIFactory.createWXAPI(context,WeiboConstant.WX_APP_ID,true);
		
		// getWxImageReq returns null when url is empty or names no existing file; nothing is sent
		// then.
		SendMessageToWX.Req req = getWxImageReq(desc, url, timeline);
		if (req != null) {
			api.sendReq(req);
		}
	}
	
	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value has no effect; recycling
	 * happens only after compress has written the pixels to the stream.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	public static SendMessageToWX.Req getWxLinkReq(String desc,String url,boolean timeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link is always WX_URL; the url parameter only chooses the thumbnail image.
		webpage.webpageUrl = WX_URL;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = Configer.appname;
		msg.description = desc;
		// The thumbnail comes from the local file at url when it exists, else from the app icon
		// resource; either bitmap is decoded just for this, so it is recycled after encoding.
		if(!TextUtils.isEmpty(url)&&new File(url).exists()){
			msg.thumbData = bmpToByteArray(ImageHelper.decodeFile(url, 100, 10000), true);
		}else{
			msg.thumbData = bmpToByteArray(ImageHelper.decodeRes(R.mipmap.icon, 100, 10000), true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = System.currentTimeMillis() + ".link";
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return req;
	}
	
	public static SendMessageToWX.Req getWxTextReq(String text,boolean timeline) {
		// Null text becomes empty, so both the text object and the description always hold a
		// string.
		if(text==null) text="";
		// Init a text object
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		// Init from a text object
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.title = Configer.appname;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = System.currentTimeMillis() + ".text";
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return req;
	}


	
	public static SendMessageToWX.Req getWxImageReq(String desc,String url,boolean timeline) {
		if(!TextUtils.isEmpty(url)&&new File(url).exists()){
			WXImageObject imageObj = new WXImageObject();
			// The image object carries only the file path; the thumbnail below is a separately
			// decoded, PNG-encoded copy of the same file.
			imageObj.setImagePath(url);
			// Init from a imageObj
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			if(!TextUtils.isEmpty(url)&&new File(url).exists()){
				msg.thumbData = bmpToByteArray(ImageHelper.decodeFile(url, 160, 25600), true);
			}else{
				msg.thumbData = bmpToByteArray(ImageHelper.decodeRes(R.mipmap.icon, 160, 25600), true);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = System.currentTimeMillis() + ".img";
			req.message = msg;
			req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			return req;
		}
		return null;
	}
	

}

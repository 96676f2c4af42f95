/*
 * Sends the app's HTTP requests and packs each outcome into a RequestResult. The post, get,
 * httpsPost and Apache-based upload paths first ask chkStatus for a network, then build a request
 * on a new Apache HttpClient with a 30 second connect timeout. They parse a 200 reply body as JSON
 * and report trouble through negative resultCode values: -1 no network, -2 mostly an unparseable
 * body, -3 a non-200 status or I/O error, and -4 a connect timeout in get. A login call made with
 * chkIn set stores the client's cookie store in a static field, which later post, get and upload
 * calls reuse. The photo upload writes its multipart body by hand over HttpURLConnection and sends
 * the first stored cookie; smaller helpers fetch images and read streams.
 */
package com.sz.china.mycityweather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import org.apache.http.client.CookieStore;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetHelper {
	/**
	 * Cookie store shared across calls. It is set when post or get runs with chkIn true and gets a
	 * non-empty 200 body, though a malformed array body skips the save. It is then attached to
	 * each later post, get and private upload client, and read by the photo upload for its Cookie
	 * header.
	 */
	private static CookieStore cookie;
	public static final String TAG = "NetHelper";

	/**
	 * Form-posts data with no extra query parameters and leaves the stored cookie untouched.
	 */
	public static RequestResult post(String url, JSONObject data) {
		return post(url, data, null, false, false);
	}

	public static RequestResult post(String url, JSONObject data,
			JSONObject params) {
		return post(url, data, params, false, false);
	}

	/**
	 * Pass chkIn true for a login request so its session cookie is kept for later calls.
	 */
	public static RequestResult post(String url, JSONObject data, boolean chkIn) {
		return post(url, data, null, false, chkIn);
	}

	/**
	 * http post request
	 * 
	 * @param url
	 * @param data
	 * @param params
	 * @param isArray
	 *            返回结果集是否为jsonArray
	 * @param chkIn
	 *            是否为登录,如果是,则保存返回的coolie
	 * @return
	 */
	private static RequestResult post(String url, JSONObject data,
			JSONObject params, boolean isArray, boolean chkIn) {
		// Each public overload here passes isArray false, so the object branch below is the one
		// taken. resultCode is only overwritten on failure, so a success keeps whatever value
		// RequestResult starts with.
		RequestResult requestResult = new RequestResult();
		if (!chkStatus()) {
			// 网络不可用
			requestResult.resultCode = -1;
			return requestResult;
		}

		StringBuilder sb = new StringBuilder();
		if (!url.contains("?")) {
			// 如果url不带参数,放一个请求标志
			sb.append("?client_type=android");
		}
		if (params != null) {
			// 附加参数
			Iterator<String> keys = params.keys();
			while (keys != null && keys.hasNext()) {
				sb.append("&");
				String key = keys.next();
				sb.append(key);
				sb.append("=");
				// Values are URL encoded as UTF-8.
				try {
					// String.valueOf turns any value, numbers included, into text. URLEncoder then
					// writes a space as + and non-ASCII characters as %XX escapes of their UTF-8
					// bytes.
					sb.append(URLEncoder.encode(String.valueOf(params.opt(key)), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		String urlParams = sb.toString();
		url += urlParams;
		HttpPost postMethod = new HttpPost(url);
		if (Configer.debug)
			Log.i(TAG, "Requesting: " + url);
		if (data != null) {
			// post数据
			if (Configer.debug)
				Log.i(TAG, "Data:" + data.toString());
			// Body fields go out form-encoded, each value read with optString, so a nested object
			// or array is sent as its JSON text.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = data.optString(key);
				nvps.add(new BasicNameValuePair(key, value));
			}
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A new client is built per call; only the shared cookie store carries state between
		// calls. The 30 second limit covers connecting, not reading the reply.
		DefaultHttpClient client = new DefaultHttpClient();
		if (cookie != null) {
			client.setCookieStore(cookie);
		}
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
		try {
			HttpResponse response = client.execute(postMethod);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				if (Configer.debug)
					Log.i(TAG, "Received: " + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						if (isArray) {
							JSONArray arrResult = new JSONArray(result);
							requestResult.arr = arrResult;
						} else {
							// A malformed object body is caught here. resultCode becomes -2 and
							// data stays null.
							try {
								JSONObject objResult = new JSONObject(result);
								requestResult.data = objResult;
								// Ret 1 marks success and leaves the message unset. Any other
								// value, a missing Ret included since optInt gives 0, copies
								// ErrInfo into the message while resultCode stays as it was.
								if (requestResult.data.optInt("Ret") == 1) {

								} else {
									requestResult.setMessage(requestResult.data
											.optString("ErrInfo"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestResult.resultCode = -2;// 解析错误
							}
						}
						// Also reached after an object body fails to parse, because the inner
						// catch absorbs that error. A bad array body jumps to the outer catch and
						// keeps the old cookie.
						if (chkIn)
							cookie = client.getCookieStore();
					} catch (JSONException e) {
						e.printStackTrace();
						requestResult.resultCode = -2;// 解析错误
					}
				}
			} else {
				// Example: a 500 reply gives resultCode -3 and the message Server error:500.
				requestResult.resultCode = -3;// 服务器错误
				if (response != null) {
					requestResult.setMessage("Server error:"
							+ response.getStatusLine().getStatusCode());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Every transport failure, timeouts included, ends here as -3; post has no separate -4
			// code.
			requestResult.resultCode = -3;// 连接超时
		}
		return requestResult;
	}

	/**
	 * data must not be null, since get serialises it into the query string.
	 */
	public static RequestResult get(String url, JSONObject data) {
		return get(url, data, false, false);
	}

	public static RequestResult get(String url, JSONObject data, boolean chkIn) {
		return get(url, data, false, chkIn);
	}

	/**
	 *  http get请求
	 * @param url
	 * @param data
	 * @param isArray
	 * @param chkIn
	 * @return
	 */
	private static RequestResult get(String url, JSONObject data,
			boolean isArray, boolean chkIn) {
		RequestResult requestResult = new RequestResult();
		if (!chkStatus()) {
			// 网络不可用
			requestResult.resultCode = -1;
			return requestResult;
		}
		StringBuilder sb = new StringBuilder(url);
		try {
			sb.append("?data=" + URLEncoder.encode(data.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String temp = url + sb.toString();
		if (Configer.debug)
			Log.i(TAG, "Requesting: " + temp);
		// The request goes to the url held in sb; temp only feeds the debug log.
		HttpGet method = new HttpGet(sb.toString());
		DefaultHttpClient client = new DefaultHttpClient();
		if (cookie != null) {
			client.setCookieStore(cookie);
		}
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
		// A connect timeout ends as -4 through its own catch, which precedes the IOException catch
		// because ConnectTimeoutException is a subclass of IOException. Other I/O errors give -3.
		try {
			HttpResponse response = client.execute(method);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {

				String result = EntityUtils.toString(response.getEntity());
				if (!TextUtils.isEmpty(result)) {
					try {
						if (Configer.debug)
							Log.i(TAG, "Receive: " + result);
						if (isArray) {
							JSONArray arrResult = new JSONArray(result);
							requestResult.arr = arrResult;
						} else {
							try {
								JSONObject objResult = new JSONObject(result);
								int retCode = objResult.optInt("Ret");
								// Here data holds the nested "returnData" object, not the whole
								// response. ErrInfo sits beside Ret in the whole response.
								requestResult.data = objResult
										.optJSONObject("returnData");

								if (retCode == 1) {
								} else {
									requestResult.setMessage(objResult.optString("ErrInfo"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (chkIn) {
							cookie = client.getCookieStore();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						requestResult.resultCode = -2;
					}
				}
			} else {
				// A non-200 status gives -3 with no message set, unlike post.
				requestResult.resultCode = -3;
			}
		} catch (ConnectTimeoutException e) {
			// 连接超时
			requestResult.resultCode = -4;
		} catch (IOException e1) {
			e1.printStackTrace();
			requestResult.resultCode = -3;
		}
		return requestResult;
	}

	/**
	 * Uses action as the target URL for a multipart upload of one file plus text fields.
	 */
	public static RequestResult upload(String field, String filePath,
			String action, JSONObject params) {
		return upload(field, filePath, action, params, false);
	}

	/**
	 * 获取支持https的httpclient
	 * 
	 * 
	 */
	private static DefaultHttpClient getNewHttpClient() {
		// Maps http to port 80 with plain sockets and https to 443 with the default
		// SSLSocketFactory, under a thread-safe connection manager with UTF-8 content charset. Any
		// failure while building falls back to a plain DefaultHttpClient.
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Sends params as multipart text parts plus an optional image/jpeg file part, over the client
	 * from getNewHttpClient. It neither sends nor stores the shared cookie.
	 */
	public static RequestResult httpsPost(String url, JSONObject params,
			String binFieldKey, String binFilePath) {
		RequestResult requestResult = new RequestResult();
		if (!chkStatus()) {
			// 网络不可用
			requestResult.resultCode = -1;
			return requestResult;
		}

		HttpPost postMethod = new HttpPost(url);
		if (Configer.debug)
			Log.i(TAG, "Requesting: " + url);
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		if (params != null) {
			// 附加参数
			if (Configer.debug)
				Log.i(TAG, "Data:" + params.toString());
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = params.optString(key);
				// Keys whose string value is empty are left out of the body entirely.
				if (TextUtils.isEmpty(value)) {
					continue;
				}
				try {
					multipartEntity.addPart(key, new StringBody(value, Charset
							.forName("utf-8")));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Without a file path only the text parts are sent, and binFieldKey is then not used.
		if (!TextUtils.isEmpty(binFilePath)) {
			File file = new File(binFilePath);
			multipartEntity.addPart(binFieldKey, new FileBody(file,
					"image/jpeg"));
		}
		postMethod.setEntity(multipartEntity);
		DefaultHttpClient client = getNewHttpClient();
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
		try {
			HttpResponse response = client.execute(postMethod);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				if (Configer.debug)
					Log.i(TAG, "Received: " + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject objResult = new JSONObject(result);
						requestResult.data = objResult;
						if (requestResult.data.optInt("Ret") == 1) {
						} else {
							requestResult.setMessage(requestResult.data
									.optString("ErrInfo"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						requestResult.resultCode = -2;// 解析错误
					}
				}
			} else {
				// A non-200 status gives -3 with no message.
				requestResult.resultCode = -3;// 服务器错误
			}
		} catch (IOException e) {
			e.printStackTrace();
			requestResult.resultCode = -3;// 连接超时
		}
		return requestResult;

	}

	/**
	 * post提交文件
	 * 
	 * @param field
	 * @param filePath
	 * @param url
	 * @param params
	 * @param isArray
	 * @return
	 */
	private static RequestResult upload(String field, String filePath,
			String url, JSONObject params, boolean isArray) {

		// Like httpsPost, except that the file part is sent as application/octet-stream, text
		// parts use StringBody's default charset, the shared cookie is attached and a plain
		// DefaultHttpClient is used.
		RequestResult requestResult = new RequestResult();
		if (!chkStatus()) {
			// 网络不可用
			requestResult.resultCode = -1;
			return requestResult;
		}

		HttpPost postMethod = new HttpPost(url);
		if (Configer.debug)
			Log.i(TAG, "Requesting: " + url);
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		if (params != null) {
			// 附加参数
			if (Configer.debug)
				Log.i(TAG, "Data:" + params.toString());
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = params.optString(key);
				if (TextUtils.isEmpty(value)) {
					continue;
				}
				try {
					multipartEntity.addPart(key, new StringBody(value));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}

		// The file part is added on every call, so filePath is required here.
		File file = new File(filePath);

		multipartEntity.addPart(field, new FileBody(file,
				"application/octet-stream"));
		postMethod.setEntity(multipartEntity);
		DefaultHttpClient client = new DefaultHttpClient();
		if (cookie != null) {
			client.setCookieStore(cookie);
		}
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
		try {
			HttpResponse response = client.execute(postMethod);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				if (Configer.debug)
					Log.i(TAG, "Received: " + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject objResult = new JSONObject(result);
						requestResult.data = objResult;
						if (requestResult.data.optInt("Ret") == 1) {
						} else {
							requestResult.setMessage(requestResult.data
									.optString("ErrInfo"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						requestResult.resultCode = -2;// 解析错误
					}
				}
			} else {
				requestResult.resultCode = -3;// 服务器错误
			}
		} catch (IOException e) {
			e.printStackTrace();
			requestResult.resultCode = -3;// 连接超时
		}
		return requestResult;
	}

	/**
	 * 拍摄照片上传
	 * 
	 * @param strUrl
	 * @param filePath
	 * @param orderId
	 * @param sFactoryId
	 */
	public static RequestResult upload(String strUrl, String filePath,
			String orderId, String sFactoryId) {
		// This path does not call chkStatus, so a missing network shows up as an exception and
		// resultCode -2 rather than -1. The apiCode parameter is appended with an empty value.
		strUrl = strUrl + "?apiCode=";
		if (Configer.debug)
			Log.i(TAG, "Requesting:" + strUrl);
		InputStreamReader in = null;
		BufferedReader reader = null;
		FileInputStream fis = null;
		DataOutputStream output = null;
		HttpURLConnection httpUrlConnection = null;
		String nextLine = "";
		URL url = null;
		RequestResult requestResult = new RequestResult();

		try {
			if (Configer.debug)
				Log.i(TAG, "Uploading: " + filePath);
			String attachmentName = "fileField";
			String crlf = "\r\n";
			String twoHyphens = "--";
			// The body is built by hand: a --***** line, then a Content-Disposition header naming
			// part fileField with the full filePath as filename, then a blank line. The raw file
			// bytes follow, then CRLF and the closing --*****-- line; the part has no
			// Content-Type.
			String boundary = "*****";

			fis = new FileInputStream(new File(filePath));

			url = new URL(strUrl);
			httpUrlConnection = (HttpURLConnection) url
					.openConnection();
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setRequestMethod("POST");

			httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
			httpUrlConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// This needs a stored login cookie holding at least one entry. Only that first
			// cookie is sent, as name=value. With no cookie this throws, and the call ends with
			// resultCode -2.
			httpUrlConnection.setRequestProperty("Cookie",
					cookie.getCookies().get(0).getName() + "="
							+ cookie.getCookies().get(0).getValue());
			output = new DataOutputStream(
					httpUrlConnection.getOutputStream());
			output.writeBytes(twoHyphens + boundary + crlf);
			output.writeBytes("Content-Disposition: form-data; " + "name=\""
					+ attachmentName + "\";filename=\"" + filePath + "\"" + crlf
					+ crlf);

			// Chunk sizes follow available(), capped at 1 MiB. Example: a 1.5 MiB file gets a 1
			// MiB buffer and reads 1 MiB, then 0.5 MiB, then a zero-length read returns 0 and ends
			// the loop. An empty file gives a zero-size buffer and writes no bytes.
			int bytesAvailable = fis.available();
			int maxBufferSize = 1024 * 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = fis.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				output.write(buffer, 0, bytesRead);

				bytesAvailable = fis.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fis.read(buffer, 0, bufferSize);
			}

			output.writeBytes(crlf);
			output.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
			// getResponseCode completes the request and waits for the reply, so the whole body
			// must be written before this call.
			String respCode = Integer.toString(httpUrlConnection
					.getResponseCode());
			String respMessage = httpUrlConnection.getResponseMessage();
			int state = Util.Integer.tryParse(respCode, 0);

			// A non-200 code sets -2 and the server's message, and reading carries on.
			// getInputStream throws for codes 400 and up, and the catch turns that into -2 as
			// well.
			if (state != 200) {
				requestResult.resultCode = -2;
				requestResult.setMessage(respMessage);
			}
			if (Configer.debug) {
				Log.i(TAG, "Uploaded: ");
				Log.i(TAG, respCode + "  " + respMessage);
			}
			in = new InputStreamReader(httpUrlConnection.getInputStream());
			reader = new BufferedReader(in);
			StringBuffer resultBuffer = new StringBuffer();
			nextLine = reader.readLine();

			while (nextLine != null) {
				resultBuffer.append(nextLine);
				nextLine = reader.readLine();
			}
			in.close();
			reader.close();
			fis.close();
			output.flush();
			output.close();

			if (Configer.debug)
				Log.i(TAG, "Received:" + resultBuffer.toString());
			requestResult.data = new JSONObject(resultBuffer.toString());
			// On a readable reply resultCode becomes the body's error_code, 0 when absent, and the
			// message its error text, replacing any -2 set above.
			requestResult.resultCode = requestResult.data
					.optInt("error_code");
            requestResult.setMessage(requestResult.data.optString("error"));

		} catch (Exception e) {
			e.printStackTrace();
			requestResult.resultCode = -2;
		} finally {
			// Runs after success or failure. Streams closed above are closed again here, and an
			// opened connection is dropped.
			Util.closeQuietly(reader);
			Util.closeQuietly(in);
			Util.closeQuietly(fis);
			Util.closeQuietly(output);
			if (httpUrlConnection != null)
				httpUrlConnection.disconnect();
		}
		return requestResult;
	}

	/**
	 * Downloads path with a 5 second connect timeout and returns the whole body when the status is
	 * 200, null for another status that still yields a stream.
	 */
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Returns null when getImage does; BitmapFactory also gives null for bytes it cannot decode.
	 */
	public static Bitmap getBitmap(String path) throws Exception {
		byte[] b = getImage(path);
		if (b == null) {
			return null;
		} else {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
	}

	/**
	 * Copies the stream in 1 KiB reads until end of stream and closes inStream, so the caller
	 * hands the stream over.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * True when the Wi-Fi or mobile network info reports available, which need not mean connected.
	 * WeatherApplication.instance must be set before any request calls this.
	 */
	public static boolean chkStatus() {
		WeatherApplication application = (WeatherApplication) WeatherApplication.instance;
		ConnectivityManager cm = (ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetworkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable())
				|| (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable());
	}

	/**
	 * Its sockets come from a TLS SSLContext initialised with default key managers, trust managers
	 * and random source; the given truststore is passed to the parent constructor.
	 */
	public static class MySSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		/**
		 * Wraps an already connected socket in TLS through sslContext's factory; autoClose decides
		 * whether closing the TLS socket also closes the wrapped one.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		/**
		 * Returns an unconnected TLS socket from sslContext for the caller to connect.
		 */
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

}

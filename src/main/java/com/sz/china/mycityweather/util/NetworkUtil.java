/*
 * Tracks whether the device has a usable network and of what kind, as a type code where 0 is none,
 * 1 2G, 2 3G, 3 4G and 4 Wi-Fi, and tells registered listeners when that changes. The first
 * isNetworkUseable call registers a connectivity broadcast receiver on the application context and
 * seeds the cached availability and type. Each broadcast then recomputes both and notifies every
 * listener of usability flips and type switches. getNetType reads the live active network each
 * time and falls back on the cached availability when it cannot name a type.
 */
package com.sz.china.mycityweather.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashSet;

/**
 * 网络状态获取
 * 
 */
public class NetworkUtil {
	public interface NetworkListener {
		/**
		 * 网络可用性发生改变
		 * @param oldUseable
		 *            之前的网络可用性
		 * @param newUseable
		 *            当前网络可用性
		 */
		public void useableChanged(boolean oldUseable, boolean newUseable);

		/**
		 * 网络类型从非wifi->wifi
		 */
		public void netToWifi();

		/**
		 * 网络类型改变为非wifi
		 */
		public void wifiToNet();
	}

	/**
	 * Set once by regist; after that the cached isNetAvailable and netType are kept current only
	 * by broadcasts.
	 */
	private static boolean isRergist = false;
	private static boolean isNetAvailable = false;
	private static int netType = 0;
	private static final HashSet<NetworkListener> networkListeners = new HashSet<NetworkListener>();
	/**
	 * Compares the cached state before and after a connectivity broadcast. A type event fires only
	 * when the network was available both times. A move to type 4 calls netToWifi, and any other
	 * change, such as 2 to 3 or Wi-Fi to 3, calls wifiToNet.
	 */
	private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean oldAvailable = isNetAvailable;
			boolean oldUseable = isNetworkUseable(isNetAvailable, netType);
			int oldNetType = netType;
			isNetAvailable = isNetAvailable();
			netType = getNetType();
			boolean newUseable = isNetworkUseable(isNetAvailable, netType);
			for (final NetworkListener networkListener : networkListeners) {
				if (oldUseable != newUseable) {
					networkListener.useableChanged(oldUseable, newUseable);
				}

				if (isNetAvailable && oldAvailable && netType != oldNetType) {
					// 在线并且网络类型发生改变
					boolean toWifi = netType == 4 && oldNetType != 4;
					if (toWifi) {
						networkListener.netToWifi();
					} else {
						networkListener.wifiToNet();
					}
				}
			}
		}
	};

	/**
	 * 网络是否可用
	 * 
	 * @return
	 */
	public static boolean isNetworkUseable() {
		if (!isRergist) {
			regist();
			isNetAvailable = isNetAvailable();
			netType = getNetType();
		}
		return isNetworkUseable(isNetAvailable, netType);
	}

	public static boolean isWifi() {
		// Reads the type live rather than from the cache, which can lag until the next broadcast.
		return isNetworkUseable() && getNetType() == 4;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return 1=2g,2=3g,3=4g,4=wifi
	 */
	public static int getNetType() {

		ConnectivityManager connectivityManager = ((ConnectivityManager) ContextHolder
				.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// Example: a connected MOBILE network with no proxy host and NETWORK_TYPE_HSPA gives 2,
		// while a set proxy host gives 1 before the subtype is looked at.
		if (networkInfo != null && networkInfo.isConnected()) {
			String mode = networkInfo.getTypeName();
			if (mode.equalsIgnoreCase("WIFI")) {
				return 4;
			} else if (mode.equalsIgnoreCase("MOBILE")) {
				String proxyHost = Proxy.getDefaultHost();
				if (!TextUtils.isEmpty(proxyHost)) {
					return 1;
				} else {
					// 无权限或获取失败时按4G处理
					int networkType = TelephonyManager.NETWORK_TYPE_LTE;
					if (ContextHolder
							.getContext()
							.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
						TelephonyManager telephonyManager = (TelephonyManager) ContextHolder
								.getContext().getSystemService(
								Context.TELEPHONY_SERVICE);
						try {
							networkType = telephonyManager.getNetworkType();
						} catch (Throwable e) {
							e.printStackTrace();
							networkType = TelephonyManager.NETWORK_TYPE_LTE;
						}
					}

					switch (networkType) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN: {
							return 1;
						}
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_UMTS: {
							return 2;
						}
						case TelephonyManager.NETWORK_TYPE_LTE: {
							return 3;
						}
						// An unlisted subtype breaks out to the fallback below.
						default:
							break;
					}
				}
			}
		}
		// Reached with no connected active network or an unknown mobile subtype. The cached
		// availability picks 3 or 0, and before any refresh it is false, giving 0.
		if (isNetAvailable) {
			return 3;
		}
		return 0;
	}

	public static String getNetTypeName() {
		int type = getNetType();
		String typeName = "unknown";
		String[] typeStrings = { "2g", "3g", "4g", "wifi" };
		if (type == 4) {
			typeName = typeStrings[3];
		} else if (type == 1) {
			typeName = typeStrings[0];
		} else if (type == 2) {
			typeName = typeStrings[1];
		} else if (type == 3) {
			typeName = typeStrings[2];
		}
		return typeName;
	}

	/**
	 * 添加网络状态监听器
	 * 
	 * @param networkListener
	 * @return
	 */
	public static boolean addNetworkListener(NetworkListener networkListener) {
		// The set ignores a listener already present and then returns false.
		return networkListeners.add(networkListener);
	}

	public static boolean removeNetworkListener(NetworkListener networkListener) {
		return networkListeners.remove(networkListener);
	}

	/**
	 * Runs ping with time echo requests and a 10 second deadline, so host with 3 gives ping -c 3
	 * -w 10 host. Returns true when ping exits 0, and also when starting or waiting on it throws.
	 */
	public static boolean pingIpAddress(String ipAddress, int time) {
		boolean status = false;
		try {
				Runtime rt = Runtime.getRuntime();

				StringBuilder sb = new StringBuilder();
				sb.append("ping -c ").append(time).append(" -w 10 ").append(
						ipAddress);
				Process process = rt.exec(sb.toString());
				try {
					status = process.waitFor() == 0;
				} finally {
					process.destroy();
				}
		} catch (Exception e) {
			e.printStackTrace();
			status = true;
		}
		return status;
	}

	private static void regist() {
		if (!isRergist) {
			isRergist = true;
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			ContextHolder.getContext().getApplicationContext()
					.registerReceiver(broadcastReceiver, filter);
		}
	}

	private static void unRegist(Context context) {
		if (isRergist) {
			context.unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * 返回当前的网络是否可用
	 * 
	 * @return
	 */
	private static boolean isNetAvailable() {
		// A missing active network reads as unavailable.
		ConnectivityManager cwjManager = (ConnectivityManager) ContextHolder
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isAvailable(); // 判断网络是否可用
	}

	private static boolean isNetworkUseable(boolean isNetAvailable, int netType) {
		// Only codes 1 to 4 count, so type 0 makes the network unusable even when it is available.
		return isNetAvailable
				&& (netType == 4 || netType == 2 || netType == 3 || netType == 1);
	}
}

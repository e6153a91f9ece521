/*
 * Reads device network identity and one view metric. It gives the window's visible height, the
 * first non-loopback IPv4 address, and a MAC address taken from GeoLocationProvider or, failing
 * that, from the wlan0 interface. The two interface walks use java.net.NetworkInterface and log
 * SocketException instead of throwing it. The class extends ScreenUtil, so that class's static
 * helpers can also be reached through this one.
 */
package com.renvozo.makeup.util;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.countrylocation.util.GeoLocationProvider;
import com.renvozo.library.util.device.ScreenUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkInfoUtil extends ScreenUtil {

	/**
	 * 获取界面未被键盘遮挡的高度
	 * 
	 * @param root
	 *            界面中的某一个子类的View
	 * @return 界面未被键盘遮挡的高度
	 */
	public static int getVisibleFrameHeight(View root) {
		Rect r = new Rect();
		// The visible display frame leaves out window areas covered by things such as the soft
		// keyboard, so this height shrinks while the keyboard is open.
		root.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}

	/**
	 * 获取mac地址，GeoLocationProvider取不到时读取wlan0的mac地址
	 * 
	 * @return mac地址
	 */
	public static String getLocationOrMacAddress() {
		String mac = GeoLocationProvider.getMacAddress();
		// A null or empty result from the provider falls back to the interface scan, which can
		// itself return null.
		if (TextUtils.isEmpty(mac)) {
			return getMacAddress();
		}
		return mac;
	}

	/**
	 * 获取ip地址
	 */
	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first match in enumeration order, skipping IPv6 and loopback
					// addresses; if nothing matches, or SocketException is thrown, the method
					// returns "".
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 获取mac地址
	 */
	private static String getMacAddress() {
		String result = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				byte[] mac = intf.getHardwareAddress();
				// Interfaces without a hardware address, such as loopback, are skipped.
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder buf = new StringBuilder();
				for (byte b : mac) {
					// Each byte becomes two uppercase hex digits plus a colon; for example bytes
					// 0x0A, 0x1B give "0A:1B:" before the trailing colon is removed below.
					buf.append(String.format("%02X:", b));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				// Only wlan0's address is kept: other interfaces are formatted and then discarded,
				// and if wlan0 is never seen the result stays null.
				if (intf.getName().equalsIgnoreCase("wlan0")) {
					result = buf.toString();
				}
			}
		} catch (SocketException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}
}

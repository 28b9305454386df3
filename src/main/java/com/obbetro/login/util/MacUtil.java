/*
 * Reads a device MAC address as colon-separated uppercase hex, first from WifiInfo and otherwise
 * from a named network interface. Also offers a helper that strips colons and lower-cases.
 */
package com.obbetro.login.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacUtil {

 // 转变MAC地址
 public static String getColonLessMac( String macaddress) {
	 // Null is treated as empty, so "AA:BB" gives "aabb" and null gives "".
	 String filteredMac = (macaddress == null) ? "" : macaddress;
	 return filteredMac.replace(":", "").toLowerCase();
 }

 // 获取WiFi mac地址
 public static String getLocalMacAddressFromWifiInfo(final Context context) {
	 try{
	 WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	 WifiInfo wifiinfo = wifimanager.getConnectionInfo();
	 String macString =  wifiinfo.getMacAddress();
      // Null, blank or either of the two fixed values triggers a fallback to the wlan0 interface;
      // any exception returns "".
      if (macString == null || macString.trim().length() == 0 || "020000000000".equals(macString.trim()) || "02:00:00:00:00:00".equals(macString.trim())) {
          macString = getMacAddress("wlan0");
      }
      return macString;
	 }catch(Exception e){
		 return "";
	 }
	 }

 // 获取mac地址（未指定接口名时取最后一个接口的地址）
 public static String getMacAddress(String interfaceName) {
     String macAddress = "";
     try {

             List<NetworkInterface> interfaces = Collections
                             .list(NetworkInterface.getNetworkInterfaces());
             for (NetworkInterface intf : interfaces) {
                     if (interfaceName != null) {
                             // With a null name every interface passes and each overwrites
                             // macAddress, so the last one wins; a name match ignores case.
                             if (!intf.getName().equalsIgnoreCase(interfaceName))
                                     continue;
                     }
                     byte[] mac = intf.getHardwareAddress();
                     // An interface without a hardware address ends the whole search with "", even
                     // if a later one has an address.
                     if (mac == null)
                             return "";
                     StringBuilder buf = new StringBuilder();
                     for (int idx = 0; idx < mac.length; idx++)
                             buf.append(String.format("%02X:", mac[idx]));
                     if (buf.length() > 0)
                             buf.deleteCharAt(buf.length() - 1);
                     macAddress = buf.toString();
             }
     } catch (Exception ex) {
     }
     return macAddress;
 }



}

/*
 * Four log-style methods, i, d, e and v, take a tag and a message and return 0 without writing
 * either anywhere.
 */
package com.obbetro.login.util;

import android.text.TextUtils;

public class LogUtils {
	private final static String LOG_TAG = "silence/";
	
	public static int i(String tag, String msg){
		if(TextUtils.isEmpty(msg)){
		}
		return 0;
	}
	
	public static int d(String tag, String msg){
		if(TextUtils.isEmpty(msg)){
		}
		return 0;
	}
	
	public static int e(String tag, String msg){
		if(TextUtils.isEmpty(msg)){
		}
		return 0;
	}
	
	public static int v(String tag, String msg){
		if(TextUtils.isEmpty(msg)){
		}
		return 0;
	}

}

package com.RothshcildShy.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写：第一个参数为文件名，第二个为键
 */
public class SpUtils {

	private static SharedPreferences getSP(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getStringSP(Context context, String name, String key) {
		return getSP(context, name).getString(key, "");
	}

	public static boolean getBooleanSP(Context context, String name, String key) {
		return getSP(context, name).getBoolean(key, false);
	}

	public static void saveStringSP(Context context, String name, String key, String value) {
		getSP(context, name).edit().putString(key, value).commit();
	}

	public static void saveBooleanSP(Context context, String name, String key, boolean value) {
		getSP(context, name).edit().putBoolean(key, value).commit();
	}
}

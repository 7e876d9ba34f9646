// Stand-in for ShareSDK's framework entry point (not served by any registry here): needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}

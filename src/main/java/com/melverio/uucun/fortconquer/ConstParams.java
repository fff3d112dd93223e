/*
 * Holds one public static string that other classes read and can overwrite at runtime.
 */
package com.melverio.uucun.fortconquer;

public class ConstParams {
	// 渠道号的默认值，assets/channel 有内容时由 GameActivity 覆盖
	public static String CHANNELID = "default";
}

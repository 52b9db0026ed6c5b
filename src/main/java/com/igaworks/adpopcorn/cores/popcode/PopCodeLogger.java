/*
 * Forwards popcode log calls to APLog: Logging goes through the APLog instance this logger
 * creates, ToastLog through APLog's static method.
 */
package com.igaworks.adpopcorn.cores.popcode;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.APLog;

/**
 * The popcode module's name for APLog.
 */
public class PopCodeLogger {

	private APLog apLog = new APLog();

	public void Logging(String tag, StackTraceElement[] trace, String msg, int level) {
		apLog.logging(tag, trace, msg, level);
	}

	public static void ToastLog(String msg, Context context) {
		APLog.ToastLog(msg, context);
	}
}

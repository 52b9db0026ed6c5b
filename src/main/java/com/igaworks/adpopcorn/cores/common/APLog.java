package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Level 0 marks an error and always goes to the log. The other levels (Log.VERBOSE, Log.DEBUG,
 * ...) are detail messages, logged only after EnableDetailLog.
 */
public class APLog {

	/**
	 * Static, so one switch serves every APLog instance.
	 */
	private static boolean isDetailLog = false;

	public APLog() {
	}

	public void logging(String tag, String msg, int level) {
		if(level == 0)
			Log.e(tag, String.valueOf(msg));
		else if(isDetailLog)
			Log.println(level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.INFO, tag, String.valueOf(msg));
	}

	/**
	 * The same, with the place of the first frame of trace put before the message, e.g.
	 * "[AdPOPcornSDK.showPopicon:390] Parameter Error".
	 */
	public void logging(String tag, StackTraceElement[] trace, String msg, int level) {
		if(trace != null && trace.length > 0) {
			String className = trace[0].getClassName();
			// With no '.' in the name, lastIndexOf gives -1, so the whole name stays. A nested
			// class keeps its "Outer$Inner" form.
			className = className.substring(className.lastIndexOf('.') + 1);
			msg = "[" + className + "." + trace[0].getMethodName() + ":" + trace[0].getLineNumber() + "] " + msg;
		}
		logging(tag, msg, level);
	}

	public static void EnableDetailLog() {
		isDetailLog = true;
	}

	public static void DisableDetailLog() {
		isDetailLog = false;
	}

	public static boolean GetLogStatus() {
		return isDetailLog;
	}

	/**
	 * Shows msg to the user; call it on the main thread.
	 */
	public static void ToastLog(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}

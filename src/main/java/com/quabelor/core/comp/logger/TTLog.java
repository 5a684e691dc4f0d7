/*
 * Logging entry points with verbose, debug, info, warning and error levels; each method body is
 * empty, so calls produce no output.
 */
package com.quabelor.core.comp.logger;

public class TTLog {

	public static void v(String tag, String message) {
	}

	public static void d(String tag, String message) {
	}

	public static void i(String tag, String message) {
	}

	public static void w(String tag, String message) {
	}

	public static void e(String tag, String message) {
	}


}

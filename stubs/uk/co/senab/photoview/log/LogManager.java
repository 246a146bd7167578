// Stand-in replacement of uk.co.senab.photoview.log.LogManager: only the members the app calls.
package uk.co.senab.photoview.log;

import android.util.Log;

public final class LogManager {

	private static final Logger LOGGER = new Logger();

	private LogManager() {
	}

	public static Logger getLogger() {
		return LOGGER;
	}

	/** Writes to the Android log. */
	public static class Logger {
		public int d(String tag, String msg) {
			return Log.d(tag, msg);
		}
	}
}

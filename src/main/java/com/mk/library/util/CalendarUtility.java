package com.mk.library.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date formats. SimpleDateFormat is not thread safe, so each thread gets its own copy.
 */
public class CalendarUtility {

	/** Month and day, e.g. "05/01". */
	public static final ThreadLocal<SimpleDateFormat> _mmddTextFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM/dd", Locale.US);
		}
	};

	/** Month and day without a leading zero on the day, e.g. "05/1". */
	public static final ThreadLocal<SimpleDateFormat> _MMdTextFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM/d", Locale.US);
		}
	};

	/** Time of day, e.g. "7:05 PM". */
	public static final ThreadLocal<SimpleDateFormat> _hmmAMTextFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("h:mm a", Locale.US);
		}
	};

	/** The server's date-time with a zone, e.g. "2014-05-01 23:05:00 GMT". */
	public static final ThreadLocal<SimpleDateFormat> _mmddyyhhmmss_dash_z = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US);
		}
	};
}

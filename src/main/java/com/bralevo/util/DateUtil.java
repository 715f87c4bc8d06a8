package com.bralevo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 通话记录时间：今天显示"HH:mm"，昨天显示"昨天 HH:mm"，今年显示"MM-dd HH:mm"，更早显示"yyyy-MM-dd"
	 *
	 * @param time 毫秒时间戳
	 */
	public static String getTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Date date = new Date(time);
		// Checked first, so Dec 31 seen on Jan 1 shows yyyy-MM-dd, not 昨天.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		}
		// Within one year this counts calendar days: 23:50 yesterday to 00:10 today is 1.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (days == 0) {
			return hm;
		} else if (days == 1) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}
}

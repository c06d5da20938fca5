/*
 * Reacts to content changes by scanning the SMS inbox, newest first. It looks for a message dated
 * later than startTime minus five minutes whose body holds a run of 4 to 6 digits, and sends that
 * code to the handler as MSG_SMS_CAPTCHA. The handler passed in both delivers the onChange calls
 * and receives the result. startTime defaults to construction time and can be moved with
 * setStartTime.
 */
package com.dralevo.core.observer;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dralevo.dancecoach.paiwu.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSCaptchaObserver extends ContentObserver {

	private long startTime = System.currentTimeMillis();
	public static final int MSG_SMS_CAPTCHA = 100;

	Handler handler = null;

	public SMSCaptchaObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	/**
	 * @param startTiem
	 *            the startTiem to set
	 */
	public void setStartTime(long startTiem) {
		this.startTime = startTiem;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		Cursor cursor = MyApplication.getInstance().getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "date", "body" }, null, null, "date desc");
		if (cursor != null && cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				int columnCount = cursor.getColumnCount();
				if (columnCount > 0) {
					int smsColumn = cursor.getColumnIndex("body");
					String smsbody = cursor.getString(smsColumn);

					int dateColumn = cursor.getColumnIndex("date");
					String date = cursor.getString(dateColumn);
					// SMS dates are epoch milliseconds and 300000 ms is five minutes, so with
					// startTime 1000000 any message dated after 700000 qualifies.
					if (Long.parseLong(date) > (startTime - 300000)) {
						// 是5分钟之内的，认为是新的验证码
						String regKey = getCaptcha(smsbody);
						if (regKey != null && regKey.length() > 0) {
							Message msg = Message.obtain();
							msg.what = MSG_SMS_CAPTCHA;
							msg.obj = regKey;
							handler.sendMessage(msg);
							// Rows are sorted newest first, so stopping here sends only the most
							// recent matching code.
							break;
						}
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * 从字符串中截取（4-6位）连续数字的字符串
	 */
	private String getCaptcha(String smsBody) {
		// 正则表达式，连续出现4-6次
		Pattern p = Pattern.compile("[0-9]{4,6}");
		// find() takes the first match, and the quantifier is greedy, so in "code 12345678" the
		// result is 123456.
		Matcher m = p.matcher(smsBody);
		String dynamicPassword = null;
		if (m.find()) {
			dynamicPassword = m.group();
		}
		return dynamicPassword;
	}
}

/*
 * Fills an EditText with a verification code whenever the observed content changes. onChange
 * queries the SMS inbox newest first, passes the top message body to Utils.getDynamicPassword, and
 * sets the text only when a code is found. The Handler given to the constructor decides which
 * thread onChange runs on; because it calls setText, that handler has to belong to the main
 * thread.
 */
package com.dralevo.core.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * 短信监听：收到短信后把最新一条短信里的验证码填入输入框
 */
public class MyObserver extends ContentObserver {

    private EditText editText;
    private Context context;

    public MyObserver(Handler handler, EditText editText, Context context) {
        super(handler);
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorting by _id descending makes moveToFirst land on the newest message; only the _id
            // and body columns are read.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "body"}, null, null, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 if body is missing; the resulting exception lands in
                // the catch below.
                String smsBody = cursor.getString(cursor.getColumnIndex("body"));
                String code = Utils.getDynamicPassword(smsBody);
                // A message without a run of 4 to 6 digits leaves the current text untouched.
                if (!TextUtils.isEmpty(code)) {
                    editText.setText(code);
                }
            }
        } catch (Exception e) {
            // 没有短信读取权限或没有短信库
            L.d("MyObserver", "read sms failed:" + e);
        } finally {
            // Closes the cursor on every path, including after a failed read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

/*
 * Handles two push broadcasts. A received custom message is posted on the default EventBus as a
 * MessageEvent built from its JSON extras and message text. An opened notification starts
 * MainActivity on the message tab.
 */
package com.dralevo.dancecoach.paiwu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dralevo.core.bean.MessageEvent;
import com.dralevo.core.utils.L;
import com.dralevo.dancecoach.paiwu.activity.MainActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送：自定义消息更新消息个数，点击通知打开消息页
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            try {
                // extras 里的 type（news / BZFK / system）决定更新哪一类消息
                JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                EventBus.getDefault().post(new MessageEvent(extras, bundle.getString(JPushInterface.EXTRA_MESSAGE)));
            } catch (JSONException e) {
                L.e(TAG, "bad extras: " + e.getMessage());
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent main = new Intent(context, MainActivity.class);
            main.putExtra(MainActivity.CURRENT_INDEX, MainActivity.INDEX_MESSAGE);
            // NEW_TASK is required because a receiver's context is not an activity, and starting
            // one from it needs a new task.
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}

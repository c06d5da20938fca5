/*
 * Process-wide store of unread message counters and the latest news and system message text,
 * mirrored in the "Message" SharedPreferences file. The single instance is built eagerly when the
 * class loads and reads all saved values once. After that, each setter updates its field and
 * persists it with an asynchronous apply, while getters read only memory. MessageEvent drives the
 * counters when pushes arrive.
 */
package com.dralevo.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dralevo.dancecoach.paiwu.MyApplication;

public class Message {

    /**
     * Created during class initialisation, so MyApplication.getInstance() must already return a
     * context the first time Message is touched.
     */
    private static Message message = new Message();
    private static Context sContext;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    private int system_size;
    private int information_size;
    private int help_size;
    private int message_count;
    private String system_message;
    private String information_message;

    public static Message getMessage() {
        return message;
    }

    private Message() {
        sContext = MyApplication.getInstance();
        sharedPreferences = sContext.getSharedPreferences("Message", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        loadInfo();
    }

    private void loadInfo() {
        system_size = sharedPreferences.getInt("system_size", 0);
        information_size = sharedPreferences.getInt("information_size", 0);
        help_size = sharedPreferences.getInt("help_size", 0);
        message_count = sharedPreferences.getInt("message_count", 0);
        system_message = sharedPreferences.getString("system_message", "");
        information_message = sharedPreferences.getString("information_message", "");
    }

    /**
     * Zeros the three counters and wipes every stored key. message_count and the two message
     * strings keep their in-memory values until the next process loads the emptied file.
     */
    public void clear() {
        system_size = 0;
        information_size = 0;
        help_size = 0;
        editor.clear().apply();
    }

    public int getSystemSize() {
        return system_size;
    }

    public void setSystemSize(int system_size) {
        this.system_size = system_size;
        editor.putInt("system_size", system_size).apply();
        Log.i("Message","system_size" +system_size);
    }

    public int getInformationSize() {
        return information_size;
    }

    public void setInformationSize(int information_size) {
        this.information_size = information_size;
        editor.putInt("information_size", information_size).apply();
    }

    public String getInformationMessage() {
        return information_message;
    }

    public void setInformationMessage(String information_message) {
        this.information_message = information_message;
        editor.putString("information_message", information_message).apply();
    }

    public String getSystemMessage() {
        return system_message;
    }

    public void setSystemMessage(String system_message) {
        this.system_message = system_message;
        editor.putString("system_message", system_message).apply();
    }

    public int getHelpSize() {
        return help_size;
    }

    public void setHelp_size(int help_size) {
        this.help_size = help_size;
        editor.putInt("help_size", help_size).apply();
    }

    public int getMessage_count() {
        // Recomputed from the three counters on each call and not persisted. For example, 1
        // system, 2 news and 3 help give 6, which overrides any value passed to setMessage_count.
        message_count = getSystemSize() + getInformationSize() + getHelpSize();
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
        editor.putInt("message_count", this.message_count).apply();
        Log.i("Message","message_count" +message_count);
    }
}

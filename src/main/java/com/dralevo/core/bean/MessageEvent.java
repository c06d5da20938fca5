/*
 * Describes an incoming message and is built either from a type code with an explicit help count
 * or from a push JSON payload. Both paths write the new count into the shared Message store as a
 * side effect. message_size mirrors that store's count for the matched type.
 */
package com.dralevo.core.bean;

import android.util.Log;

import com.dralevo.core.data.Message;
import com.dralevo.core.utils.JsonUtil;

import org.json.JSONObject;

public class MessageEvent {

    public final static String TYPE_INFORMATION = "news";
    public final static String TYPE_HELP = "BZFK";
    public final static String TYPE_SYSTEMS = "system";

    public final static int MESSAGE_INFORMATION = 1;
    public final static int MESSAGE_HELP = 2;
    public final static int MESSAGE_SYSTEM = 3;

    /**
     * Stays -1 when the first constructor gets any type other than TYPE_HELP, and message_size
     * then stays 0.
     */
    private int message_type = -1;
    private int message_size;
    private String content;

    /**
     * Only TYPE_HELP is handled here, and the given size replaces the stored help count rather
     * than adding to it.
     */
    public MessageEvent(String typle,int size) {
        if (typle.equals(TYPE_HELP)) {
            message_type = MESSAGE_HELP;
            updateHelpSize(size);
            Log.i("MessageEvent","--" + typle + size);
        }
    }

    public MessageEvent(JSONObject type, String content) {
        // An unknown type string yields 0 here, not -1.
        message_type = getPushTyple(JsonUtil.getJsonString(type, "type"), content);
        this.content = content;
        Log.i("MessageEvent","--" + message_size + content);
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public int getMessage_size() {
        return message_size;
    }

    public void setMessage_size(int message_size) {
        this.message_size = message_size;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Increments the stored counter for the type and returns its id. For example, with 2 stored
     * news items, "news" stores 3, sets message_size to 3 and returns 1. News and system pushes
     * also store content as the latest message, but help pushes do not.
     */
    public int getPushTyple(String types, String content) {
        Message message = Message.getMessage();
        int typeId = 0;
        switch (types) {
            case TYPE_INFORMATION:
                typeId = MESSAGE_INFORMATION;
                message.setInformationSize(message.getInformationSize() + 1);
                message.setInformationMessage(content);
                message_size = message.getInformationSize();
                break;
            case TYPE_HELP:
                typeId = MESSAGE_HELP;
                message.setHelp_size(message.getHelpSize() + 1);
                message_size = message.getHelpSize();
                break;
            case TYPE_SYSTEMS:
                typeId = MESSAGE_SYSTEM;
                message.setSystemSize(message.getSystemSize() + 1);
                message.setSystemMessage(content);
                message_size = message.getSystemSize();
                break;
            default:
                break;
        }
        return typeId;
    }

    private void updateHelpSize(int size) {
        Message.getMessage().setHelp_size(size);
        message_size = Message.getMessage().getHelpSize();
    }
}

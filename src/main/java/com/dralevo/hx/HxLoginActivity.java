/*
 * Lets the user chat with one fixed help-desk account through the chat SDK. initData disables
 * Send, then opens the conversation at once if a session exists, or first logs in with the stored
 * user ID and password. Opening the conversation marks it read, subscribes to new-message events,
 * enables Send and fills the list. Each new message and each send re-reads every message of the
 * conversation into the string list. The listener is unregistered in onDestroy.
 */
package com.dralevo.hx;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.easemob.easeui.utils.HXLoginUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系客服：登录环信后打开与客服账号的会话
 */
public class HxLoginActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * 客服的环信账号
     */
    public static final String HELP_DESK_ACCOUNT = "1758paiwu";

    private ListView lv_messages;
    private EditText et_message;
    private Button btn_send;

    /**
     * The adapter's backing list, refilled in place so the same list stays bound to the adapter.
     */
    private final List<String> messageList = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EMConversation conversation;

    /**
     * The handling is posted with runOnUiThread, so the list and the adapter are only touched on
     * the main thread.
     */
    private final EMEventListener eventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent emNotifierEvent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Events that arrive before the conversation is open are ignored.
                    if (conversation != null) {
                        conversation.markAllMessagesAsRead();
                        refreshMessages();
                    }
                }
            });
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hx_login);
        mToolBar.setDefaultToolbar("返回", "联系客服", null);
        setFinishLeftClick();
        lv_messages = $(R.id.lv_hx_messages);
        et_message = $(R.id.et_hx_message);
        btn_send = $(R.id.btn_hx_send);
    }

    @Override
    protected void initData() {
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messageList);
        lv_messages.setAdapter(adapter);
        // Send stays off until openConversation turns it on, so nothing can be sent before a
        // session and conversation exist.
        btn_send.setEnabled(false);
        if (HXLoginUtils.isLogin()) {
            openConversation();
        } else {
            login();
        }
    }

    @Override
    protected void bindEvent() {
        btn_send.setOnClickListener(this);
    }

    private void login() {
        SPEngine.UserInfo userInfo = SPEngine.getSPEngine().getUserInfo();
        showProgressDialog("正在连接客服...");
        EMChatManager.getInstance().login(userInfo.getMUserId(), userInfo.getMPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // If the activity is finishing when the login result arrives, the result is
                // dropped and no dialog or toast is touched.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                openConversation();
            }

            @Override
            public void onError(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // A failed login leaves Send disabled.
                showLogError("HxLoginActivity", "login error " + code + ": " + message);
                ToastUtil.showToastShort(HxLoginActivity.this, "连接客服失败，请稍后再试");
            }
        });
    }

    private void openConversation() {
        conversation = EMChatManager.getInstance().getConversation(HELP_DESK_ACCOUNT);
        // Marking every message read on opening clears what arrived while this screen was closed.
        conversation.markAllMessagesAsRead();
        // Only new-message events are subscribed to.
        EMChatManager.getInstance().registerEventListener(eventListener, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        btn_send.setEnabled(true);
        refreshMessages();
    }

    private void refreshMessages() {
        messageList.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // Messages from the help-desk account get the agent label; all other messages get the
            // user's own label.
            String name = HELP_DESK_ACCOUNT.equals(message.getFrom()) ? "客服" : "我";
            MessageBody body = message.getBody();
            // Non-text messages show a fixed placeholder instead of their content.
            messageList.add(name + "：" + (body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "[非文本消息]"));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hx_send:
                // The input is trimmed, so whitespace-only text counts as empty and gets a prompt.
                String text = et_message.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToastShort(this, "请输入消息");
                    return;
                }
                EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, HELP_DESK_ACCOUNT));
                et_message.setText("");
                // The list is re-read after sending, so it reflects the conversation's current
                // messages.
                refreshMessages();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so SDK events stop reaching this finished activity.
        EMChatManager.getInstance().unregisterEventListener(eventListener);
    }
}

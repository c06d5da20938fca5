/*
 * A help menu with three entries. Frequently asked questions and feedback open WebActivity with a
 * title and a fixed page address. Customer service resets the stored help count and opens the chat
 * login screen. A badge shows unread service messages: it is read from the chat SDK on each resume
 * when logged in, and replaced by counts posted as help MessageEvents through EventBus, which is
 * registered in initView and unregistered in onDestroy.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.bean.MessageEvent;
import com.dralevo.core.data.Message;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.easemob.easeui.utils.HXLoginUtils;
import com.dralevo.hx.HxLoginActivity;

import de.greenrobot.event.EventBus;

/**
 * 排舞消息
 *
 */
public class HelpMessageActivity extends ToolbarActivity implements View.OnClickListener {//来自帮助界面

    private RelativeLayout rl_asked_questions;//常见问题
    private RelativeLayout rl_service;//联系客服
    private RelativeLayout rl_feedback;//意见反馈
    /**
     * Badge for unread service messages; it is hidden when the count is 0.
     */
    private TextView tvTip1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hople_message);
        mToolBar.setDefaultToolbar(getString(R.string.title_left), getResources().getString(R.string.message_titile_hople), null);
        setFinishLeftClick();
        // Registered here and unregistered in onDestroy, so events delivered between the two reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        rl_asked_questions = $(R.id.rl_questions);
        rl_service = $(R.id.rl_service);
        rl_feedback = $(R.id.rl_feedback);
        tvTip1 = $(R.id.tvTip1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {
        rl_asked_questions.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not handled below, so no activity starts.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_service:
                // The stored help count is cleared before the chat login screen opens.
                Message.getMessage().setHelp_size(0);
                intent = new Intent(this, HxLoginActivity.class);
                break;
            case R.id.rl_questions:
                // 发送Web请求
                intent = new Intent(this, WebActivity.class);
                intent.putExtra(WebActivity.EXTRA_TITLE, "常见问题");
                intent.setData(Uri.parse("http://www.dance.example:9081/gcw/web/qlist"));
                break;
            case R.id.rl_feedback:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra(WebActivity.EXTRA_TITLE, "意见反馈");
                intent.setData(Uri.parse("http://www.dance.example:9081/gcw/web/opinion"));
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * A count of 0 hides the badge; any other value is shown as text, for example 3 becomes "3".
     */
    private void setUnReadCount(TextView tv, int unreadMsgCount) {
        if (unreadMsgCount == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(unreadMsgCount));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every resume, such as when returning from the chat screen.
        updateCount();
    }

    private void updateCount() {
        // When not logged in to chat, the badge keeps whatever state it already had.
        if (HXLoginUtils.isLogin()) {
            // 获取客服会话
            EMConversation conversation = EMChatManager.getInstance().getConversation("1758paiwu");
            // Reads the unread count of the conversation with the fixed id above.
            setUnReadCount(tvTip1, conversation.getUnreadMsgCount());
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the badge
     * can be updated directly.
     */
    public void onEventMainThread(MessageEvent eventMessage) {
        if (eventMessage != null && eventMessage.getMessage_type() == MessageEvent.MESSAGE_HELP) {
            // The size of a help event replaces the count read in onResume; other events are not help messages.
            setUnReadCount(tvTip1, eventMessage.getMessage_size());
        }
    }
}

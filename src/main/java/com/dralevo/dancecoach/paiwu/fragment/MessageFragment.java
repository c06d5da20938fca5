/*
 * Message hub with three entries (information, help and system), each showing a preview line and
 * an unread badge. The first render comes from the Message object returned by
 * Message.getMessage(), after the help count is refreshed from the chat conversation's unread
 * messages. onResume redraws from that same object. Live updates arrive as MessageEvent posts
 * through EventBus and reach onEventMainThread, which edits the views without writing back to
 * Message. The subscription is made in initView, which BaseFragment runs once per instance, and
 * removed in onDestroy.
 */
package com.dralevo.dancecoach.paiwu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.dralevo.core.BaseActivity;
import com.dralevo.core.bean.MessageEvent;
import com.dralevo.core.data.Message;
import com.dralevo.core.utils.StringUtil;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.activity.HelpMessageActivity;
import com.dralevo.dancecoach.paiwu.activity.InformationMessageActivity;
import com.dralevo.dancecoach.paiwu.activity.SystemMessageActivity;
import com.dralevo.easemob.easeui.utils.HXLoginUtils;

import de.greenrobot.event.EventBus;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MessageFragment";
    private int MessageSize;
    /**
     * Hides BaseFragment's activity field. onAttach sets both, so this class and BaseFragment see
     * the same activity.
     */
    protected BaseActivity activity;
    private RelativeLayout rl_systesm, rl_info, rl_hople;
    private TextView tv_systesm_num, tv_infor_num, tv_hople_num, tv_xinfor, tv_xsystesm;
    private Message message;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_message, null);
        // Registered once, when the view is first built, so badges also update while the fragment
        // is not resumed. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        rl_info = $(view, R.id.rl_info);
        rl_hople = $(view, R.id.rl_hople);
        rl_systesm = $(view, R.id.rl_systesm);
        tv_systesm_num = $(view, R.id.tv_systesm_num);
        tv_infor_num = $(view, R.id.tv_infor_num);
        tv_hople_num = $(view, R.id.tv_hople_num);
        tv_xinfor = $(view, R.id.tv_xinfor);
        tv_xsystesm = $(view, R.id.tv_xsystesm);
        return view;
    }

    @Override
    protected void initData() {
        // Must run before update so the help badge shows the current unread count.
        updateCount();
        message = Message.getMessage();
        update(message);
    }

    private void updateCount() {
        // When not logged in to chat, the help count in Message keeps its previous value.
        if (HXLoginUtils.isLogin()) {
            EMConversation conversation = EMChatManager.getInstance().getConversation("1758paiwu");
            Message.getMessage().setHelp_size(conversation.getUnreadMsgCount());
        }
    }

    @Override
    protected void bindEvent() {
        rl_info.setOnClickListener(this);
        rl_hople.setOnClickListener(this);
        rl_systesm.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (message != null) {
            // Redraws from the Message object on each return. Badge text set only by events is
            // replaced with that object's counts, for example the zero counts that onClick stores.
            update(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers to methods with this name on the main thread, so changing views here is
     * allowed.
     */
    public void onEventMainThread(MessageEvent eventMessage) {
        Log.i(TAG, "onEventMainThread");
        if (eventMessage != null) {
            updateView(eventMessage.getMessage_type(), eventMessage.getMessage_size(), eventMessage.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_info:
                tv_infor_num.setVisibility(View.INVISIBLE);
                // The information and system counts are cleared when opened. The help count is
                // not, because updateCount reads it from the chat conversation's unread count.
                Message.getMessage().setInformationSize(0);
                startActivity(new Intent(activity, InformationMessageActivity.class));
                break;
            case R.id.rl_hople:

                startActivity(new Intent(activity, HelpMessageActivity.class));
                break;
            case R.id.rl_systesm:
                tv_systesm_num.setVisibility(View.INVISIBLE);
                Message.getMessage().setSystemSize(0);
                startActivity(new Intent(activity, SystemMessageActivity.class));
                break;
            default:
                break;
        }
    }

    // type: 1 资讯消息, 2 帮助消息, 3 系统消息
    public void updateView(int type, int size, String content) {
        // The size is shown as-is, including 0, and the help case leaves its preview text
        // unchanged. For example, an information event with size 2 makes that badge visible
        // showing "2" and puts the event content in the preview.
        switch (type) {
            case MessageEvent.MESSAGE_INFORMATION:
                tv_infor_num.setVisibility(View.VISIBLE);
                tv_infor_num.setText(String.valueOf(size));
                tv_xinfor.setText(content);
                break;
            case MessageEvent.MESSAGE_HELP:
                tv_hople_num.setVisibility(View.VISIBLE);
                tv_hople_num.setText(String.valueOf(size));
                break;
            case MessageEvent.MESSAGE_SYSTEM:
                tv_systesm_num.setVisibility(View.VISIBLE);
                tv_systesm_num.setText(String.valueOf(size));
                tv_xsystesm.setText(content);
                break;
            default:
                break;
        }
    }

    /**
     * Empty preview strings fall back to default resource texts. A zero count hides its badge with
     * INVISIBLE, which keeps the badge's space in the layout.
     */
    private void update(Message message) {
        if (message != null) {
            if (StringUtil.isEmpty(message.getSystemMessage())) {
                tv_xsystesm.setText(R.string.message_content_3);
            } else {
                tv_xsystesm.setText(message.getSystemMessage());
            }
            if (StringUtil.isEmpty(message.getInformationMessage())) {
                tv_xinfor.setText(R.string.message_content_1);
            } else {
                tv_xinfor.setText(message.getInformationMessage());
            }
            if (message.getSystemSize() != 0) {
                tv_systesm_num.setVisibility(View.VISIBLE);
                tv_systesm_num.setText(String.valueOf(message.getSystemSize()));
            } else {
                tv_systesm_num.setVisibility(View.INVISIBLE);
            }
            if (message.getInformationSize() != 0) {
                tv_infor_num.setVisibility(View.VISIBLE);
                tv_infor_num.setText(String.valueOf(message.getInformationSize()));
            } else {
                tv_infor_num.setVisibility(View.INVISIBLE);
            }
            if (message.getHelpSize() != 0) {
                tv_hople_num.setVisibility(View.VISIBLE);
                tv_hople_num.setText(String.valueOf(message.getHelpSize()));
            } else {
                tv_hople_num.setVisibility(View.INVISIBLE);
            }
        }

    }

}

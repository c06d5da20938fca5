/*
 * Hosts the app's three bottom tabs (home, messages, mine) in a FragmentTabHost and opens the one
 * named by the CURRENT_INDEX extra. That happens at creation and, through onNewIntent, when the
 * running screen receives a new intent. Setup binds the user's uid as the JPush alias, registers
 * for EventBus MessageEvent posts and triggers Umeng update checks. The message tab's badge is
 * refreshed from Message's count in onResume and on each MessageEvent. Back must be pressed twice
 * within two seconds to finish all tracked activities.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.dralevo.core.ActivityTack;
import com.dralevo.core.BaseActivity;
import com.dralevo.core.bean.MessageEvent;
import com.dralevo.core.data.Message;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.view.TipImageView;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.fragment.HomeFragment;
import com.dralevo.dancecoach.paiwu.fragment.MessageFragment;
import com.dralevo.dancecoach.paiwu.fragment.MyInfoFragment;
import com.dralevo.easemob.easeui.utils.HXLoginUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * 首页面：首页、消息、我的
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity {
	/**
	 * Tab positions match the createTab order in initView; callers pass them under CURRENT_INDEX.
	 */
	public static final int INDEX_HOME = 0;
	public static final int INDEX_MESSAGE = 1;
	public static final int INDEX_MEMBER = 2;

	public static final String CURRENT_INDEX = "current_index";
	public FragmentTabHost tabHost;
	TipImageView tipIvUser;
	TipImageView tipIvShop;
	TipImageView tipIvMessage;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);
		setTheme(R.style.ActionSheetStyleiOS7);
		tabHost = (FragmentTabHost) $(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.fl_fragment_container);

		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 首页
		createTab(inflate, HomeFragment.class, R.drawable.tab_home_selector, getString(R.string.menu_0_text));
		// 消息
		createTab(inflate, MessageFragment.class, R.drawable.tab_message_selector, getString(R.string.menu_1_text));
		// 个人
		createTab(inflate, MyInfoFragment.class, R.drawable.tab_my_selector, getString(R.string.menu_2_text));

		tabHost.getTabWidget().setDividerDrawable(null);
		// A first start opens the tab named by CURRENT_INDEX too (onNewIntent handles a running screen).
		tabHost.setCurrentTab(getIntent().getIntExtra(CURRENT_INDEX, INDEX_HOME));

		// The stored uid becomes the push alias; the callback ignores the result code.
		JPushInterface.setAlias(this, SPEngine.getSPEngine().getUserInfo().getUid(), new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
			}
		});
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// MessageEvent posts only while this screen exists.
		EventBus.getDefault().register(this);
		initUpdate();
		operationUpdate();
	}

	private void initUpdate() {
		MobclickAgent.setCatchUncaughtExceptions(true);
		// Update checks run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	private void operationUpdate() {
		// The listener is installed before forceUpdate, so that check's result reaches
		// onUpdateReturned; only status 0 opens the update dialog.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0 : // has update
						UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
						break;
					default :
						break;
				}
			}
		});

		UmengUpdateAgent.forceUpdate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/* 根据传入的索引切换到对应的tab。 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// -1 marks a missing extra, so an intent without an index, such as the one sent after
		// third-party login, keeps the current tab.
		int index = intent.getIntExtra(CURRENT_INDEX, -1);
		if (index >= 0) {
			tabHost.setCurrentTab(index);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void bindEvent() {

	}

	/**
	 * 每次进入该页面都刷新消息个数的显示
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Stores the help conversation's unread count first; the badge below shows the overall
		// message count, not that value.
		updateCount();
		if (tipIvMessage != null) {
			tipIvMessage.showNumberTip(Message.getMessage().getMessage_count());
		}
	}

	/**
	 * 更新客服会话的未读消息数
	 */
	private void updateCount() {
		// Reads the unread count of a fixed conversation id only when HXLoginUtils.isLogin() is
		// true; otherwise the stored help size stays as it was.
		if (HXLoginUtils.isLogin()) {
			EMConversation conversation = EMChatManager.getInstance().getConversation("1758paiwu");
			Message.getMessage().setHelp_size(conversation.getUnreadMsgCount());
		}

	}

	/**
	 * 设置 FragmentTab
	 */
	private void createTab(LayoutInflater inflate, Class clazz, int src, String tabText) {
		View tabView = inflate.inflate(R.layout.layout_main_tab_item, null);

		TipImageView tipIv = (TipImageView) tabView.findViewById(R.id.iv_tab);
		TextView textView = (TextView) tabView.findViewById(R.id.tv_tab);

		tipIv.setImageResource(src);
		textView.setText(tabText);

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabText).setIndicator(tabView);
		tabHost.addTab(tabSpec, clazz, null);

		// Keeps the badge views of the message and mine tabs by matching class simple names; the
		// home tab's view is not kept.
		if (clazz.getSimpleName().equals("MyInfoFragment")) {
			tipIvUser = tipIv;
		} else if (clazz.getSimpleName().equals("MessageFragment")) {
			tipIvMessage = tipIv;
		}
	}

	/**
	 * EventBus calls this on the main thread for each MessageEvent; it shows the count held by
	 * Message, not anything carried by the event.
	 */
	public void onEventMainThread(MessageEvent eventMessage) {
		if (eventMessage != null) {
			int msgCount = Message.getMessage().getMessage_count();
			tipIvMessage.showNumberTip(msgCount);
		}
	}

	long firstTime = 0;

	@Override
	public void onBackPressed() {
		long secondTime = System.currentTimeMillis();
		// firstTime starts at 0, so a first press at 10000 ms shows the toast and stores 10000. A
		// second press at 11500 (1500 apart) finishes all tracked activities, while one at 12500
		// would toast again.
		if (secondTime - firstTime > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
			firstTime = secondTime;

		} else {
			ActivityTack.getInstanse().finishAll();
			super.onBackPressed();
		}
	}
}

/*
 * Lists the current user's system messages in a pull-to-refresh list, loaded 10 at a time. The
 * msg_id of the last loaded item is the cursor for the next page. Pull-down clears the list and
 * reloads from the start, and pull-up asks for the page after the last item. Each reply appends to
 * mData, and the empty view replaces the list whenever no items are loaded.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.adapter.SystemMessageAdapter;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.SystemMessageEntity;
import com.dralevo.pulltorefresh.PullToRefreshBase;
import com.dralevo.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageActivity extends ToolbarActivity {

    private static final String TAG = "SystemMessageActivity";

    private PullToRefreshListView listView;

    private View empty_view;
    private SystemMessageAdapter adapter;
    private int page_no;
    private String type;
    /**
     * The list the adapter displays; it is changed in place and followed by notifyDataSetChanged.
     */
    private List<SystemMessageEntity.SystemMessageItem> mData = new ArrayList<>();
    /**
     * The page size sent with every request.
     */
    private int initSize = 10;
    private ImageView imageProgress;
    /**
     * Paging cursor; null asks for the first page.
     */
    String msg_id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_system_message);
        mToolBar.setDefaultToolbar(getString(R.string.title_left), "系统消息", null);
        setFinishLeftClick();
        listView = (PullToRefreshListView) $(R.id.listView);
        empty_view = (View) $(R.id.empty_view);
        imageProgress = $(R.id.imageProgress);

    }

    @Override
    protected void initData() {
        adapter = new SystemMessageAdapter(this, mData);
        listView.setAdapter(adapter);
        Utils.showProgressView(imageProgress);
        // The first load is sent with a null cursor, so it returns the newest page.
        RequestFactory.getInstance().getMessageEngine().requestSystemMsg(this, SPEngine.getSPEngine().getUserInfo().getUid(), initSize, null, null);
    }

    @Override
    protected void bindEvent() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // BOTH turns on pull-down refresh and pull-up load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新：重新请求第一页
                mData.clear();
                adapter.notifyDataSetChanged();
                msg_id = null;
                requestDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestDatas();
            }
        });
    }

    private void requestDatas() {
        Utils.showProgressView(imageProgress);
        if (mData != null && mData.size() > 0) {
            // After 10 items the cursor becomes the 10th item's msg_id, so the next page starts
            // after it.
            msg_id = mData.get(mData.size() - 1).msg_id;
        }
        RequestFactory.getInstance().getMessageEngine().requestSystemMsg(this, SPEngine.getSPEngine().getUserInfo().getUid(),
                initSize, msg_id, null);
    }


    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        // The spinner and the refresh indicator are stopped for every reply, whatever its reqId.
        Utils.dismassProgressView(imageProgress);
        listView.onRefreshComplete();
        switch (reqId) {
            case RequestFactory.REQID_SYSTEMMSG: //系统消息列表
                SystemMessageEntity mEntity = (SystemMessageEntity) data;
                if (mEntity.isSuccess()) {
                    SystemMessageEntity.SystemMessageData systemMessageData = mEntity.res_data;
                    List<SystemMessageEntity.SystemMessageItem> systemMessageItems = systemMessageData.list;
                    // An empty page leaves the loaded items as they are and only shows a toast.
                    if (systemMessageItems == null || systemMessageItems.isEmpty()) {
                        Utils.dismassProgressView(imageProgress);
                        ToastUtil.showToastLong(this, "没有更多内容了");
                    } else {
                        mData.addAll(systemMessageItems);
                        adapter.notifyDataSetChanged();
                        empty_view.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // The empty view appears only when no items are loaded at all, for example
                    // when the very first page comes back empty.
                    if (mData != null && mData.size() <= 0) {
                        empty_view.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    Utils.dismassProgressView(imageProgress);
                    ToastUtil.showToastLong(this, mEntity.msg);
                    // A server error keeps any items already loaded on screen.
                    if (mData.isEmpty()) {
                        empty_view.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        // Also stops the pull indicator on network failure, so a later pull can start again.
        listView.onRefreshComplete();
        Utils.dismassProgressView(imageProgress);
        ToastUtil.showToastLong(this, R.string.network_error);
        if (mData.isEmpty()) {
            empty_view.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}

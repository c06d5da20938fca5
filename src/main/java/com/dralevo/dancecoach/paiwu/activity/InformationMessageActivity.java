/*
 * Shows a list of news items fetched in batches of initSize through the message engine. initData
 * sends the first request, and its REQID_NEWSINFO_LIST reply replaces dataList. Pull-to-refresh
 * sends article_id of item 0 as the anchor, and the REQID_PULL_NEWS_ACTIVITIES reply is prepended
 * through addDataAtHead. The list is then scrolled by headViewHeight, which is measured on the
 * first refresh. dataList is given to the adapter, and each change is followed by
 * notifyDataSetChanged. An empty view takes the list's place when a reply has no items, or when a
 * request fails while nothing is shown.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.adapter.InformationMessageAdapter;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.InformationMessageEntity;
import com.dralevo.pulltorefresh.PullToLoadingListView;
import com.dralevo.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯活动列表
 */
public class InformationMessageActivity extends ToolbarActivity {

    private static final String TAG = "NewsActivity";
    //数据源
    private ArrayList<InformationMessageEntity.InformationMessageItem> dataList = new ArrayList<>();
    private PullToLoadingListView pullToLoadingListView;
    private InformationMessageAdapter InforAdapter;
    private int initSize = 2; // 每次请求的数据条数
    private View empty_view;
    private String article_id;
    private ImageView imageProgress;
    private String title;
    /**
     * Pixel height of the pull header, 0 until getHeadViewHeight's listener has run; it is used as
     * the scroll offset after a prepend.
     */
    private int headViewHeight;
    private String type;
    private View headView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news);
        imageProgress = $(R.id.imageProgress);
        mToolBar.setDefaultToolbar("返回", "资讯活动", null);
        setFinishLeftClick();
        pullToLoadingListView = $(R.id.lv_news);// 使用的是自定义的listview
        empty_view = $(R.id.empty_view);

        InforAdapter = new InformationMessageAdapter(this, dataList,title);
        pullToLoadingListView.setAdapter(InforAdapter);
        L.d(TAG, "走了 外层adapter");

    }

    @Override
    protected void initData() {
        // The progress view is hidden again in onSuccess or onFailure, whichever runs.
        Utils.showProgressView(imageProgress);
        //首次请求数据
        RequestFactory.getInstance().getMessageEngine().requestInformationMessage(this, initSize, 2, null, null);

    }

    @Override
    protected void bindEvent() {
        pullToLoadingListView.setAdapter(InforAdapter);

        pullToLoadingListView.getRefreshableView().setSelection(InforAdapter.getCount());

        pullToLoadingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With items shown, the refresh asks for entries relative to the first one; with
                // an empty list it repeats the first-load request.
                if (dataList.size() > 0) {
                    Utils.showProgressView(imageProgress);
                    String record_id = dataList.get(0).article_id;
                    //下拉刷新：以当前list的第0条为基准点查询更多数据，返回的列表中不含此基准点
                    RequestFactory.getInstance().getMessageEngine()
                            .requestInformationMessages(InformationMessageActivity.this, initSize, 2, record_id, "1");
                } else {
                    Utils.showProgressView(imageProgress);
                    //列表为空时重新首次请求
                    RequestFactory.getInstance().getMessageEngine().requestInformationMessage(InformationMessageActivity.this, initSize, 2, null, null);
                }

                // The header is measured only once, because a non-zero headViewHeight skips this
                // on later refreshes.
                if (headViewHeight == 0) {
                    getHeadViewHeight();
                }
            }
        });

    }


    /**
     * 向头部添加更多活动
     *
     * @param newDataList 更多数据
     */
    public void addDataAtHead(List<InformationMessageEntity.InformationMessageItem> newDataList) {
        Log.i(TAG, "addDataAtHead");
        if (newDataList != null && newDataList.size() > 0) {
            // New items keep their order ahead of existing ones: [A, B] plus [X, Y] becomes [X, Y,
            // A, B].
            dataList.addAll(0, newDataList);
            InforAdapter.notifyDataSetChanged();
        } else {
            // A null or empty batch leaves dataList unchanged and only tells the user there is no
            // more data.
            Utils.dismassProgressView(imageProgress);
            ToastUtil.showToastLong(this, "没有更多数据");
        }

    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        L.d(TAG, "资讯列表==>" + result);
        // The progress view is hidden for every successful reply, whatever its reqId.
        Utils.dismassProgressView(imageProgress);
        // Any exception raised while handling a reply is caught and discarded, so the steps after
        // the throwing line do not run.
        try {
            switch (reqId) {
                case RequestFactory.REQID_NEWSINFO_LIST:
                    InformationMessageEntity newsActivitiesEntity = (InformationMessageEntity) data;
                    InformationMessageEntity.InformationMessageData res_data = newsActivitiesEntity.res_data;

                    List<InformationMessageEntity.InformationMessageItem> list = res_data.list;
                    if (list != null && list.size() > 0) {
                        // Records the first item's id from a non-empty first-load reply.
                        article_id = list.get(0).article_id;
                        empty_view.setVisibility(View.GONE);
                        pullToLoadingListView.setVisibility(View.VISIBLE);
                    } else {
                        Utils.dismassProgressView(imageProgress);
                        ToastUtil.showToastLong(this, "没有更多数据");
                        empty_view.setVisibility(View.VISIBLE);
                        pullToLoadingListView.setVisibility(View.INVISIBLE);
                    }
                    // A first-load reply replaces the whole list, so an empty reply leaves it
                    // empty.
                    dataList.clear();
                    if (list != null) {
                        dataList.addAll(list);
                    }
                    InforAdapter.notifyDataSetChanged();
                    pullToLoadingListView.onRefreshComplete();
                    pullToLoadingListView.getRefreshableView().setSelection(InforAdapter.getCount()); //定位到列表最后一行

                    break;
                case RequestFactory.REQID_PULL_NEWS_ACTIVITIES:
                    InformationMessageEntity newsActivitiesEntity2 = (InformationMessageEntity) data;
                    InformationMessageEntity.InformationMessageData res_data1 = newsActivitiesEntity2.res_data;

                    List<InformationMessageEntity.InformationMessageItem> newData = res_data1.list;
                    addDataAtHead(newData);

                    if (newData != null && newData.size() > 0) {
                        // The pull header is hidden only when new items arrived.
                        pullToLoadingListView.getHeadView().setVisibility(View.GONE);
                    } else {
                        Utils.dismassProgressView(imageProgress);
                        ToastUtil.showToastLong(this, "没有更多数据");
                    }
                    pullToLoadingListView.onRefreshComplete();
                    if (newData != null && newData.size() > 0) {
                        // Scrolls to row newData.size() + 1 with a headViewHeight offset; with 2
                        // new items that is row 3, and the offset is 0 if the header was never
                        // measured.
                        pullToLoadingListView.getRefreshableView().setSelectionFromTop(newData.size() + 1, headViewHeight);
                        empty_view.setVisibility(View.GONE);
                        pullToLoadingListView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {

        }


    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        // Every failure shows the network-error toast, whichever request failed.
        ToastUtil.showToastLong(this, R.string.network_error);
        Utils.dismassProgressView(imageProgress);
        // A failure swaps the list for the empty view when nothing is shown yet.
        if (dataList.isEmpty()) {
            empty_view.setVisibility(View.VISIBLE);
            pullToLoadingListView.setVisibility(View.INVISIBLE);
        }
        // Both list requests end the pull animation so the list can be pulled again.
        switch (reqId) {
            case RequestFactory.REQID_NEWSINFO_LIST:
                pullToLoadingListView.onRefreshComplete();
                break;
            case RequestFactory.REQID_PULL_NEWS_ACTIVITIES:
                pullToLoadingListView.onRefreshComplete();
                break;
        }
    }

    /**
     * Measurement is asynchronous: headViewHeight is set on the next layout pass, not when this
     * method returns, so a reply that arrives first still scrolls with the old value.
     */
    public void getHeadViewHeight() {
        headView = pullToLoadingListView.getHeadView();
        ViewTreeObserver vto = headView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 这一步很重要，使得上面的方法只运行一次
                headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The header's height after layout, which becomes the offset used when positioning
                // the list after new items are added.
                headViewHeight = headView.getHeight();

            }
        });
    }
}

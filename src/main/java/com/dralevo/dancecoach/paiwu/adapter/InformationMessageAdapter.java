/*
 * Shows a list of dated news groups, where each row holds a nested MyListView whose
 * ListInformationItemsAdapter renders that group's sublist. getView reuses or inflates a row and
 * fills in its date. It then either creates the inner adapter on first use, or swaps in the new
 * sublist and calls notifyDataSetChanged. The map records which outer position each inner list is
 * currently showing, so a click reads the group at click time. Clicking an inner entry opens
 * WebNewsActivity with this adapter's title and that entry's info_url.
 */
package com.dralevo.dancecoach.paiwu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralevo.core.utils.DateUtil;
import com.dralevo.core.utils.ViewHolder;
import com.dralevo.core.view.MyListView;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.activity.WebNewsActivity;
import com.dralevo.dancecoach.paiwu.entity.InformationMessageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationMessageAdapter extends BaseAdapter {

    /**
     * setInforList only swaps this reference; the list refreshes only after notifyDataSetChanged
     * is called on the adapter.
     */
    private ArrayList<InformationMessageEntity.InformationMessageItem> inforList;
    private String title;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Built once and passed to every inner adapter, so all nested images use the same placeholder
     * for loading, failure and an empty URI.
     */
    private DisplayImageOptions options;
    /**
     * Maps each inner list view to the outer position it was last bound to. Because rows are
     * recycled, put overwrites the entry for a reused view. For example, a view first bound to
     * position 0 and later reused for position 7 maps to 7, so a click on it reads
     * inforList.get(7).
     */
    private Map<MyListView, Integer> map = new HashMap<>();

    public InformationMessageAdapter(Context context, ArrayList<InformationMessageEntity.InformationMessageItem> inforList, String title) {
        this.context = context;
        this.inforList = inforList;
        this.title = title;
        layoutInflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.default_error)
                .showImageOnFail(R.drawable.default_error)
                .showImageOnLoading(R.drawable.default_error)
                .build();
    }

    public void setInforList(ArrayList<InformationMessageEntity.InformationMessageItem> inforList) {
        this.inforList = inforList;
    }

    @Override
    public int getCount() {
        return inforList.size();
    }

    @Override
    public Object getItem(int position) {
        return inforList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MyListView listItems;
        TextView tv_time_news;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_news_adapter, null);
        }

        tv_time_news = (TextView) ViewHolder.get(convertView, R.id.tv_time_news);
        listItems = (MyListView) ViewHolder.get(convertView, R.id.news_list);
        map.put(listItems, position);
        InformationMessageEntity.InformationMessageItem item = inforList.get(position);
        List<InformationMessageEntity.InformationMessage> sublist = item.sublist;
        // The date comes from the first sub-item's pub_time, which must parse as a long. A null
        // or empty sublist shows no date.
        if (sublist != null && sublist.size() > 0) {
            String pub_time = sublist.get(0).pub_time;
            tv_time_news.setText(DateUtil.getDate(Long.parseLong(pub_time)));
        } else {
            tv_time_news.setText("");
        }

        // The inner adapter stays attached to a recycled row's list, so rebinding reuses it
        // instead of building a new one each time.
        ListInformationItemsAdapter itemsAdapter = (ListInformationItemsAdapter) listItems.getAdapter();
        if (itemsAdapter == null) {
            itemsAdapter = new ListInformationItemsAdapter(context, item.sublist, options);
            listItems.setAdapter(itemsAdapter);
        } else {
            itemsAdapter.setInforItemsData(item.sublist);
            itemsAdapter.notifyDataSetChanged();
        }

        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Here position is the inner entry's index, while map.get(listItems) gives the
                // outer group index as of the latest bind.
                String url = inforList.get(map.get(listItems)).sublist.get(position).info_url;
                Intent intent = new Intent(context, WebNewsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("info_url", url);
                context.startActivity(intent);

            }
        });

        return convertView;
    }

}

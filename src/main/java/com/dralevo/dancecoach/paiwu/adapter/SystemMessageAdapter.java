/*
 * Lists system messages, with each row showing the message content and its sent date. getView
 * reuses or inflates a row, looks up its two text views through ViewHolder, and formats sent_time
 * as a year-month-day date. The data list can be replaced with setmData or read directly, since
 * the field is public; a replaced list shows only after notifyDataSetChanged.
 */
package com.dralevo.dancecoach.paiwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralevo.core.utils.ViewHolder;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.entity.SystemMessageEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
    public List<SystemMessageEntity.SystemMessageItem> mData;
    HashMap<View, Integer> map = new HashMap<View, Integer>();
    private final LayoutInflater mInflater;
    private Context context;

    public SystemMessageAdapter(Context context, List<SystemMessageEntity.SystemMessageItem> mData) {
        this.context = context;
        this.mData = mData;
        mInflater = LayoutInflater.from(context);
    }

    public List<SystemMessageEntity.SystemMessageItem> getmData() {
        return mData;
    }

    public void setmData(List<SystemMessageEntity.SystemMessageItem> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_content, tv_time;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_system_message_adapter, null);
        }
        tv_content = (TextView) ViewHolder.get(convertView, R.id.tv_content);
        tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
        SystemMessageEntity.SystemMessageItem item = mData.get(position);
        tv_content.setText(item.content);
        // sent_time must parse as a long and is treated as milliseconds since the epoch. For
        // example, "86400000" is one day after the epoch and shows as 1970-01-02 in a UTC time
        // zone.
        long ltime = Long.parseLong(item.sent_time);
        Date date = new Date(ltime);
        // A new formatter is built on each bind and uses the device's default locale and time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String n_time = dateFormat.format(date);
        tv_time.setText(n_time);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                return;
            }
        };

        // Setting a listener makes tv_content clickable, so taps on the text are taken by this
        // listener, which does nothing.
        tv_content.setOnClickListener(listener);

        return convertView;
    }
}

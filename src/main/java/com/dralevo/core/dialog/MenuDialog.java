/*
 * Shows a list of string choices with an optional title and passes item clicks to a listener
 * supplied by the caller. The listener is copied into the list view in onCreate.
 * setOnItemClickListener must therefore be called before the dialog is first shown, because a
 * later call does not reach the list.
 */
package com.dralevo.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralevo.dancecoach.paiwu.R;

import java.util.List;

public class MenuDialog extends Dialog {
    private LayoutInflater mLayoutInflater;
    private List<String> mDataList;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ListView listView;
    private String title;
    private boolean canceledOnTouchOutside;

    public MenuDialog(Context activity, List<String> menuList, String title) {
        super(activity, R.style.translucentDialog);
        this.mDataList = menuList;
        mLayoutInflater = LayoutInflater.from(activity);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_menu);

        TextView tvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
        // An empty or null title hides the title view along with its divider line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            this.findViewById(R.id.dialog_title_line).setVisibility(View.GONE);
        }

        listView = (ListView) this.findViewById(R.id.listview_dialog_menu);
        DialogMenuAdapter adapter = new DialogMenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        // Outside touches dismiss the dialog only when the flag is set, and the event is not
        // consumed.
        findViewById(R.id.linear_outside).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canceledOnTouchOutside) {
                    dismiss();
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the flag for the linear_outside handler only; super is not called, so the platform
     * outside-cancel setting stays as it was.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    private class DialogMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list passed to the constructor must be non-null; its size is the row count.
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Every row reports id 0, so only position identifies the clicked item.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; dialog_menu_item
            // must have a TextView root.
            TextView tv = (TextView) mLayoutInflater.inflate(R.layout.dialog_menu_item, null);
            tv.setText(mDataList.get(position));
            return tv;
        }
    }
}

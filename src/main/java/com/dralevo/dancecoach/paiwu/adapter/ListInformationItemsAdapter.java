/*
 * Renders up to five news entries of one group inside a nested list. The first entry is shown as a
 * wide picture with its title, and the rest as smaller text-and-picture rows. Two view types keep
 * the recycled views of each layout apart, so a non-null convertView always has the layout its
 * position needs. Images load through the ImageLoader singleton with DisplayImageOptions supplied
 * by the caller. The owner swaps data through setInforItemsData and then notifies.
 */
package com.dralevo.dancecoach.paiwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.Utils;
import com.dralevo.core.utils.ViewHolder;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.entity.InformationMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class ListInformationItemsAdapter extends BaseAdapter {

    /**
     * Starts empty, so a null list passed to the constructor still gives getCount 0.
     */
    private List<InformationMessageEntity.InformationMessage> itemList = new ArrayList<InformationMessageEntity.InformationMessage>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater mInflater;
    private static final String TAG = "ListInformationItemsAdapter";
    private Context context;
    /**
     * Cached layout params for the wide picture, filled in on the first bind of position 0 and
     * then reused for every later wide-picture view.
     */
    private RelativeLayout.LayoutParams params;
    public int iii = 4;

    public ListInformationItemsAdapter(Context context, List<InformationMessageEntity.InformationMessage> itemList, DisplayImageOptions options) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.options = options;
        if (itemList != null) {
            this.itemList = itemList;
        }
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Null leaves the list empty. Callers must call notifyDataSetChanged afterwards.
     */
    public void setInforItemsData(List<InformationMessageEntity.InformationMessage> itemList) {
        if (itemList != null) {
            this.itemList = itemList;
        } else {
            this.itemList = new ArrayList<InformationMessageEntity.InformationMessage>();
        }
    }

    @Override
    public int getCount() {
        // Show at most five items
        if (itemList.size() > 5) {
            return 5;
        }
        L.d(TAG, "内层：getCount()==>" + itemList.size());
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 uses the wide-picture layout (type 0), and every other position uses the
        // compact layout (type 1).
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, which are 0 and 1, so
        // the recycler keeps a separate pool for each layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_text_content;
        ImageView iv_pic;
        RelativeLayout rl_content;
        ImageView iv_item_pic;
        TextView tv_outline;
        // Safe to index because position is below getCount, which never exceeds the list size.
        InformationMessageEntity.InformationMessage informationMessage = itemList.get(position);
        L.d(TAG, "走了：内层的adapter" + itemList);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_list_in_news_item_adapter2, null);
                }
                rl_content = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_content);
                iv_item_pic = (ImageView) ViewHolder.get(convertView, R.id.iv_item_pic);
                tv_outline = (TextView) ViewHolder.get(convertView, R.id.tv_outline);

                // Only the first call reads the picture's layout params object and changes it in
                // place. The width becomes the screen width and the height half of that, so a 1080
                // px wide screen gives 1080 by 540.
                if (params == null) {
                    params = (RelativeLayout.LayoutParams) iv_item_pic.getLayoutParams();
                    int width = Utils.getScreenWidth(context);
                    params.width = width;
                    params.height = width / 2;
                }
                iv_item_pic.setLayoutParams(params);
                tv_outline.setText(informationMessage.title);
                imageLoader.displayImage(informationMessage.pic_url, iv_item_pic, options);
                break;
            case 1:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_list_in_news_item_adapter, null);
                }
                tv_text_content = (TextView) ViewHolder.get(convertView, R.id.tv_text_content);
                iv_pic = (ImageView) ViewHolder.get(convertView, R.id.iv_pic);
                try {
                    tv_text_content.setText(informationMessage.title);
                    imageLoader.displayImage(informationMessage.pic_url, iv_pic, options);
                } catch (Exception e) {
                }

                break;
        }
        return convertView;
    }
}

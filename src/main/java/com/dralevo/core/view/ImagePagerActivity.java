/*
 * Shows a list of image URLs as a swipeable full-screen pager that starts at a given index and
 * closes when any page is tapped. The launching intent carries the URL list, the start index and
 * an optional type flag, and showImages builds that intent. Each page is a PhotoView filled
 * asynchronously by the shared ImageLoader with the options built in onCreate. A row of small dot
 * views mirrors the pager: the dot of the current page is disabled so its selector drawable can
 * mark it. Leaving plays a custom exit animation.
 */
package com.dralevo.core.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.ToolbarActivity;
import com.dralevo.dancecoach.paiwu.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends ToolbarActivity {

    private ViewPager mPager;

    /**
     * One dot per image, in the same order as imgs, so a page index is also a dot index.
     */
    private List<View> dot_view = new ArrayList<>();
    private LinearLayout ll_point;

    private DisplayImageOptions options;
    private ArrayList<String> imgs;
    private int position;
    /**
     * Read from the "type" extra; 1 hides the dot row and any other value leaves it shown.
     * showImages never sets it, so it is 0 there.
     */
    private int type_un_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        mPager = (ViewPager) findViewById(R.id.pager);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        int icEmpty = R.mipmap.ic_empty;
        // Caches in memory and on disk, and the same placeholder resource is shown while loading,
        // on failure and for an empty URI.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(icEmpty).showImageOnFail(icEmpty)
                .showImageOnLoading(icEmpty).build();
        Intent intent = getIntent();
        // getCount, instantiateItem and the dot loop all read imgs, so the intent must carry the
        // "imgs" extra.
        imgs = intent.getStringArrayListExtra("imgs");
        position = intent.getIntExtra("position", 0);
        type_un_point = intent.getIntExtra("type", 0);// 1 为隐藏小点
        if (type_un_point == 1) {
            ll_point.setVisibility(View.GONE);
        }
        // Pages are created on demand and removed in destroyItem; the page view itself is the key
        // object, which is why isViewFromObject compares by identity.
        mPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A fresh PhotoView per page; a click on it calls finish, so the custom exit
                // animation runs.
                PhotoView view = new PhotoView(ImagePagerActivity.this);
                view.enable();
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.this.finish();
                    }
                });
                // The load is asynchronous: the view is added and returned at once and shows the
                // loading placeholder until the image arrives.
                ImageLoader.getInstance().displayImage(imgs.get(position), view, options);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        });

        // The start page is set before the listener is attached and before the dots exist, so the
        // first dot is marked by the check at the end of onCreate rather than by onPageSelected.
        mPager.setCurrentItem(position);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Re-enables every dot, then disables only the selected one; the size check guards
                // against a page index with no dot.
                for (View view : dot_view) {
                    view.setEnabled(true);
                }
                if (position < dot_view.size())
                    dot_view.get(position).setEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 点设置
        dot_view.clear();

        // Builds one 4dp square dot per image with a 10dp right margin; getDimension returns
        // pixels, which the cast truncates to int.
        for (int i = 0; i < imgs.size(); i++) {
            View view_ral = new View(this);
            view_ral.setBackgroundResource(R.drawable.selector_banner_dot);
            int d_4dp = (int) getResources().getDimension(R.dimen.d_4dp);
            int d_10dp = (int) getResources().getDimension(R.dimen.d_10dp);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(d_4dp, d_4dp);
            params.rightMargin = d_10dp;// 两个点之间的间距
            dot_view.add(view_ral);
            ll_point.addView(view_ral, params);
        }
        // Marks the start dot; when position is out of range, for example 5 with 3 images, no dot
        // is marked.
        if (dot_view.size() > position) {
            View view = dot_view.get(position);
            view.setEnabled(false);
        }

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mToolBar.setDefaultToolbar("返回", "预览图片", null);
        setFinishLeftClick();
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the zoom-out animation replaces the default exit transition,
        // including when a page is tapped.
        overridePendingTransition(R.anim.no_anim, R.anim.scale_zoom_out);
    }

    /**
     * Leaves the dot row visible, since no type extra is set.
     */
    public static void showImages(Context context, ArrayList<String> imgs, int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra("imgs", imgs);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}

/*
 * Shows a swipeable intro made of one full-screen image per entry in images, with a row of gray
 * dots and a red dot that slides over them as the pager scrolls. The page views are built once in
 * initView, and the adapter adds and removes those same ImageViews from the pager. On the last
 * page the dot row is replaced by two buttons. Each button records in SPEngine that the intro was
 * seen, then opens either registration or login.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralevo.core.ActivityTack;
import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "GuideAcitivity";
    private ViewPager vp_guide;
    private LinearLayout ll_point;
    private MyPagerAdapter adapter;
    /**
     * Built once and reused, so each page view is attached to the pager at most once at a time.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * The order of this array sets the page order; its four entries decide both the page count and
     * the dot count.
     */
    private int[] images = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3, R.mipmap.guide4};
    View view;
    private View point_red;
    /**
     * Pixel distance between neighbouring dots; 0 means it has not been measured yet.
     */
    private int width = 0;
    private Button btn_guide;
    private RelativeLayout rl_point;
    private Button btn_login;
    boolean hasLogin = SPEngine.getSPEngine().isHasLogin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_activity);
        this.initView();
        // Adds this screen to the ActivityTack collection.
        ActivityTack.getInstanse().addActivity(this);//管理集合
    }

    // 初始化数据
    private void initView() {
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        point_red = findViewById(R.id.point_red);
        rl_point = (RelativeLayout) findViewById(R.id.rl_point);
        btn_guide = (Button) findViewById(R.id.btn_guide);
        btn_login = (Button) findViewById(R.id.btn_login);
        // 准备数据源
        for (int resid : images) {
            ImageView iv = new ImageView(this);
            // Set as the background, so each image is stretched to fill the whole page.
            iv.setBackgroundResource(resid);
            imageViews.add(iv);
        }
        // 设置适配器
        adapter = new MyPagerAdapter();
        vp_guide.setAdapter(adapter);
        // 设置页面变化监听器
        vp_guide.setOnPageChangeListener(this);

        // 准备小圆点
        for (int i : images) {
            // One gray dot is added per entry in images; the loop value itself is not used.
            view = new View(this);
            view.setBackgroundResource(R.drawable.point_gray_guide);// 设置背景选择器
            // getDimension returns pixels, so each dot is d_10dp square with a fixed right margin
            // of 20 pixels.
            int d_10dp = (int) getResources().getDimension(R.dimen.d_10dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(d_10dp, d_10dp);
            params.rightMargin = 20;
            ll_point.addView(view, params);
        }
    }

    /**
     * 滚动时调用
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Measured on the first scroll because child positions are only known after layout; this
        // needs at least two dots. For example, 30-pixel dots with a 20-pixel margin give width
        // 50.
        if (width == 0) {
            // 测量两个圆点间的距离
            width = ll_point.getChildAt(1).getLeft() - ll_point.getChildAt(0).getLeft();
        }
        // 计算红色小距离的移动距离
        int d_10dp = (int) getResources().getDimension(R.dimen.d_10dp);
        // New params replace the red dot's layout on every scroll, so only its size and leftMargin
        // apply.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(d_10dp,
                d_10dp);
        // For example, with width 50, position 1 and offset 0.5, leftMargin is 50 + 25 = 75,
        // halfway between the second and third dots.
        layoutParams.leftMargin = (int) ((width * position) + width * positionOffset);
        point_red.setLayoutParams(layoutParams);
    }

    /**
     * 当某个页面被选中时调用
     */
    @Override
    public void onPageSelected(int position) {

        // Only the last page shows both buttons and hides the dot row; the other pages show it again.
        if (position == adapter.getCount() - 1) {
            btn_guide.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.VISIBLE);
            rl_point.setVisibility(View.GONE);
        } else {
            btn_guide.setVisibility(View.INVISIBLE);
            btn_login.setVisibility(View.INVISIBLE);
            rl_point.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面滚动状态改变
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // 立即体验
    public void guide(View v) {
        // The flag is set before leaving; this screen is not finished, so back returns to the
        // intro.
        SPEngine.getSPEngine().setEnterGuide(true);
        Intent intent = new Intent(GuideActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    // 登录
    public void login(View view) {
        //判断程序是否进行过引导操作，设置为true
        SPEngine.getSPEngine().setEnterGuide(true);
        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    // 页面适配器
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Equals the number of images, so the last page is index size minus one, which
            // onPageSelected checks.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        /**
         * 初始化一个要显示的条目
         *
         * @param container ViewPager
         * @param position  要加载的页面的索引值
         * @return 给我们返回的是什么，最终在isViewFormObject方法中的第二个参数就是什么。
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 获得position 条目的内容
            ImageView imageView = imageViews.get(position);
            // 把得到的条目添加到ViewPager中
            vp_guide.addView(imageView);
            // The ImageView is added to vp_guide, the same pager passed in as container.
            return imageView;
        }

        // Container:ViewPager
        // Position 要移除页面的位置
        // object 要移除页面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 找到要移除的ImageView
            ImageView imageView = imageViews.get(position);
            // Removing the view detaches it so it can be added again later; adding a view that
            // still has a parent throws IllegalStateException.
            vp_guide.removeView(imageView);
        }

    }

}

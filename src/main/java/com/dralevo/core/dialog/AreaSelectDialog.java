/*
 * Lets the user pick a province, city and district from three linked wheels filled from a nested
 * JSON object, and reports the picked entries on confirm. The JSON holds a province array whose
 * entries carry a name, an id and a city array; each city carries a district array in the same
 * way. onCreate fills the province wheel, then updateCity and updateDistrict rebuild the lower
 * wheels for the current selection. The scroll and change listeners call these two methods again
 * as the wheels move. mProvince and mCity record which names the lower wheels were built for, so a
 * rebuild only happens when the selection really differs.
 */
package com.dralevo.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralevo.core.bean.AreaEntity;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.UIUtil;
import com.dralevo.core.view.wheel.OnWheelChangedListener;
import com.dralevo.core.view.wheel.OnWheelClickedListener;
import com.dralevo.core.view.wheel.OnWheelScrollListener;
import com.dralevo.core.view.wheel.WheelView;
import com.dralevo.core.view.wheel.adapter.AbstractWheelAdapter;
import com.dralevo.dancecoach.paiwu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaSelectDialog extends Dialog {


    /**
     * JSON keys for the three nested arrays: province entries hold a city array and each city
     * holds a district array.
     */
    public static String KEY_PROVINCE = "province";
    public static String KEY_CITY = "city";
    public static String KEY_DISTRICT = "district";

    /**
     * Name and id keys read from each province, city and district entry into an AreaEntity.
     */
    public static String KEY_PNAME = "pname";
    public static String KEY_PID = "pid";

    public static String KEY_CNAME = "cname";
    public static String KEY_CID = "cid";

    public static String KEY_DNAME = "dname";
    public static String KEY_DID = "did";
    AddressChangedListener addressChangedListener;
    AddressScrollListener addressScrollListener;
    AddressClickListener addressClickListener;
    /**
     * Set while a wheel is being dragged, so the change listener can leave the rebuilding to
     * onScrollingFinished.
     */
    boolean cityScrolling;
    boolean districtScrolling;
    boolean provinceScrolling;
    /**
     * Names the city and district wheels were last built for; updateCity and updateDistrict
     * compare against them to skip rebuilds that are not needed.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private Button btn_cancel;
    private Button btn_sure;
    private LinearLayout ll_container;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_district;
    /**
     * Follow the JSON arrays for the current selection; null after a failed rebuild, which the
     * confirm button treats as no selection.
     */
    private ArrayList<AreaEntity> provinceList;
    private ArrayList<AreaEntity> cityList;
    private ArrayList<AreaEntity> districtList;
    private AreaWheelAdapter adapterProvince;
    private AreaWheelAdapter adapterCity;
    private AreaWheelAdapter adapterDistrict;
    private AddressSelectListener addressSelectListener;
    private JSONObject jsonArea;
    /**
     * Starts at WRAP_CONTENT, which is negative, as a marker that no row has been measured yet.
     * The first row built by any of the three adapters replaces it with a measured pixel height,
     * and all later rows reuse that height.
     */
    int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    View itemView = null;

    public AreaSelectDialog(Context context, AddressSelectListener addressSelectListener, JSONObject jsonArea) {
        super(context, R.style.translucentDialog);
        this.jsonArea = jsonArea;
        this.addressSelectListener = addressSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_select);

        addressChangedListener = new AddressChangedListener();
        addressScrollListener = new AddressScrollListener();
        addressClickListener = new AddressClickListener();

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        btn_sure.setOnClickListener(buttonClickListener);
        btn_cancel.setOnClickListener(buttonClickListener);

        wv_province = (WheelView) findViewById(R.id.wv_province);
        wv_city = (WheelView) findViewById(R.id.wv_city);
        wv_district = (WheelView) findViewById(R.id.wv_district);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);

        // The layout params object is changed in place before the first layout, fixing the wheel
        // area at half the screen height, e.g. 960 px on a display 1920 px tall.
        ViewGroup.LayoutParams params = ll_container.getLayoutParams();
        params.height = UIUtil.getDisplayMetrics(getContext()).heightPixels / 2;

        // All three wheels share one instance of each listener, and the listeners tell the wheels
        // apart by identity.
        wv_city.addChangingListener(addressChangedListener);
        wv_city.addScrollingListener(addressScrollListener);
        wv_city.addClickingListener(addressClickListener);
        wv_province.addChangingListener(addressChangedListener);
        wv_province.addScrollingListener(addressScrollListener);
        wv_province.addClickingListener(addressClickListener);
        wv_district.addChangingListener(addressChangedListener);
        wv_district.addScrollingListener(addressScrollListener);
        wv_district.addClickingListener(addressClickListener);

        // A missing province array lands in the outer catch, which leaves provinceList empty and
        // the province wheel without an adapter; updateCity and updateDistrict then fail too and
        // show empty wheels.
        try {
            provinceList = new ArrayList<>();
            JSONArray jsonProvince = jsonArea.getJSONArray(KEY_PROVINCE);
            int count = jsonProvince.length();
            for (int i = 0; i < count; i++) {
                // A malformed entry is skipped with a stack trace, so a bad entry shortens the
                // list instead of stopping the parse.
                try {
                    JSONObject jsonObject = jsonProvince.getJSONObject(i);
                    provinceList.add(new AreaEntity(jsonObject.getString(KEY_PNAME), jsonObject.getString(KEY_PID)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            L.d("provinceList:" + provinceList);
            adapterProvince = new AreaWheelAdapter(provinceList);
            wv_province.setViewAdapter(adapterProvince);
            wv_province.setCurrentItem(0);
        } catch (Exception e) {
            L.d("Exception:" + e);
        }
        // Order matters: updateDistrict reads cityList and mCity, which updateCity rebuilds and
        // resets.
        updateCity();
        updateDistrict();
    }

    private synchronized void updateCity() {
        String province = null;
        try {
            // Throws when the province list is empty, which sends control to the catch that
            // empties the city wheel.
            province = provinceList.get(wv_province.getCurrentItem()).name;
            // Same province as the last build, so the city wheel is left as it is.
            if (province.equals(mProvince)) {
            } else {
                mProvince = province;
                // A new province's districts are rebuilt even when its city has the old city's name.
                mCity = null;
                // The wheel index is used directly as the index into the JSON province array,
                // which lines up with provinceList as long as every province entry was parsed.
                JSONArray jsonCitys = jsonArea.getJSONArray(KEY_PROVINCE).getJSONObject(wv_province.getCurrentItem()).getJSONArray(KEY_CITY);
                int count = jsonCitys.length();
                cityList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject jsonObject = jsonCitys.getJSONObject(i);
                        cityList.add(new AreaEntity(jsonObject.getString(KEY_CNAME), jsonObject.getString(KEY_CID)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                L.d("cityList:" + cityList);
                adapterCity = new AreaWheelAdapter(cityList);
                wv_city.setViewAdapter(adapterCity);
                // Resets to the first city so that updateDistrict reads an index inside the new
                // list.
                wv_city.setCurrentItem(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cityList = null;
            adapterCity = new AreaWheelAdapter(cityList);
            wv_city.setViewAdapter(adapterCity);
        }
    }

    private synchronized void updateDistrict() {
        String province;
        String city;
        try {
            province = provinceList.get(wv_province.getCurrentItem()).name;
            // Throws when cityList is null or empty, and the catch then leaves the district wheel
            // empty.
            city = cityList.get(wv_city.getCurrentItem()).name;
            // Rebuilds unless both names match what the wheel was built for; after a province
            // change mCity is null, so this test fails and the districts are rebuilt.
            if (province.equals(mProvince) && city.equals(mCity)) {
            } else {
                mCity = city;
                // Walks the province, city and district arrays using the two wheel indices, the
                // same lookup updateCity does one level up.
                JSONArray jsonDistricts = jsonArea.getJSONArray(KEY_PROVINCE)
                        .getJSONObject(wv_province.getCurrentItem())
                        .getJSONArray(KEY_CITY)
                        .getJSONObject(wv_city.getCurrentItem())
                        .getJSONArray(KEY_DISTRICT);
                int count = jsonDistricts.length();
                districtList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject jsonObject = jsonDistricts.getJSONObject(i);
                        districtList.add(new AreaEntity(jsonObject.getString(KEY_DNAME), jsonObject.getString(KEY_DID)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapterDistrict = new AreaWheelAdapter(districtList);
                wv_district.setViewAdapter(adapterDistrict);
                // Resets to the first district so that confirm reads an index inside the new list.
                wv_district.setCurrentItem(0);
            }
        } catch (Exception e) {
            districtList = null;
            adapterDistrict = new AreaWheelAdapter(districtList);
            wv_district.setViewAdapter(adapterDistrict);
        }
    }

    /**
     * Receives the confirmed picks; city and district may be null, but province is never null.
     */
    public interface AddressSelectListener {
        void onSelected(AreaEntity province, AreaEntity city, AreaEntity district);
    }

    /**
     * Confirm dismisses before reporting, and reports nothing when there is no province. City or
     * district is null when its wheel is empty or its index is past the list.
     */
    class ButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons and tells them apart by identity.
            if (v == btn_sure) {
                dismiss();
                if (addressSelectListener != null && provinceList.size() > wv_province.getCurrentItem()) {
                    AreaEntity province = provinceList.get(wv_province.getCurrentItem());
                    AreaEntity city = null;
                    if (cityList != null && cityList.size() > 0 && cityList.size() > wv_city.getCurrentItem()) {
                        city = cityList.get(wv_city.getCurrentItem());
                    }
                    AreaEntity district = null;
                    if (districtList != null && districtList.size() > 0 && districtList.size() > wv_district.getCurrentItem()) {
                        district = districtList.get(wv_district.getCurrentItem());
                    }
                    addressSelectListener.onSelected(province, city, district);
                }
            } else if (v == btn_cancel) {
                dismiss();
            }
        }
    }

    class AddressClickListener implements OnWheelClickedListener {

        @Override
        public void onItemClicked(WheelView wheel, int itemIndex) {
            // Tapping an item makes it the wheel's current item; this listener rebuilds nothing
            // itself.
            wheel.setCurrentItem(itemIndex, true);
        }
    }

    class AddressScrollListener implements OnWheelScrollListener {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Only province and city drags are tracked, since no wheel depends on the district
            // wheel.
            if (wheel == wv_province) {
                provinceScrolling = true;
            } else if (wheel == wv_city) {
                cityScrolling = true;
            }
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // A province drag rebuilds the cities, then the districts for the new first city. This
            // order is needed because updateDistrict depends on the new cityList and mCity.
            if (wheel == wv_province) {
                provinceScrolling = false;
                updateCity();
                updateDistrict();
            } else if (wheel == wv_city) {
                cityScrolling = false;
                updateDistrict();
            }
        }
    }

    class AddressChangedListener implements OnWheelChangedListener {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // City changes that arrive while no city drag is running rebuild the districts at
            // once. During a drag the rebuild waits for onScrollingFinished, so it runs once per
            // gesture. Province changes are not handled here.
            if (wheel == wv_city && !cityScrolling) {
                updateDistrict();
            }
        }
    }

    /**
     * Wheel adapter over a list of AreaEntity; a null list shows as zero rows.
     */
    private class AreaWheelAdapter extends AbstractWheelAdapter {

        private List<AreaEntity> datas = null;

        public AreaWheelAdapter() {
        }

        public AreaWheelAdapter(List<AreaEntity> datas) {
            this.datas = datas;
        }

        public List<AreaEntity> getDatas() {
            return datas;
        }

        public void setDatas(List<AreaEntity> datas) {
            this.datas = datas;
        }

        @Override
        public int getItemsCount() {
            // A null list, which a failed rebuild leaves behind, counts as empty.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView tv = null;
            // Out-of-range indices return null instead of a view.
            if (index >= 0 && index < getItemsCount()) {
                if (convertView == null) {
                    // Only the first row built by any adapter is measured. It is kept in itemView
                    // and its height is stored in itemHeight, and later rows are inflated without
                    // measuring.
                    if (itemHeight < 0) {
                        convertView = LayoutInflater.from(AreaSelectDialog.this.getContext()).inflate(R.layout.wheel_textview, null);
                        convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        UIUtil.measureView(convertView);
                        itemHeight = convertView.getMeasuredHeight();
                        itemView = convertView;
                    } else {
                        convertView = LayoutInflater.from(AreaSelectDialog.this.getContext()).inflate(R.layout.wheel_textview, null);
                    }
                    // Each newly inflated row, the measured one included, gets the same exact
                    // height, so the rows on all three wheels line up.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    convertView.setLayoutParams(params);
                }
                // wheel_textview must have a TextView root; a recycled convertView is reused as it
                // is, and only its text changes.
                tv = (TextView) convertView;
                String name = datas.get(index).name;
                tv.setText(name);
            }
            return tv;
        }
    }
}

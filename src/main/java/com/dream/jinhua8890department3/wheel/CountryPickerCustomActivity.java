/*
 * Shows a bottom-anchored, screen-wide dialog with three linked wheels: one for a province, one
 * for a city in that province and one for an area in that city. It returns the choice as one
 * pipe-separated string extra. A background RegionLoader thread hands the region JSON kept in
 * shared preferences to parseRegion, which groups the flat list by parent id into static lists and
 * maps and then posts GET_CITY_SUCCESS to myHandler. The handler binds the wheels to adapters over
 * those lists and wires listeners, so moving the province wheel calls updateCities and moving the
 * city wheel calls updateAreas. Because the lists, maps and selected indexes are static, a later
 * instance with every cache filled skips loading and reopens at the last selection.
 */
package com.dream.jinhua8890department3.wheel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Region;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 省市区三级操作
 *
 */
public class CountryPickerCustomActivity extends Activity implements
        View.OnClickListener {

    /**
     * Message codes for myHandler; RegionLoader and parseRegion post them from the background
     * thread, and the handler's switch acts on each in the order they arrive.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int GET_CITY_SUCCESS = 1;

    /**
     * Indexes of the selected province, city and area. They are static so they outlive an
     * instance, and they index mListRegionProvince, mListRegionCity and mListRegionArea as those
     * lists stand when they are read.
     */
    public static int mActiveCountry = 0;
    public static int mActiveCity = 0;
    public static int mActiveArea = 0;

    private String areaName = null;
    private String cityName = null;
    private String countryName = null;
    /**
     * isCircleSet, read from the intent, makes parseRegion put an extra first entry with id "0"
     * into every area list; isShowArea only hides or shows the area wheel.
     */
    private boolean isCircleSet = false;
    private boolean isShowArea = true;

    /**
     * Keys for the result extra and for the two boolean options a caller can pass in the starting
     * intent.
     */
    public static String INTENT_KEY_EXTRA = "extra";
    public static String INTENT_KEY_IS_CIRCLE_SET = "is_circle_set";
    public static String INTENT_KEY_IS_SHOW_AREA = "is_show_area";

    /**
     * mListRegion holds every region as parsed, and parseRegion builds the province list and both
     * maps from it. mListRegionCity and mListRegionArea are not filled separately: they point at
     * the map entries for the current province and city, and updateCities and updateAreas swap
     * them.
     */
    public static List<Region> mListRegion = new ArrayList<Region>();
    public static List<Region> mListRegionProvince = new ArrayList<Region>();
    public static List<Region> mListRegionCity = new ArrayList<Region>();
    public static List<Region> mListRegionArea = new ArrayList<Region>();

    /**
     * hashMapCity maps a province region id, as a string, to its cities; hashMapArea maps a city
     * region id to its areas. Every grouped province and city gets an entry, which is an empty
     * list when it has no children.
     */
    public static HashMap<String, List<Region>> hashMapCity = new HashMap<String, List<Region>>();
    public static HashMap<String, List<Region>> hashMapArea = new HashMap<String, List<Region>>();

    private AbstractWheel country;// 省
    private AbstractWheel city;// 市
    private AbstractWheel area;// 区
    private TextView tvCancel;
    private TextView tvNext;
    private SharedPrefsHelper preferencesSettings;

    private ProgressDialog mProgressDialog;
    /**
     * Set while the province or city wheel is being dragged, so their changing listeners skip
     * per-step updates and the refresh happens once in onScrollingFinished. Both wheels share this
     * one flag.
     */
    private boolean scrolling = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_picker_custom);
        Window win = getWindow();
        // Bottom gravity plus the full display width make the window sit along the bottom edge
        // across the whole screen.
        win.setGravity(Gravity.BOTTOM);
        Display display = getWindowManager().getDefaultDisplay();
        this.getWindow().getAttributes().width = display.getWidth();
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = display.getWidth();
        win.setAttributes(wl);

        preferencesSettings = new SharedPrefsHelper(this);

        try {
            isCircleSet = getIntent().getBooleanExtra(
                    INTENT_KEY_IS_CIRCLE_SET, false);
            isShowArea = getIntent().getBooleanExtra(INTENT_KEY_IS_SHOW_AREA,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvCancel = (TextView) findViewById(R.id.textview_cancel);
        tvNext = (TextView) findViewById(R.id.textview_next);
        tvCancel.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // The static data is reused directly only when every list and both maps already hold at
        // least one entry, as left by an earlier load in this process. If any is empty, the data
        // is loaded again on a background thread.
        if (mListRegion != null && mListRegion.size() >= 1
                && mListRegionProvince != null
                && mListRegionProvince.size() >= 1 && mListRegionCity != null
                && mListRegionCity.size() >= 1 && mListRegionArea != null
                && mListRegionArea.size() >= 1 && hashMapCity != null
                && hashMapCity.size() >= 1 && hashMapArea != null
                && hashMapArea.size() >= 1) {
            myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
        } else {
            new RegionLoader().start();
        }

    }

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity, the
     * main thread; this lets the loader thread hand UI work to it.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(CountryPickerCustomActivity.this,
                                msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any dialog still open is dismissed before the new one replaces it, so no
                        // earlier dialog is left showing without a reference.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils
                                .createProgressDialog(
                                        CountryPickerCustomActivity.this,
                                        (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Binds the wheels each time this message arrives. The adapters read the static
                // lists at call time, so they show whatever parseRegion or an earlier instance
                // left there.
                case GET_CITY_SUCCESS: {
                    try {
                        // 省份键盘
                        country = (AbstractWheel) findViewById(R.id.country);
                        country.setVisibleItems(3);
                        country.setViewAdapter(new ProvinceWheelAdapter(
                                CountryPickerCustomActivity.this));

                        // 城市键盘
                        city = (AbstractWheel) findViewById(R.id.city);
                        city.setVisibleItems(5);
                        city.setViewAdapter(new CityWheelAdapter(
                                CountryPickerCustomActivity.this));

                        // 地区键盘
                        area = (AbstractWheel) findViewById(R.id.area);
                        area.setVisibleItems(5);
                        area.setViewAdapter(new AreaWheelAdapter(
                                CountryPickerCustomActivity.this));
                        if (isShowArea) {
                            area.setVisibility(View.VISIBLE);
                        } else {
                            area.setVisibility(View.GONE);
                        }
                        // A tap or a programmatic change refreshes the city wheel at once; during
                        // a drag the update waits for onScrollingFinished.
                        country.addChangingListener(new OnWheelChangedListener() {
                            public void onChanged(AbstractWheel wheel,
                                                  int oldValue, int newValue) {
                                if (!scrolling) {
                                    PrintLog.printLine("***country--onChanged--"
                                            + newValue);
                                    updateCities(city, newValue);
                                }
                            }
                        });

                        country.addScrollingListener(new OnWheelScrollListener() {

                            public void onScrollingStarted(AbstractWheel wheel) {
                                scrolling = true;
                            }

                            // When a drag ends, the wheel's final item drives a single refresh of
                            // the city wheel.
                            public void onScrollingFinished(AbstractWheel wheel) {
                                scrolling = false;
                                PrintLog.printLine("***country--onScrollingFinished--"
                                        + country.getCurrentItem());
                                updateCities(city, country.getCurrentItem());

                            }
                        });

                        city.addChangingListener(new OnWheelChangedListener() {
                            public void onChanged(AbstractWheel wheel,
                                                  int oldValue, int newValue) {
                                if (!scrolling) {
                                    updateAreas(area, newValue);
                                }
                            }
                        });

                        city.addScrollingListener(new OnWheelScrollListener() {

                            public void onScrollingStarted(AbstractWheel wheel) {
                                scrolling = true;
                            }

                            public void onScrollingFinished(AbstractWheel wheel) {
                                scrolling = false;
                                updateAreas(area, city.getCurrentItem());
                            }
                        });

                        // The area wheel has no dependent wheel, so a change here only records the
                        // index.
                        area.addChangingListener(new OnWheelChangedListener() {
                            public void onChanged(AbstractWheel wheel,
                                                  int oldValue, int newValue) {
                                if (!scrolling) {
                                    mActiveArea = newValue;
                                }
                            }
                        });
                        PrintLog.printLine("***country--select--" + mActiveCountry
                                + ",city select=" + mActiveCity + ",area select="
                                + mActiveArea);
                        // These restore the static selections, so a picker opened again starts at
                        // the last chosen province, city and area. Indexes come from the lists as
                        // they stand now; city and area are kept first, since the province's
                        // listener resets them.
                        int activeCity = mActiveCity;
                        int activeArea = mActiveArea;
                        // If the province listener fires here it calls updateCities, which reloads
                        // the city and area wheels and zeroes their indexes; the saved values are
                        // then applied on top.
                        country.setCurrentItem(mActiveCountry);
                        city.setCurrentItem(activeCity);
                        area.setCurrentItem(activeArea);

                        // These lookups throw if a restored index is outside its list, and the
                        // catch below then leaves the wheels as already set.
                        countryName = mListRegionProvince.get(mActiveCountry)
                                .getRegion_name();
                        cityName = mListRegionCity.get(mActiveCity)
                                .getRegion_name();
                        areaName = mListRegionArea.get(mActiveArea)
                                .getRegion_name();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }

                default:
                    break;
            }

        }
    };

    /**
     * 更新城市键盘
     *
     * @param city  城市键盘封装
     * @param index 当前选中省份的索引
     */
    private void updateCities(AbstractWheel city, int index) {
        // Makes index the active province and looks up its cities in hashMapCity by region id as a
        // string. It gives the city wheel a new adapter over that list, resets the wheel to the
        // first city, then refreshes the areas for city 0. If the province has no cities, get(0)
        // throws before the adapter is replaced. The exception is caught, but mListRegionCity
        // already points at the empty list.
        try {
            PrintLog.printLine("***update cities--index=" + index);
            mActiveCountry = index;
            mActiveCity = 0;
            mActiveArea = 0;
            countryName = mListRegionProvince.get(mActiveCountry)
                    .getRegion_name();
            mListRegionCity = hashMapCity
                    .get(mListRegionProvince.get(mActiveCountry).getRegion_id()
                            + "");
            cityName = mListRegionCity.get(mActiveCity).getRegion_name();
            city.setViewAdapter(new CityWheelAdapter(
                    CountryPickerCustomActivity.this));
            city.setCurrentItem(0);

            // Passes the area field, so the area wheel follows the new first city.
            updateAreas(area, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新地区键盘
     *
     * @param area      地区键盘封装
     * @param cityIndex 当前选中市的索引
     */
    private void updateAreas(AbstractWheel area, int cityIndex) {
        // Makes cityIndex the active city within the current mListRegionCity, points
        // mListRegionArea at that city's entry in hashMapArea and resets the area wheel to its
        // first item. A city with no areas yields an empty list and an empty areaName.
        try {

            mActiveCity = cityIndex;
            mActiveArea = 0;
            countryName = mListRegionProvince.get(mActiveCountry)
                    .getRegion_name();
            mListRegionArea = hashMapArea.get(mListRegionCity.get(mActiveCity)
                    .getRegion_id() + "");
            areaName = mListRegionArea.isEmpty() ? "" : mListRegionArea.get(0).getRegion_name();
            area.setViewAdapter(new AreaWheelAdapter(
                    CountryPickerCustomActivity.this));
            area.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析地区数据
     */
    private boolean parseRegion(String responseData) {

        // Clears the province list and both maps, then rebuilds them. The result is true on a
        // success flag, or on empty input while regions are still in memory. Example: regions {id
        // 2, parent 1}, {id 10, parent 2} and {id 100, parent 10} give one province, hashMapCity
        // {"2": [10]} and hashMapArea {"10": [100]}, or {"10": [placeholder, 100]} when
        // isCircleSet is on.
        String errmsg = getString(R.string.error_code_message_unknown);
        mListRegionProvince.clear();
        hashMapCity.clear();
        hashMapArea.clear();
        boolean namelistState = false;
        try {
            if (!TextUtils.isEmpty(responseData)) {
                JSONObject object = new JSONObject(responseData);
                // The response counts as a success only when app_return_flag equals success,
                // ignoring case. The regions are a JSON array string under region, which fastjson
                // maps to Region objects.
                String mResult = object.optString("app_return_flag");
                if (!TextUtils.isEmpty(mResult)
                        && "success".equalsIgnoreCase(mResult)) {
                    namelistState = true;
                    String city = object.optString("region");
                    // A region field holding the text null is treated like a missing one, and
                    // mListRegion then keeps its earlier content.
                    if (!TextUtils.isEmpty(city) && !"null".equalsIgnoreCase(city)) {
                        List<Region> regionList = JSON.parseArray(city,
                                Region.class);

                        if (regionList != null && regionList.size() > 0) {
                            // mListRegion is cleared here before the new regions are added, so
                            // entries from earlier calls are not grouped again below.
                            mListRegion.clear();
                            mListRegion.addAll(regionList);
                        }
                    }
                    namelistState = true;
                } else {
                    // getString throws if error_msg is absent; the catch then uses the exception
                    // message as the toast text.
                    errmsg = object.getString("error_msg");
                    namelistState = false;
                }
            }

            PrintLog.printLine("***queryOpenRegions--response size="
                    + (mListRegion == null ? 0 : mListRegion.size()));
            // An empty response with a non-null mListRegion sets the result to true, so the
            // regions already in memory are regrouped. This includes a list kept from an earlier
            // load. Since mListRegion is a static field initialised at declaration, it is only
            // null if something else clears it.
            if (mListRegion != null) {
                namelistState = namelistState || TextUtils.isEmpty(responseData);
            } else {
                mListRegion = new ArrayList<Region>();
            }

            // 获取所有的region
            for (int index = 0; index < mListRegion.size(); index++) {
                Region mRegion = mListRegion.get(index);

                // 判断是否是省
                if (("1").equals(mRegion.getParent_id())) {
                    mListRegionProvince.add(mRegion);

                    // For a province whose name matches this fixed string, mActiveCountry is set
                    // to one less than that region's position in the flat mListRegion, and this
                    // becomes the default selection.
                    if ("江西".equalsIgnoreCase(mRegion.getRegion_name())) {
                        mActiveCountry = index - 1;
                    }
                }
            }

            // 获取城市
            for (int index = 0; index < mListRegionProvince.size(); index++) {
                Region mRegion = mListRegionProvince.get(index);
                List<Region> mCityList = new ArrayList<Region>();
                for (int i = 0; i < mListRegion.size(); i++) {
                    Region rg = mListRegion.get(i);
                    if (mRegion.getRegion_id().equals(rg.getParent_id())) {
                        mCityList.add(rg);
                        // While the active province is grouped, a city matching this fixed name
                        // becomes the default city, indexed by its position in the new list.
                        if (index == mActiveCountry
                                && "南昌".equalsIgnoreCase(rg.getRegion_name()))
                            mActiveCity = mCityList.size() - 1;
                    }
                }
                hashMapCity.put(mRegion.getRegion_id() + "", mCityList);
            }

            // 获取地区
            Iterator<String> cityIterator = hashMapCity.keySet().iterator();
            while (cityIterator.hasNext()) {
                String key = cityIterator.next();
                List<Region> mCitys = hashMapCity.get(key);
                for (int index = 0; index < mCitys.size(); index++) {
                    Region mCity = mCitys.get(index);
                    Region mRegion = new Region();
                    List<Region> mAreaList = new ArrayList<Region>();

                    // 查找该市下的所有地区
                    for (int i = 0; i < mListRegion.size(); i++) {
                        Region rg = mListRegion.get(i);
                        if (mCity.getRegion_id().equals(rg.getParent_id())) {
                            mAreaList.add(rg);
                        }
                    }
                    // The placeholder is a fresh Region with id "0" inserted at index 0, so area
                    // index 0 then means this entry and real areas start at 1.
                    if (isCircleSet) {
                        mRegion.setRegion_name("全部");
                        mRegion.setRegion_id("0");
                        mAreaList.add(0, mRegion);
                    }

                    hashMapArea.put(mCity.getRegion_id() + "", mAreaList);
                }

            }

            // Points the current city and area lists at the active selection. If a list is empty
            // or an index is out of range this throws, and the catch keeps namelistState as
            // already computed.
            mListRegionCity = hashMapCity.get(mListRegionProvince
                    .get(mActiveCountry).getRegion_id());
            mListRegionArea = hashMapArea.get(mListRegionCity.get(mActiveCity)
                    .getRegion_id());

            PrintLog.printLine("***province size=" + mListRegionProvince.size()
                    + ",city size=" + mListRegionCity.size() + ",area size="
                    + mListRegionArea.size());

        } catch (Exception e) {
            e.printStackTrace();
            errmsg = e.getMessage();
        }

        // Posts either success or the error toast, then always a dismiss. The handler runs them in
        // this order, so the wheels are bound or the toast is shown before the progress dialog
        // closes.
        if (namelistState) {
            myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
        } else {
            Message msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = errmsg;
            myHandler.sendMessage(msg);
        }

        myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

        return namelistState;

    }

    /**
     * Adapter for cities
     */
    private class CityWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Each item inflates the country_item layout and puts its text into the country_name view.
         */
        protected CityWheelAdapter(Context context) {
            super(context, R.layout.country_item, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // A null list gives an empty wheel rather than an exception.
            return mListRegionCity == null ? 0 : mListRegionCity.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Reads the field at call time, so after updateCities replaces mListRegionCity the new
            // adapter shows the new province's cities.
            return mListRegionCity.get(index).getRegion_name();
        }
    }

    /**
     * Adapter for provinces
     */
    private class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

        protected ProvinceWheelAdapter(Context context) {
            super(context, R.layout.country_item, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Counts the province list as it stands when the wheel asks, with null treated as
            // empty.
            return mListRegionProvince == null ? 0 : mListRegionProvince.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mListRegionProvince.get(index).getRegion_name();
        }
    }

    /**
     * Adapter for areas
     */
    private class AreaWheelAdapter extends AbstractWheelTextAdapter {

        protected AreaWheelAdapter(Context context) {
            super(context, R.layout.country_item, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // With isCircleSet on, the first item counted here is the placeholder entry.
            return mListRegionArea == null ? 0 : mListRegionArea.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mListRegionArea.get(index).getRegion_name();
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as wheels never bound because loading failed, is caught and the
        // activity stays open.
        try {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    finish();
                    break;
                case R.id.textview_next:
                    // 返回结果并退出
                    Intent intent = new Intent();
                    // A city without districts gives an empty area name and id.
                    boolean noArea = mListRegionArea.isEmpty();
                    // The extra joins five fields with |: province name, city name, area name,
                    // area id and city id, all taken from the wheels' current items. Example:
                    // province A, city B (id 10) and area C (id 100) give "A|B|C|100|10"; a city
                    // without areas gives "A|B|||10".
                    String extra = mListRegionProvince.get(country.getCurrentItem())
                            .getRegion_name()
                            + "|"
                            + mListRegionCity.get(city.getCurrentItem())
                            .getRegion_name()
                            + "|"
                            + (noArea ? "" : mListRegionArea.get(area.getCurrentItem())
                            .getRegion_name())
                            + "|"
                            + (noArea ? "" : mListRegionArea.get(area.getCurrentItem())
                            .getRegion_id())
                            + "|"
                            + mListRegionCity.get(city.getCurrentItem())
                            .getRegion_id();

                    intent.putExtra(INTENT_KEY_EXTRA, extra);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs off the main thread and reaches the UI only through myHandler. It first shows the
     * progress dialog, then tries the region JSON cached in shared preferences. Only if that
     * string is empty or fails to parse does it check the network.
     */
    private class RegionLoader extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg1 = new Message();
            msg1.what = SHOW_PROGRESS_DIALOG;
            msg1.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg1);

            String city = preferencesSettings.getString(
                    SharedPrefsHelper.REGION, "");

            if (TextUtils.isEmpty(city) || !parseRegion(city)) {
                try {
                    // With no network it shows the connection error and closes the dialog,
                    // returning without touching the region data.
                    if (!CommonUtils
                            .isNetworkAvailable(CountryPickerCustomActivity.this)) {
                        // 提示错误信息
                        String response = getString(R.string.connection_error);
                        Message msg = new Message();
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = response;
                        myHandler.sendMessage(msg);
                        myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                String responseData = null;

                // The cached entry is reset to an empty string and parseRegion then runs on empty
                // input. That counts as success when mListRegion is non-null, so the wheels show
                // whatever it still holds, which may be nothing.
                try {
                    responseData = "";
                    preferencesSettings.putString(SharedPrefsHelper.REGION, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                parseRegion(responseData);
            }
        }
    }

}

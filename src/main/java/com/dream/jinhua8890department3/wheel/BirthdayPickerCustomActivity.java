/*
 * Shows a bottom-pinned, full-width picker with linked year, month and day wheels, and returns the
 * choice as "year|month|day". The label lists and the selected indices are static, so they survive
 * between launches. onCreate reuses the lists when all three are filled; otherwise
 * BirthdayDataLoadThread rebuilds them and reports through myHandler. The handler binds the wheels
 * and wires listeners: a year change runs updateCities, which then calls updateAreas, and a month
 * change runs updateAreas directly. updateAreas rebuilds the day list from
 * DateUtil.getDaysInMonth. A shared scrolling flag holds these updates back until a fling ends.
 */
package com.dream.jinhua8890department3.wheel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.DateUtil;
import com.dream.jinhua8890department3.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 类功能描述：生日时间选择器
 */
public class BirthdayPickerCustomActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for myHandler; GET_CITY_SUCCESS here signals that the date lists are ready.
     */
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int GET_CITY_SUCCESS = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int SHOW_TOAST_MESSAGE = 4;
    public static String INTENT_KEY_EXTRA = "extra";
    /**
     * Year, month and day labels shared by all instances and read live by the adapters;
     * updateAreas clears and refills mListDay in place.
     */
    public static List<String> mListYear = new ArrayList<String>();
    public static List<String> mListMonty = new ArrayList<String>();
    public static List<String> mListDay = new ArrayList<String>();
    /**
     * Selected year, month and day indices, static so a reopened picker restores them; year index
     * i shows 1960 + i, so 20 starts on 1960 + 20.
     */
    public static int mActiveCountry = 20;
    public static int mActiveCity;
    public static int mActiveArea;
    private TextView tvCancel, tvNext;
    private ProgressDialog mProgressDialog;
    /**
     * Year wheel
     */
    private AbstractWheel country;
    /**
     * Month wheel
     */
    private AbstractWheel city;
    /**
     * Day wheel
     */
    private AbstractWheel area;
    private String countryName;
    private String cityName;
    private String areaName;
    /**
     * Set while the year or month wheel is being flung; both wheels share it, and while it is true
     * the changing listeners skip their updates, so days are rebuilt once, when the scroll
     * finishes.
     */
    private boolean scrolling = false;
    /**
     * Built on the main thread, so messages posted by the load thread are handled where views may
     * be touched.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CITY_SUCCESS:
                    try {
                        country = (AbstractWheel) findViewById(R.id.country);
                        country.setVisibleItems(3);
                        country.setViewAdapter(new BirthdayYearWheelAdapter(BirthdayPickerCustomActivity.this));


                        city = (AbstractWheel) findViewById(R.id.city);
                        city.setVisibleItems(5);
                        city.setViewAdapter(new MonthWheelAdapter(BirthdayPickerCustomActivity.this));

                        area = (AbstractWheel) findViewById(R.id.area);
                        area.setVisibleItems(5);
                        area.setViewAdapter(new DayWheelAdapter(BirthdayPickerCustomActivity.this));

                        // A year change made outside a scroll, such as through setCurrentItem
                        // below, rebuilds the month state and the days at once.
                        country.addChangingListener(new OnWheelChangedListener() {
                            @Override
                            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                                if (!scrolling) {
                                    PrintLog.printLine("***country--onChanged--" + newValue);
                                    updateCities(city, newValue);
                                }
                            }
                        });

                        // During a fling the onChanged updates are held back; the finish callback
                        // reads the settled year and updates once.
                        country.addScrollingListener(new OnWheelScrollListener() {
                            @Override
                            public void onScrollingStarted(AbstractWheel wheel) {
                                scrolling = true;
                            }

                            @Override
                            public void onScrollingFinished(AbstractWheel wheel) {
                                scrolling = false;
                                PrintLog.printLine("***country--onScrollingFinished--" + country.getCurrentItem());
                                updateCities(city, country.getCurrentItem());
                            }
                        });

                        // A month change rebuilds the day list, because the number of days depends
                        // on both year and month.
                        city.addChangingListener(new OnWheelChangedListener() {
                            @Override
                            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                                if (!scrolling) {
                                    updateAreas(area, newValue);
                                }
                            }
                        });

                        city.addScrollingListener(new OnWheelScrollListener() {
                            @Override
                            public void onScrollingStarted(AbstractWheel wheel) {
                                scrolling = true;
                            }

                            @Override
                            public void onScrollingFinished(AbstractWheel wheel) {
                                scrolling = false;
                                updateAreas(area, city.getCurrentItem());
                            }
                        });


                        // Only records the chosen day; the day has no effect on the other wheels.
                        area.addChangingListener(new OnWheelChangedListener() {
                            @Override
                            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                                if (!scrolling) {
                                    mActiveArea = newValue;
                                }
                            }
                        });


                        PrintLog.printLine("***country--select--" + mActiveCountry + ",city select=" + mActiveCity
                                + ",area select=" + mActiveArea);

                        // Year, then month, then day. The listeners are already attached, and
                        // updateCities resets the month and day, so those are kept first.
                        int activeCity = mActiveCity;
                        int activeArea = mActiveArea;
                        // Moving the year runs updateCities, which in turn calls updateAreas and
                        // writes the month wheel's current item into mActiveCity and 0 into
                        // mActiveArea.
                        country.setCurrentItem(mActiveCountry);
                        // The month is set before the day so the day list is rebuilt for the
                        // restored year and month before the saved day index is applied.
                        city.setCurrentItem(activeCity);
                        area.setCurrentItem(activeArea);

                        // Read back from the statics, which the listeners may have changed during
                        // the calls above.
                        countryName = mListYear.get(mActiveCountry);
                        cityName = mListMonty.get(mActiveCity);
                        areaName = mListDay.get(mActiveArea);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is closed and dropped first, so only one progress
                        // dialog shows at a time.
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(BirthdayPickerCustomActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (null != mProgressDialog && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(BirthdayPickerCustomActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_picker_custom_activity);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        Display display = getWindowManager().getDefaultDisplay();
        getWindow().getAttributes().width = display.getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);

        tvCancel = (TextView) findViewById(R.id.textview_cancel);
        tvNext = (TextView) findViewById(R.id.textview_next);
        tvCancel.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        // All three lists must be filled to skip loading; otherwise the thread rebuilds every
        // list.
        if ((null != mListYear) && (mListYear.size() >= 1)
                && (null != mListMonty) && (mListMonty.size() >= 1)
                && (null != mListDay) && (mListDay.size() >= 1)) {
            myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
        } else {
            new BirthdayDataLoadThread().start();
        }
    }


    /**
     * Updates the month wheel
     */
    private void updateCities(AbstractWheel cities, int country) {
        // The int parameter shadows the year wheel field and holds the new year index. The month
        // index is kept, the day index is reset to 0, and the day rebuild reruns using the month
        // wheel's current item.
        try {
            PrintLog.printLine("***update cities--index=" + country);
            mActiveCountry = country;
            mActiveArea = 0;
            countryName = mListYear.get(mActiveCountry);
            cityName = mListMonty.get(mActiveCity);

            // getDaysInMonth takes the year as well as the month, so the day wheel is rebuilt on
            // every year change.
            updateAreas(area, cities.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the day wheel
     */
    private void updateAreas(AbstractWheel areas, int city) {
        // The int parameter city shadows the month wheel field, which is why the wheel is read
        // through this.city below.
        try {
            mActiveCity = city;
            mActiveArea = 0;

            countryName = mListYear.get(mActiveCountry);
            // Clears the shared list in place; a new adapter is set below so the wheel picks up
            // the new count.
            mListDay.clear();

            // Year and month are taken from the wheels' current items and parsed from their
            // labels. For example, labels "2000" and "2" give getDaysInMonth(2000, 2), and a
            // result of 29 makes the list "1" to "29".
            int year = Integer.parseInt(mListYear.get(country.getCurrentItem()));
            int month = Integer.parseInt(mListMonty.get(this.city.getCurrentItem()));
            int num = DateUtil.getDaysInMonth(year, month);

            for (int i = 1; i <= num; i++) {
                mListDay.add("" + i);
            }
            // The day resets to the first entry; if the list is empty, get(0) throws, the catch
            // below takes it, and the old adapter stays on the wheel.
            areaName = mListDay.get(0);

            // A fresh adapter is needed so the wheel re-reads the day count after the list was
            // refilled.
            areas.setViewAdapter(new DayWheelAdapter(this));
            areas.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    finish();
                    break;
                case R.id.textview_next:
                    Intent intent = new Intent();
                    // The result joins the three labels with "|", e.g. "1980|5|17", all read from
                    // the wheels' current items.
                    intent.putExtra(INTENT_KEY_EXTRA, mListYear.get(country.getCurrentItem())
                            + "|" + mListMonty.get(city.getCurrentItem()) + "|"
                            + mListDay.get(area.getCurrentItem()));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载数据
     */
    private class BirthdayDataLoadThread extends Thread {
        /**
         * Runs off the UI thread and only posts messages, in order: show progress, then success or
         * a toast, then dismiss.
         */
        @Override
        public void run() {
            super.run();
            android.os.Message msg = new android.os.Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            boolean isSuccess = false;
            String errorMessage = getString(R.string.error_code_message_unknown);
            try {

                Calendar calendar = Calendar.getInstance();
                // Years run from 1960 through the current calendar year, so the list has (current
                // year − 1960 + 1) entries.
                int startYear = 1960;
                int endYear = calendar.get(Calendar.YEAR);

                // Each list is cleared before it is filled, so a reload never duplicates entries.
                mListYear.clear();
                for (int i = startYear; i <= endYear; i++) {
                    mListYear.add("" + i);
                }


                mListMonty.clear();
                for (int i = 1; i <= 12; i++) {
                    mListMonty.add("" + i);
                }


                mListDay.clear();

                // Seeds the day list from the active year, with a month argument of 0, so the day
                // wheel has items when it is bound. If mActiveCountry is past the end of the year
                // list, get throws, and the failure path shows a toast instead of binding the
                // wheels.
                int year = Integer.parseInt(mListYear.get(mActiveCountry));
                int month = 0;
                int num = DateUtil.getDaysInMonth(year, month);
                for (int i = 1; i <= num; i++) {
                    mListDay.add("" + i);
                }

                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }

            if (isSuccess) {
                myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
            } else {
                android.os.Message msg1 = new android.os.Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = errorMessage;
                myHandler.sendMessage(msg1);
            }
            // Sent on both the success and the failure path, so the progress dialog is closed
            // either way.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Adapter for years
     */
    private class BirthdayYearWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Constructor
         *
         * @param context the current context
         */
        protected BirthdayYearWheelAdapter(Context context) {
            // Each item inflates country_item and writes its label into the country_name view.
            super(context, R.layout.country_item, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Counts the shared list at call time, so a null or empty list gives an empty wheel.
            return mListYear == null ? 0 : mListYear.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mListYear.get(index);
        }

    }

    /**
     * Adapter for months
     */
    private class MonthWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Constructor
         *
         * @param context the current context
         */
        protected MonthWheelAdapter(Context context) {
            super(context, R.layout.country_item, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Month count read live; the load thread fills the list with twelve entries.
            return mListMonty == null ? 0 : mListMonty.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mListMonty.get(index);
        }

    }

    /**
     * Adapter for days
     */
    private class DayWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Constructor
         *
         * @param context the current context
         */
        protected DayWheelAdapter(Context context) {
            super(context, R.layout.country_item, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Read at call time from the shared day list, whose contents updateAreas replaces on
            // each year or month change.
            return mListDay == null ? 0 : mListDay.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mListDay.get(index);
        }

    }
}

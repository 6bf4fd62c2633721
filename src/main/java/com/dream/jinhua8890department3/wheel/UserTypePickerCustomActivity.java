/*
 * Shows a full-width user-type wheel picker pinned to the bottom of the screen and returns the
 * chosen entry to the caller. onCreate either reuses the static list mListYear or starts
 * DataLoadThread, which reads the string stored under USER_TYPE and hands it to parseRegion. All
 * UI work (building the wheel, the progress dialog, toasts) goes through myHandler, so it runs on
 * the main thread. The wheel adapter reads the same static list, so the list must be filled before
 * GET_CITY_SUCCESS is handled.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.model.UserType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户类型选择
 */
public class UserTypePickerCustomActivity extends Activity implements OnClickListener {
    private static final int GET_CITY_SUCCESS = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Index the wheel is set to when it is built. Being static, it keeps its value across
     * instances of this activity.
     */
    public static int mActiveCountry = 0;
    /**
     * Static, so it outlives this activity. A later opening with a non-empty list skips loading.
     * parseRegion clears it before each parse.
     */
    public static List<UserType> mListYear = new ArrayList<UserType>();

    private AbstractWheel country;
    private TextView tvCancel;
    private TextView tvNext;
    private boolean scrolling = false;
    private String countryName;

    private ProgressDialog mProgressDialog;
    private SharedPrefsHelper preferencesSettings;

    /**
     * Key under which the "name|value" result is returned to the caller.
     */
    public static String INTENT_KEY_EXTRA = "extra";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_type_picker_custom_activity);//设置布局

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);

        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = display.getWidth();

        // The width only reaches the window once setAttributes is called below.
        window = this.getWindow();
        attributes = window.getAttributes();
        attributes.width = display.getWidth();
        window.setAttributes(attributes);

        tvCancel = (TextView) this.findViewById(R.id.textview_cancel);
        tvNext = (TextView) this.findViewById(R.id.textview_next);

        tvCancel.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        preferencesSettings = new SharedPrefsHelper(this);

        // A cached list still goes through GET_CITY_SUCCESS, so the wheel is built on one path
        // whether or not data was loaded.
        if (mListYear == null || mListYear.size() < 1) {
            new DataLoadThread().start();
        } else {
            myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.textview_cancel:
                    finish();
                    break;
                case R.id.textview_next://点击事件
                    Intent result = new Intent();
                    // The result joins name and value with "|". For example, an item with name "A"
                    // and value "1" gives "A|1". If the list is empty or the wheel was never
                    // built, the exception is caught and logged, and the activity stays open.
                    result.putExtra(INTENT_KEY_EXTRA, mListYear.get(country.getCurrentItem()).getName() + "|" + mListYear.get(country.getCurrentItem()).getValue());
                    setResult(Activity.RESULT_OK, result);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created on the main thread, so its messages are handled there even when they are sent from
     * DataLoadThread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_CITY_SUCCESS:
                    try {
                        // The adapter is attached only here, after the data is ready. If the list
                        // is empty, the get below throws, and the exception is logged.
                        country = (AbstractWheel) findViewById(R.id.country);
                        country.setVisibleItems(3);
                        country.setViewAdapter(new CountryWheelAdapter(UserTypePickerCustomActivity.this));
                        PrintLog.printLine("***country--select--" + mActiveCountry);
                        country.setCurrentItem(mActiveCountry);
                        countryName = mListYear.get(mActiveCountry).getName();

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed and dropped first, so at most one
                        // progress dialog is on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(UserTypePickerCustomActivity.this, (String) msg.obj);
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
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(UserTypePickerCustomActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class DataLoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The dialog is shown through the handler because this code runs off the main thread.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            String message = getString(R.string.error_code_message_unknown);

            String row;
            row = preferencesSettings.getString(SharedPrefsHelper.USER_TYPE, "");

            try {
                if (!TextUtils.isEmpty(row)) {
                    // parseRegion has already queued the success and dismiss messages when it
                    // returns true, so the thread can simply return.
                    if (parseRegion(row)) {
                        return;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                message = e1.getMessage();
            }

            try {
                // With no network, the thread shows a connection toast, closes the dialog and
                // stops without touching the stored value.
                if (!CommonUtils.isNetworkAvailable(UserTypePickerCustomActivity.this)) {
                    message = getString(R.string.connection_error);

                    Message msg1 = new Message();
                    msg1.what = SHOW_TOAST_MESSAGE;
                    msg1.obj = message;
                    myHandler.sendMessage(msg1);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // The stored value is reset to empty, and parseRegion then runs on that empty row. Its
            // own failure path sends the toast and closes the dialog.
            row = null;
            try {
                row = "";
                preferencesSettings.putString(SharedPrefsHelper.USER_TYPE, "");
            } catch (Exception e) {
                e.printStackTrace();
            }


            parseRegion(row);
        }
    }
    /**
     * Clears the static list, then parses resultInfo as a JSON object and reads its "user_type"
     * member as a JSON array of UserType. It returns true whenever the outer object parses, even
     * if "user_type" is absent or empty. For example, "{}" leaves the list empty and still returns
     * true. Success queues GET_CITY_SUCCESS; failure queues a toast with the exception message.
     * Either way, the progress dialog is then dismissed.
     */
    private boolean parseRegion(String resultInfo) {
        boolean flag = false;
        String message = getString(R.string.error_code_message_unknown);
        mListYear.clear();

        try {
            JSONObject result = new JSONObject(resultInfo);
            String proArr = result.optString("user_type");
            if (!TextUtils.isEmpty(proArr)) {
                List<UserType> prolist = JSON.parseArray(proArr, UserType.class);

                if (prolist != null) {
                    if (prolist.size() > 0) {
                        mListYear.addAll(prolist);
                    }
                }
            }

            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            message = e.getMessage();
        }

        if (flag) {
            myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
        } else {
            Message msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = message;
            myHandler.sendMessage(msg);
        }
        myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

        return flag;
    }
    /**
     * The wheel adapter for the user types
     */
    private class CountryWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Each row uses the country_item layout, with its text placed in the country_name view.
         */
        protected CountryWheelAdapter(Context context) {
            super(context, R.layout.country_item, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            // The count is read from the live static list, so the wheel reflects whatever
            // parseRegion last put there.
            return mListYear == null ? 0 : mListYear.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Rows show only the name; the value is used only in the result built in onClick.
            return mListYear.get(index).getName();
        }
    }
}

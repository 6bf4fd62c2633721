/*
 * Shows a full-width picker pinned to the bottom of the screen, with one wheel of ages "1" to
 * "120", and returns the chosen value to the caller. onCreate sets up the window, then either
 * posts GET_CITY_SUCCESS at once, when the static age list is already filled, or starts
 * YearLoadThread to fill it. The thread reaches the UI only through myHandler. It sends the
 * progress message, then success or a toast, then dismiss, in that order. The handler runs on the
 * main thread and binds the wheel to YearWheelAdapter there. Because the list is static, it is
 * filled once per process and reused by later launches.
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
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：年龄选择器
 */
public class AgePickerCustomActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for myHandler; GET_CITY_SUCCESS here signals that the age list is ready.
     */
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int GET_CITY_SUCCESS = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * Key under which onClick puts the chosen age string into the result Intent.
     */
    public static String INTENT_KEY_EXTRA = "extra";
    /**
     * Age labels shared by every instance and read live by the adapter; once filled they stay
     * filled, so later launches skip the load thread.
     */
    public static List<String> mListYear = new ArrayList<String>();
    /**
     * Initial selected index; entry i holds i + 1, so index 24 shows "25". Within this class it is
     * only read.
     */
    public static int mActiveCountry = 24;
    private TextView tvCancel, tvNext;
    private ProgressDialog mProgressDialog;
    /**
     * Age wheel
     */
    private AbstractWheel country;
    private String countryName;
    private boolean scrolling = false;
    /**
     * Built on the main thread while the activity is constructed, so every message, including
     * those sent from YearLoadThread, is handled on the UI thread where views may be touched.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CITY_SUCCESS:
                    try {
                        // The wheel is bound only after the list is ready, so its adapter reports
                        // the full item count from the start.
                        country = (AbstractWheel) findViewById(R.id.country);
                        country.setVisibleItems(3);
                        country.setViewAdapter(new YearWheelAdapter(AgePickerCustomActivity.this));
                        PrintLog.printLine("***country--select--" + mActiveCountry);


                        // Applied after the adapter is set so the index falls inside the 120
                        // items.
                        country.setCurrentItem(mActiveCountry);
                        countryName = mListYear.get(mActiveCountry);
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
                        mProgressDialog = CommonUtils.createProgressDialog(AgePickerCustomActivity.this, (String) msg.obj);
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
                        // msg.obj carries the error text collected by the load thread.
                        CommonUtils.showToast(AgePickerCustomActivity.this, msg.obj.toString());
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
        setContentView(R.layout.age_picker_custom_activity);
        Window window = getWindow();
        // Bottom gravity plus display width makes the picker span the bottom edge of the screen.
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

        // Skips loading when an earlier launch already filled the static list.
        if ((null != mListYear) && (mListYear.size() >= 1)) {
            myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
        } else {
            new YearLoadThread().start();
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
                    // Returns the label of the current item, e.g. index 24 gives "25", under
                    // INTENT_KEY_EXTRA with RESULT_OK.
                    intent.putExtra(INTENT_KEY_EXTRA, mListYear.get(country.getCurrentItem()));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载年数据
     */
    private class YearLoadThread extends Thread {
        /**
         * Runs off the UI thread and only posts messages; the sends go to one handler in order, so
         * the dialog appears before the wheel is bound and closes after it.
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

                // Appends without clearing; it runs only when onCreate found the list empty, which
                // yields exactly "1" through "120".
                for (int i = 1; i <= 120; i++) {
                    mListYear.add("" + i);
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
     * Adapter for ages
     */
    private class YearWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Constructor
         *
         * @param context the current context
         */
        protected YearWheelAdapter(Context context) {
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
}

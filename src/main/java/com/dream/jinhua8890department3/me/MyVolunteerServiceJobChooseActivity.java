/*
 * Lets the user pick one service type from a grid and submits a check-in carrying that type's
 * code. onCreate reads the check-in code, QR code, source flag and coordinates from the launching
 * intent, wires the back and submit buttons, and asks the handler to attach the grid adapter. The
 * grid shows the shared static list mListServerType and highlights the entry at choosePosition.
 * Submit starts SubmitThread, which sends the request off the UI thread and reports progress,
 * toasts and success only through myHandler messages. The list is cleared when the screen is left
 * by back or by a successful check-in.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.ServerType2;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.view.ExpandGridView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyVolunteerServiceJobChooseActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_submit)
    TextView tvSubmit;
    @BindView(R.id.gridview_dep)
    ExpandGridView gvDep;

    /**
     * Message codes for myHandler. SubmitThread and onCreate send one of these instead of touching
     * views, so the handler does the view work on the main thread.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int QD_SUCCESS = 5;

    public static String INTENT_KEY_FROM = "from";
    public static String INTENT_KEY_CODE = "code";
    public static String INTENT_KEY_QRCODE = "qrcode";
    public static String INTENT_KEY_LNG = "lng";
    public static String INTENT_KEY_LAT = "lat";
    /**
     * from defaults to 1, which selects the QR check-in path in SubmitThread. Any other value
     * selects the location check-in using lng and lat.
     */
    private int from = 1;
    private String code = "";
    private String qrCode = "";
    private double lng;
    private double lat;

    private ChooseAdapter adapter;
    private ProgressDialog mProgressDialog;
    /**
     * Static and public, so its contents outlive this activity. Within this class it is only read
     * and cleared, never filled.
     */
    public static List<ServerType2> mListServerType = new ArrayList<ServerType2>();
    private Resources resources;
    /**
     * Index into mListServerType of the selected entry. Starting at 0 means the first entry is
     * highlighted, and is submitted if the user taps nothing.
     */
    private int choosePosition = 0;


    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:

                    try {

                        // Any dialog already held is dismissed and replaced, so at most one
                        // progress dialog is kept. msg.obj must carry the message text.
                        if (mProgressDialog != null) {

                            if (mProgressDialog.isShowing()) {

                                mProgressDialog.dismiss();
                            }

                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils.createProgressDialog(MyVolunteerServiceJobChooseActivity.this, (String) msg.obj);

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
                    try{
                        // If msg.obj is null, toString throws and the catch swallows the
                        // exception, so no toast appears.
                        CommonUtils.showToast(MyVolunteerServiceJobChooseActivity.this, msg.obj.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case REFRESH_VIEW:
                    try{

                        // The first REFRESH_VIEW creates and attaches the adapter; later ones only
                        // redraw the grid from the current list.
                        if(adapter==null){
                            adapter = new ChooseAdapter();
                            gvDep.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case QD_SUCCESS:
                    try{
                        // Clearing the shared list before finishing means the next launch starts
                        // from an empty list. RESULT_OK tells the caller that the check-in went
                        // through.
                        mListServerType.clear();
                        setResult(RESULT_OK);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_volunteer_service_job_choose_activity);
        ButterKnife.bind(this);


        resources = getResources();

        try{
            // Missing string extras leave code and qrCode null. The numeric extras fall back to 1
            // for from and to 0 for both coordinates.
            code = getIntent().getStringExtra(INTENT_KEY_CODE);
            qrCode = getIntent().getStringExtra(INTENT_KEY_QRCODE);
            from = getIntent().getIntExtra(INTENT_KEY_FROM, 1);
            lng = getIntent().getDoubleExtra(INTENT_KEY_LNG, 0);
            lat = getIntent().getDoubleExtra(INTENT_KEY_LAT, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        initViews();

        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {

        tvTitle.setText("选择岗位");
        mTextViewBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {
                case R.id.textview_back:

                    // The shared list is emptied on back as well, matching what QD_SUCCESS does.
                    mListServerType.clear();
                    finish();

                    break;

                case R.id.textview_submit:

                    // The request runs on a separate thread, which reports back only through
                    // myHandler.
                    new SubmitThread().start();

                    break;

                default:
                    break;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == RESULT_OK) {

            switch (requestCode) {


                default:
                    break;
            }
        }
    }

    private class ViewHolder {

        private TextView tvDep;
    }

    private class ChooseAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list and an empty list both give zero cells.
            return mListServerType==null?0: mListServerType.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the list entry, since getView reads the
            // entry directly from mListServerType.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_volunteer_project_apply, null);
            }

            // A fresh holder is built on every call and is not attached to the view, so the text
            // view is looked up each time, including for recycled views.
            ViewHolder holder = new ViewHolder();
            holder.tvDep = (TextView)convertView.findViewById(R.id.textview_item_dep);

            try{
                final ServerType2 entity = mListServerType.get(position);
                holder.tvDep.setText(entity.getValue());

                // Only the cell at choosePosition gets the yellow background and white text. All
                // other cells are set to gray, which also undoes the styling on a recycled view.
                if(position==choosePosition){
                    holder.tvDep.setBackgroundResource(R.drawable.btn_yellow_corner);
                    holder.tvDep.setTextColor(getResources().getColor(R.color.white));
                }else {
                    holder.tvDep.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
                    holder.tvDep.setTextColor(getResources().getColor(R.color.left_menu_gray));
                }

                // Tapping a cell stores its position and redraws the grid, so exactly one cell
                // shows as chosen.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{

                            choosePosition = position;
                            ChooseAdapter.this.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Shared between SubmitThread and the response callbacks: the callbacks set them, and the
     * thread reads them afterwards to pick the toast text and to decide whether to finish.
     */
    String message = null;
    boolean success = false;

    private class SubmitThread extends Thread {

        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);

            // Reset so that text from an earlier submission is not shown again.
            message = null;

            try {

                // Without a network, the thread toasts the connection error, hides the dialog and
                // returns before any request is made.
                if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceJobChooseActivity.this)) {

                    message = resources.getString(R.string.connection_error);

                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            try {
                success = false;
                String type = "";
                // An empty list sends an empty type; otherwise the code of the chosen entry is
                // sent. For example, with three entries and the second one tapped, choosePosition
                // is 1 and get(1).getCode() is sent.
                if(mListServerType!=null&&mListServerType.size()>0){
                    type = mListServerType.get(choosePosition).getCode();
                }
                // When from is 1 the request carries the QR code; any other value sends the
                // coordinates instead.
                if(1==from){
                    ApiClient.zyzCheckIn(account, password, code, qrCode, type, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            try{

                                PrintLog.printLine("*****onSuccess="+response.toString());
                                if(response!=null){

                                    // Only a status of "1", compared ignoring case, counts as
                                    // success. In both branches the server's message text becomes
                                    // the toast.
                                    if("1".equalsIgnoreCase(response.optString("status"))){

                                        success = true;
                                        message = response.optString("message");

                                    }else{
                                        message = response.optString("message");
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            PrintLog.printLine("*****onFaile="+responseString);
                            // On failure the raw response body becomes the message, and success
                            // stays false.
                            message = responseString;

                        }

                    });
                }else{
                    ApiClient.checkInLocation(account, password, code, lng, lat, type, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                PrintLog.printLine("*****onSuccess=" + response.toString());

                                if (response != null) {

                                    if ("1".equalsIgnoreCase(response.optString("status"))) {

                                        success = true;
                                        message = response.optString("message");

                                    } else {

                                        message = response.optString("message");
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            PrintLog.printLine("*****onFaile=" + responseString);
                            message = responseString;
                        }
                    });
                }


            } catch (Exception e) {

                e.printStackTrace();
                // An exception while building or sending the request replaces the message with the
                // generic unknown-error text.
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // The toast is always sent, then QD_SUCCESS if success is set, then the dismiss. The
            // handler runs them in this order, so on success the screen finishes before the dialog
            // is dismissed.
            msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = message;
            myHandler.sendMessage(msg);

            if(success){
                myHandler.sendEmptyMessage(QD_SUCCESS);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}

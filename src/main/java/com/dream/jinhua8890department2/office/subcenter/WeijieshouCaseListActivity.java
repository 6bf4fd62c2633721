/*
 * Shows a pageable, searchable list of appeals loaded from the server, and lets the user accept
 * the pending cases in one step. Two worker threads, LoadCasesTask and OneKeyReceiveTask, call the
 * API and reach the UI only by posting what-codes to myHandler. The handler shows or dismisses the
 * progress dialog, shows toasts, builds or refreshes the adapter, and resets the list. The
 * threads, the handler and the click code share mListAppeals, page, status, keywords, message and
 * success. Pull-down, search and an OK result from the detail screen reset page to 1 and reload,
 * while pull-up asks for the next page with the same filters.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Appeal;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class WeijieshouCaseListActivity extends BaseActivity implements View.OnClickListener {
    
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @BindView(R.id.textview_search)
    TextView tvSearch;
    @BindView(R.id.edittext_keyword)
    EditText etKeyword;
    @BindView(R.id.spinner_status)
    Spinner mSpinnerStatus;
    @BindView(R.id.textview_one_key_receive)
    TextView tvOneKeyReceive;
    
    
    
    private ProgressDialog mProgressDialog;
    private Resources resources;

    /**
     * The adapter wraps this same list instance. clear and addAll here change what the list shows
     * once notifyDataSetChanged runs on the main thread.
     */
    private List<Appeal> mListAppeals = new ArrayList<Appeal>();

    private AppealAdapter appealAdapter ; 
    
    // 状态 
    private String status = "0", keywords = "";
    
    /**
     * Starts at 1 and rises by one only when a request returns a non-empty page, so it always
     * names the next page to fetch.
     */
    private int page =1 ; // 当前页
    
    public static String INTENT_KEY_FROM = "from" ;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weijieshou_case_list_activity);
        // Binding has to come before initViews, which sets listeners and text on the bound views.
        ButterKnife.bind(this) ;
        resources = getResources();
        initViews();
        
        // The spinner's entries come from a string array; the selected index, not its label, is
        // what gets sent as the status.
        statuAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.weijieshou_case_state));
        statuAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerStatus.setAdapter(statuAdapter);
        
        mSpinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                
                // Choosing an entry only records it and starts no request, so it takes effect on
                // the next search or pull. For example, the third entry sets status to "2".
                status = arg2 + "";
                
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    private ArrayAdapter<String> statuAdapter ;
    
    
    
    /**
     * Wires the back, search and one-key buttons to onClick and sets both pull directions of the
     * list to start a LoadCasesTask.
     */
    private void initViews(){
        tvBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.main_func_1_label)) ;
        
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---clear");
                // Pull-down clears the rows and detaches the adapter, so the REFRESH_VIEW that
                // ends the load builds a new adapter around the refilled list.
                mListAppeals.clear();
                if(appealAdapter!= null){
                    appealAdapter.notifyDataSetChanged();
                    appealAdapter = null ;
                    mPullRefreshListView.setAdapter(null) ;
                }
                page = 1;
                new LoadCasesTask().start();
            }
            
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");
                // Pull-up keeps the rows and page, which already points past the last page that
                // arrived, so new rows are appended.
                new LoadCasesTask().start() ;
            }
        });
        
        tvSearch.setOnClickListener(this);
        tvOneKeyReceive.setOnClickListener(this);
    }
    


    /**
     * Every branch runs inside one try block, so an exception from a click is printed and the
     * screen stays open.
     */
    @Override
    public void onClick(View v) {
        try{
            Intent intent = new Intent();
            switch (v.getId()) {
            
            case R.id.textview_back:
                finish();
                break;
                
            case R.id.textview_search:
                // The keyword is captured at click time and reused by later pulls until the next
                // search. Search keeps the adapter, told of the cleared list at once.
                keywords = etKeyword.getText().toString();
                mListAppeals.clear();
                if(appealAdapter != null){
                    appealAdapter.notifyDataSetChanged();
                }
                page = 1 ;
                new LoadCasesTask().start(); 
                break;
            case R.id.textview_one_key_receive:
                // Starts the one-key accept without clearing the list; the list is cleared only
                // once the handler gets ONE_KEY_RECEIVER_SUCCESS.
                new OneKeyReceiveTask().start();
                break;
           
            default:
                break;
            }
        
        }catch(Exception e){
            e.printStackTrace() ;
        }
    }

    /**
     * 一键接收
     */
    private class OneKeyReceiveTask extends Thread{
        /**
         * Posts a dialog, checks the network, submits the accept request and then always posts a
         * toast and a dismiss. The shared success flag decides whether the list is cleared.
         */
        @Override
        public void run() {
            super.run();
            
         // 获取数据 
            Message dialogMessage = new Message() ;
            dialogMessage.what = SHOW_PROGRESS_DIALOG ;
            dialogMessage.obj = resources.getString(R.string.progress_message_get_data) ; 
            myHandler.sendMessage(dialogMessage);
            
            // message and success are fields shared with LoadCasesTask, so both are reset here so
            // that text from an earlier run is not shown.
            message = null ;
            
            try{
                // When offline, this branch also posts REFRESH_VIEW so a pull gesture in progress
                // stops spinning before the thread returns.
                if(!CommonUtils.isNetworkAvailable(WeijieshouCaseListActivity.this)){
                    message = resources.getString(R.string.connection_error);
                    Message toastMessage = new Message() ;
                    toastMessage.what = SHOW_TOAST_MESSAGE ;
                    toastMessage.obj = message ;
                    myHandler.sendMessage(toastMessage);
                    myHandler.sendEmptyMessage(REFRESH_VIEW) ;
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG) ;
                    return ;
                }
            }catch(Exception e){
                e.printStackTrace() ;
            }
            
            try{
                // success is set to true only inside onSuccess when the status field is "1"; a
                // non-"1" status takes the server's message instead.
                success = false ;
                ApiClient.submitBgFinish("YOUR_API_KEY", username, password, new JsonHttpResponseHandler(){
                    
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                String status = response.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true ;
                                    message = "接收成功！" ;
                                } else {
                                    message = response.optString("message") ;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // Any HTTP failure gets a generic error text, and success stays false.
                        message = getString(R.string.error_unknow);
                    }

                });
            }catch(Exception e){
                e.printStackTrace() ;
                message = resources.getString(R.string.error_code_message_unknown) ;
            }
            
            // The toast goes out whatever the outcome. If message is still null, toString throws
            // inside the handler, the catch there swallows it, and no toast appears.
            Message toastMessage = new Message() ;
            toastMessage.what = SHOW_TOAST_MESSAGE ;
            toastMessage.obj = message ;
            myHandler.sendMessage(toastMessage);
            
                // 成功 
                if(success){
                    Message clearMessage = new Message() ;
                    clearMessage.what = ONE_KEY_RECEIVER_SUCCESS ;
                    myHandler.sendMessage(clearMessage);
                }
            
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG) ;
            
        }
    }
    
    
    /**
     * 加载列表 
     */
    private class LoadCasesTask extends Thread{
        @Override
        public void run() {
            super.run();
            
         // 获取数据 
            Message dialogMessage = new Message() ;
            dialogMessage.what = SHOW_PROGRESS_DIALOG ;
            dialogMessage.obj = resources.getString(R.string.progress_message_get_data) ; 
            myHandler.sendMessage(dialogMessage);
            
            message = null ;
            
            try{
                if(!CommonUtils.isNetworkAvailable(WeijieshouCaseListActivity.this)){
                    message = resources.getString(R.string.connection_error);
                    Message toastMessage = new Message() ;
                    toastMessage.what = SHOW_TOAST_MESSAGE ;
                    toastMessage.obj = message ;
                    myHandler.sendMessage(toastMessage);
                    myHandler.sendEmptyMessage(REFRESH_VIEW) ;
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG) ;
                    return ;
                }
            }catch(Exception e){
                e.printStackTrace() ;
            }
            
            try{
                success = false ;
                ApiClient.queryPendingBg("YOUR_API_KEY", username, password, keywords, status, page + "", new JsonHttpResponseHandler(){
                    
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                String status = response.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true ;
                                    String listJson = response.optString("showlist");
                                    // A missing showlist and the literal text "null" are both
                                    // treated as no rows.
                                    if(!TextUtils.isEmpty(listJson) && !"null".equalsIgnoreCase(listJson)){
                                        List<Appeal> list = JSON.parseArray(listJson, Appeal.class) ;
                                        // An empty page adds nothing and leaves page unchanged, so
                                        // the next pull-up asks for the same page again. For
                                        // example, after pages 1 and 2 have arrived page is 3, and
                                        // an empty reply keeps it at 3.
                                        if(list !=null && list.size()>0){
                                            // The rows, the page and the adapter change together
                                            // on the main thread, which lays the list out.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mListAppeals.addAll(list) ;
                                                    page ++ ;
                                                    if(appealAdapter != null){
                                                        appealAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    message = response.optString("message") ;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        message = getString(R.string.error_unknow);
                    }

                });
            }catch(Exception e){
                e.printStackTrace() ;
                message = resources.getString(R.string.error_code_message_unknown) ;
            }
            
            // A successful reply with no rows still counts as success, so no toast is shown.
            if(!success){
                Message toastMessage = new Message() ;
                toastMessage.what = SHOW_TOAST_MESSAGE ;
                toastMessage.obj = message ;
                myHandler.sendMessage(toastMessage);
            }
            
            // refresh listview 
            myHandler.sendEmptyMessage(REFRESH_VIEW) ;
            
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG) ;
            
        }
    }
    
    /**
     * Written by both task types and by their response callbacks, then read by the thread to
     * choose the toast and follow-up messages.
     */
    String message = null;
    boolean success = false ;
    
    /**
     * What-codes that the worker threads post; each one is handled by a case in myHandler.
     */
    private static final int REFRESH_VIEW = 1 ; 
    private static final int SHOW_PROGRESS_DIALOG = 2 ;
    private static final int DISMISS_PROGRESS_DIALOG = 3 ;
    private static final int SHOW_TOAST_MESSAGE = 4 ;
    private static final int ONE_KEY_RECEIVER_SUCCESS = 5 ;
    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on the main thread, where views may be touched.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case REFRESH_VIEW:
                try{
                    // The adapter is null on first load and after any reset that detached it; in
                    // those cases it is created around mListAppeals, otherwise the existing one is
                    // notified.
                    if(appealAdapter == null){
                        appealAdapter = new AppealAdapter(mListAppeals) ;
                        mPullRefreshListView.setAdapter(appealAdapter) ;
                    } else{
                        appealAdapter.notifyDataSetChanged() ;
                    }
                    
                    mPullRefreshListView.onRefreshComplete() ;
                }catch(Exception e){
                    e.printStackTrace() ;
                }
                
                break;
                
            case SHOW_PROGRESS_DIALOG:
                try{
                    // Any dialog still showing is dismissed and dropped first, so at most one
                    // dialog from this screen is open. A later DISMISS closes whichever dialog was
                    // created last.
                    if(mProgressDialog != null){
                        if(mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = null ;
                    }
                    mProgressDialog = CommonUtils.createProgressDialog(WeijieshouCaseListActivity.this, (String)msg.obj) ;
                    mProgressDialog.show();
                }catch(Exception e){
                    e.printStackTrace();
                } 
                break;
                
            case DISMISS_PROGRESS_DIALOG:
                try{ 
                    if(mProgressDialog!= null && mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case SHOW_TOAST_MESSAGE:
                try{
                    // Shows msg.obj as text; a null obj throws here and is caught.
                    CommonUtils.showToast(WeijieshouCaseListActivity.this, msg.obj.toString()) ;
                }catch(Exception e){
                    e.printStackTrace();
                }
                break ;
                
            case ONE_KEY_RECEIVER_SUCCESS:
                try{
                    // Clears the rows, detaches the adapter and sets page to 1, the same reset a
                    // pull-down does but without starting a load.
                    mListAppeals.clear();
                    if(appealAdapter!= null){
                        appealAdapter.notifyDataSetChanged();
                        appealAdapter = null ;
                        mPullRefreshListView.setAdapter(null) ;
                    }
                    page = 1;
                }catch(Exception e){
                    e.printStackTrace() ;
                }
                break ;
            }
        };
    }; 
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(RESULT_OK == resultCode){
            switch(requestCode){
            case 1:
                try{
                    
                    mListAppeals.clear();
                    if(appealAdapter!= null){
                        appealAdapter.notifyDataSetChanged();
                        appealAdapter = null ;
                        mPullRefreshListView.setAdapter(null) ;
                    }
                    page = 1;
                    new LoadCasesTask().start(); 
                }catch(Exception e){
                    e.printStackTrace() ;
                }
                break ;
            }
        }
    }

    /**
     * 列表适配器 
     */
    private class AppealAdapter extends BaseAdapter {
        
        /**
         * The constructor receives mListAppeals itself, so rows added to or cleared from that list
         * show here after a notify.
         */
        private List<Appeal> appeals ; 
        
        public AppealAdapter(List<Appeal> appeals){
            this.appeals = appeals ;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return appeals == null ? 0: appeals.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position number rather than the Appeal at that position.
            return position ;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.list_item_weijieshou_case, null);
            }
            
            AppealViewHolder holder = new AppealViewHolder() ;
            holder.tvId = (TextView) convertView.findViewById(R.id.item_textview_id) ;
            holder.ivState1 = (ImageView) convertView.findViewById(R.id.item_imageview_state1) ;
            holder.ivState2 = (ImageView) convertView.findViewById(R.id.item_imageview_state2) ;
            holder.ivState3 = (ImageView) convertView.findViewById(R.id.item_imageview_state3) ;
            holder.tvName = (TextView) convertView.findViewById(R.id.item_textview_name) ;
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_textview_time) ;
            holder.tvBjsx = (TextView) convertView.findViewById(R.id.item_textview_bjsx) ;
            holder.tvBjsx2 = (TextView) convertView.findViewById(R.id.item_textview_bjsx2) ;
            holder.tvContent = (TextView) convertView.findViewById(R.id.item_textview_content) ;
            
            try{
                // An index outside the list or a failure while filling a row is caught below, and
                // the view is returned as it stands.
                final Appeal a = appeals.get(position) ;
                
                holder.tvId.setText(a.getTranid());
                holder.tvName.setText(a.getName());
                holder.tvTime.setText(a.getHtime());
                holder.tvContent.setText(a.getHcontent()); 
                String bjsx = a.getBjsx();
                if(!TextUtils.isEmpty(bjsx) && !"null".equalsIgnoreCase(bjsx)){
                    // bjsx is split on "&": the first part goes to tvBjsx and the rest to tvBjsx2.
                    // For example, "A&B&C" gives "A" and "B\n C". With four or more parts, tvBjsx2
                    // is not set in this call.
                    String[] bjsxs = bjsx.split("&");
                    if(bjsxs != null){
                        holder.tvBjsx.setText(bjsxs[0]);
                        if(bjsxs.length == 1){
                            holder.tvBjsx2.setText("");
                        } else if(bjsxs.length == 2){
                            holder.tvBjsx2.setText(bjsxs[1]);
                        } else if(bjsxs.length == 3){
                            holder.tvBjsx2.setText(bjsxs[1] + "\n " + bjsxs[2]);
                        }
                        
                    }
                } else{
                    // A missing bjsx or the text "null" blanks both fields.
                    holder.tvBjsx.setText("");
                    holder.tvBjsx2.setText("");
                }
                
                // Each state icon shows only when its flag equals "1"; any other value, including
                // null, hides it, since the literal is the receiver of equalsIgnoreCase.
                if("1".equalsIgnoreCase(a.getStatus1())){
                    holder.ivState1.setVisibility(View.VISIBLE) ;
                } else{
                    holder.ivState1.setVisibility(View.GONE) ;
                }
                
                if("1".equalsIgnoreCase(a.getStatus2())){
                    holder.ivState2.setVisibility(View.VISIBLE) ;
                } else{
                    holder.ivState2.setVisibility(View.GONE) ;
                }
                if("1".equalsIgnoreCase(a.getStatus3())){
                    holder.ivState3.setVisibility(View.VISIBLE) ;
                } else{
                    holder.ivState3.setVisibility(View.GONE) ;
                }
                
                // Tapping a row opens the detail screen with that row's tranid, under request code
                // 1, which onActivityResult handles.
                convertView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        try{
                            Intent intent = new Intent() ;
                            intent.setClass(WeijieshouCaseListActivity.this, WeijieshouCaseDetailActivity.class) ;
                            intent.putExtra(WeijieshouCaseDetailActivity.INTENT_KEY_TRANID, a.getTranid()) ;
                            startActivityForResult(intent, 1) ;
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                
            }catch(Exception e){
                e.printStackTrace() ;
            }
            return convertView;
        }
    }
    
    /**
     * Holds one row's child views for the span of a single getView call.
     */
    private class AppealViewHolder{
        private TextView tvId ;
        private ImageView ivState1 ;
        private ImageView ivState2 ;
        private ImageView ivState3 ;
        private TextView tvName ;
        private TextView tvTime ;
        private TextView tvBjsx ;
        private TextView tvBjsx2 ;
        private TextView tvContent ;
    }
    
    
}

/*
 * Shows two volunteer ranking lists, one monthly and one yearly, in pull-to-refresh list views
 * that two tabs switch between. Each load runs on a RankingLoadThread, which calls
 * ApiClient.getServiceBanners with range type 1 or 2. The thread posts progress, toast, refresh
 * and dismiss messages to myHandler on the main thread. Parsed rows are appended to mListMonth or
 * mListYear on the UI thread, and the matching page counter is advanced. The REFRESH_VIEW message
 * creates each adapter lazily over those same list objects, so the adapters read whatever the
 * lists currently contain. The message and success fields are shared between the load threads and
 * their response callbacks.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.VolunteerRanking;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class VolunteerRankingListActivity extends BaseActivity implements View.OnClickListener
{
    public static String INTENT_KEY_RESULT = "result";
    /**
     * The four message codes sent to myHandler. The load thread posts them in this order:
     * SHOW_PROGRESS_DIALOG first, an optional SHOW_TOAST_MESSAGE, then REFRESH_VIEW and
     * DISMISS_PROGRESS_DIALOG.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * Each SHOW_PROGRESS_DIALOG message replaces this dialog with a new one;
     * DISMISS_PROGRESS_DIALOG hides it but keeps the reference.
     */
    private ProgressDialog mProgressDialog;
    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.pull_refresh_list_month)
    PullToRefreshListView pullRefreshListMonth;
    private RankingAdapter adapterMonth;
    /**
     * The monthly adapter reads this same list object, so rows are only ever cleared or appended
     * in place and the list is never replaced.
     */
    private List<VolunteerRanking> mListMonth = new ArrayList<>();
    /**
     * Set back to the start page on pull-down, and when the month tab opens with no rows. It is
     * advanced by one for each non-empty batch that gets appended.
     */
    private int pageMonth = MyApplication.DEFAULT_PAGE_START;
    private List<VolunteerRanking> mListYear = new ArrayList<>();
    private int pageYear = MyApplication.DEFAULT_PAGE_START;
    @BindView(R.id.textview_tab_month)
    TextView textviewTabMonth;
    @BindView(R.id.textview_tab_year)
    TextView textviewTabYear;
    @BindView(R.id.pull_refresh_list_year)
    PullToRefreshListView pullRefreshListYear;
    private Resources resources;
    /**
     * Null until the first REFRESH_VIEW message, and set back to null by a pull-down on the year
     * list so that the next refresh builds a new adapter.
     */
    private RankingAdapter adapterYear;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_ranking_list_activity);
        ButterKnife.bind(this);
        resources = getResources();
        initViews();
        // The month list is shown first, so only the monthly ranking (type 1) is loaded at start.
        // The year list loads the first time its tab is opened.
        pullRefreshListYear.setVisibility(View.GONE);
        new RankingLoadThread(1).start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void initViews()
    {
        tvTitle.setText("志愿服务榜");
        mTextViewBack.setOnClickListener(this);
        textviewTabMonth.setOnClickListener(this);
        textviewTabYear.setOnClickListener(this);

        // In this mode only pull-down gestures are enabled, so the pull-up callback below runs
        // only if the mode is changed to include the end of the list.
        pullRefreshListMonth.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListMonth.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                PrintLog.printLine("*******pull down to refresh---clear");
                // Clears the rows and notifies the adapter before detaching it, so the list view
                // sees zero rows rather than stale ones. The next REFRESH_VIEW then attaches a new
                // adapter over the same cleared list.
                mListMonth.clear();
                if (null != adapterMonth)
                {
                    adapterMonth.notifyDataSetChanged();
                    adapterMonth = null;
                    pullRefreshListMonth.setAdapter(null);
                }
                pageMonth = MyApplication.DEFAULT_PAGE_START;
                new RankingLoadThread(1).start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Appends the next batch to the existing rows without clearing them or resetting
                // the page.
                PrintLog.printLine("*******pull down to refresh---add");
                new RankingLoadThread(1).start();
            }
        });

        pullRefreshListYear.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListYear.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                PrintLog.printLine("*******pull down to refresh---clear");
                mListYear.clear();
                if (null != adapterYear)
                {
                    adapterYear.notifyDataSetChanged();
                    adapterYear = null;
                    pullRefreshListYear.setAdapter(null);
                }
                pageYear = MyApplication.DEFAULT_PAGE_START;
                new RankingLoadThread(2).start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                PrintLog.printLine("*******pull down to refresh---add");
                new RankingLoadThread(2).start();
            }
        });
    }

    /**
     * The back view closes the screen. Each tab first resets both tabs, then highlights itself in
     * blue with an underline and shows its own list. A tab loads only when its list has no rows,
     * so switching back and forth keeps the pages already fetched. For example, opening the year
     * tab the first time starts a type 2 load, while returning to a month tab that already has
     * rows starts none.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_tab_month:
                    resetTab();
                    textviewTabMonth.setTextColor(getResources().getColor(R.color.color_blue));
                    textviewTabMonth.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources
                            ().getDrawable(R.drawable.line_blue));
                    pullRefreshListMonth.setVisibility(View.VISIBLE);
                    if (null == mListMonth || mListMonth.size() < 1)
                    {
                        pageMonth = MyApplication.DEFAULT_PAGE_START;
                        new RankingLoadThread(1).start();
                    }
                    break;
                case R.id.textview_tab_year:
                    resetTab();
                    textviewTabYear.setTextColor(getResources().getColor(R.color.color_blue));
                    textviewTabYear.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources
                            ().getDrawable(R.drawable.line_blue));
                    pullRefreshListYear.setVisibility(View.VISIBLE);
                    if (null == mListYear || mListYear.size() < 1)
                    {
                        pageYear = MyApplication.DEFAULT_PAGE_START;
                        new RankingLoadThread(2).start();
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns both tabs black, gives both a transparent underline and hides both lists. The caller
     * then highlights one tab and shows its list.
     */
    private void resetTab()
    {
        textviewTabMonth.setTextColor(getResources().getColor(R.color.black));
        textviewTabYear.setTextColor(getResources().getColor(R.color.black));
        pullRefreshListMonth.setVisibility(View.GONE);
        pullRefreshListYear.setVisibility(View.GONE);
        textviewTabMonth.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources()
                .getDrawable(R.drawable.line_blue_tra));
        textviewTabYear.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources()
                .getDrawable(R.drawable.line_blue_tra));
    }

    /**
     * Holds the row's child views. A new holder is built on every getView call and is not stored
     * on the row.
     */
    private class ViewHolder
    {
        private TextView nameView;
        private TextView totalView;
        private TextView subView;
        private ImageView iconView;
        private TextView sortView;
    }

    /**
     * Reads rows directly from the list passed in, by reference, so appending to that list and
     * calling notifyDataSetChanged is enough to show new rows.
     */
    private class RankingAdapter extends BaseAdapter
    {
        private List<VolunteerRanking> list;

        RankingAdapter(List<VolunteerRanking> list)
        {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return null == list ? 0 : list.size();
        }

        @Override
        public Object getItem(int i)
        {
            // Returns the position itself rather than the row object; getItemId does the same.
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(final int i, View v, ViewGroup viewGroup)
        {
            // Reuses a recycled row view when one is given. Otherwise it inflates a new row with
            // no parent.
            if (v == null)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.volunteer_ranking_list_item, null);
            }
            final ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.item_textview_name);
            holder.totalView = (TextView) v.findViewById(R.id.item_textview_total);
            holder.subView = (TextView) v.findViewById(R.id.item_textview_sub);
            holder.iconView = (ImageView) v.findViewById(R.id.item_imageview_icon);
            holder.sortView = (TextView) v.findViewById(R.id.item_tv_sort);
            try
            {
                // Any exception while filling the row is printed, and the row is returned with
                // only the fields set so far.
                VolunteerRanking item = list.get(i);
                String name = item.getXm();
                // Null or empty name, service time and rank values are all shown as empty text.
                if (TextUtils.isEmpty(name))
                {
                    name = "";
                }
                holder.nameView.setText(name);
                String totalTime = item.getFwsc();
                if (TextUtils.isEmpty(totalTime))
                {
                    totalTime = "";
                }
                holder.totalView.setText(totalTime);
                String sort = item.getPm();
                if (TextUtils.isEmpty(sort))
                {
                    sort = "";
                }
                holder.sortView.setText(sort);
                String icon = item.getTx();
                // An empty icon URL, or the literal text "null" in any letter case, shows the
                // default avatar. The same avatar is also the placeholder passed to the image
                // loader options.
                if (!TextUtils.isEmpty(icon) && !"null".equalsIgnoreCase(icon))
                {
                    ImageLoader.getInstance().displayImage(icon, holder.iconView, ImageOptionsFactory.getOptions(R.drawable
                            .avatar), ImageOptions.getLoadingListener());
                }
                else
                {
                    holder.iconView.setImageResource(R.drawable.avatar);
                }

                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Shared by every RankingLoadThread and its response callbacks. Each new load resets message
     * to null and success to false before making its request.
     */
    String message = null;
    boolean success = false;

    private class RankingLoadThread extends Thread
    {
        /**
         * Any value other than 1 is stored in the year list when the response arrives.
         */
        int rangeType;//排行类型：1，月排行，2，年排行

        public RankingLoadThread(int rangeType)
        {
            this.rangeType = rangeType;
        }

        @Override
        public void run()
        {
            // Asks the main thread to show the progress dialog before any network work begins.
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            message = null;
            //检查网络连接是否可用
            try
            {
                // With no network, it posts the connection error toast, REFRESH_VIEW and dismiss,
                // and then returns. REFRESH_VIEW is needed here so that onRefreshComplete stops a
                // pull animation that is still running.
                if (!CommonUtils.isNetworkAvailable(VolunteerRankingListActivity.this))
                {
                    message = resources.getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            //开始连接网络
            try
            {
                success = false;
                // The range type chooses the monthly or yearly ranking. The response arrives
                // through the handler callbacks below.
                ApiClient.getServiceBanners(rangeType, new JsonHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject resultJSON)
                    {
                        try
                        {
                            PrintLog.printLine("*****onSuccess=" + resultJSON.toString());
                            if (null != resultJSON)
                            {
                                // Only a status of "1" counts as success. Any other status leaves
                                // success false and stores the server's message text for the
                                // toast.
                                String status = resultJSON.optString("status");
                                if ("1".equalsIgnoreCase(status))
                                {//only deal with success
                                    success = true;
                                    // The "showlist" value is a JSON array string, which fastjson
                                    // parses into VolunteerRanking objects. An empty value or the
                                    // literal "null" adds nothing.
                                    String showList = resultJSON.optString("showlist");
                                    if (!TextUtils.isEmpty(showList) && !"null".equalsIgnoreCase(showList))
                                    {
                                        List<VolunteerRanking> result = JSON.parseArray(showList, VolunteerRanking
                                                .class);
                                        // An empty batch leaves both the rows and the page counter
                                        // unchanged.
                                        if (null != result && result.size() > 0)
                                        {
                                            // The rows, the page and the adapter change together
                                            // on the main thread, which lays the list out.
                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    // For example, a first monthly batch of 10 rows
                                                    // makes mListMonth hold 10 rows and moves pageMonth
                                                    // from DEFAULT_PAGE_START to one past it.
                                                    if (1 == rangeType)
                                                    {
                                                        mListMonth.addAll(result);
                                                        pageMonth++;
                                                        if (null != adapterMonth)
                                                        {
                                                            adapterMonth.notifyDataSetChanged();
                                                        }
                                                    }
                                                    else
                                                    {
                                                        mListYear.addAll(result);
                                                        pageYear++;
                                                        if (null != adapterYear)
                                                        {
                                                            adapterYear.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                                else
                                {
                                    message = resultJSON.optString("message");
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // On failure the toast text is the raw response body.
                        message = responseString;
                    }

                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // If the request call itself throws, the toast uses the generic unknown-error
                // string.
                message = resources.getString(R.string.error_code_message_unknown);
            }
            // A toast is posted only when success is still false at this point. The text is
            // whatever the callbacks or the catch above last stored in message.
            if (!success)
            {
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }
            // Messages are handled in the order they are posted, so the lists refresh before the
            // progress dialog is dismissed.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Created during construction with the no-argument constructor, so it handles messages on the
     * thread that built the activity. Every UI change posted by the load threads runs there.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case REFRESH_VIEW:
                    try
                    {
                        // Both adapters are created or notified whichever range was loaded, and
                        // both pull animations are ended. A load of either range therefore settles
                        // both lists.
                        if (null == adapterMonth)
                        {
                            adapterMonth = new RankingAdapter(mListMonth);
                            pullRefreshListMonth.setAdapter(adapterMonth);
                        }
                        else
                        {
                            adapterMonth.notifyDataSetChanged();
                        }
                        if (null == adapterYear)
                        {
                            adapterYear = new RankingAdapter(mListYear);
                            pullRefreshListYear.setAdapter(adapterYear);
                        }
                        else
                        {
                            adapterYear.notifyDataSetChanged();
                        }
                        pullRefreshListMonth.onRefreshComplete();
                        pullRefreshListYear.onRefreshComplete();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try
                    {
                        // Dismisses any dialog that is still open before creating a new one, so
                        // overlapping loads never stack more than one dialog.
                        if (mProgressDialog != null)
                        {
                            if (mProgressDialog.isShowing())
                            {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(VolunteerRankingListActivity.this, (String) message.obj);
                        mProgressDialog.show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try
                    {
                        // Hides the current dialog only if it is showing; the reference is kept
                        // until the next SHOW_PROGRESS_DIALOG replaces it.
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try
                    {
                        // The toast text comes from the message object's string value.
                        CommonUtils.showToast(VolunteerRankingListActivity.this, message.obj.toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

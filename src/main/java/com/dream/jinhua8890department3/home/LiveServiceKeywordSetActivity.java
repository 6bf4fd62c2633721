/*
 * Runs a keyword search screen with two sources of keywords: hot keywords from the server, shown
 * in a grid, and up to ten recent local keywords, shown in a list. onCreate binds the views, wires
 * the listeners and starts FetchDataThread. That thread loads the history from preferences, then
 * fills the hot list from the cached response when offline or through ApiClient.getShKey
 * otherwise. The thread never touches views itself: it posts codes to myHandler, which shows or
 * dismisses the progress dialog, shows toasts and refreshes both adapters. Typing a keyword, or
 * tapping a hot or local entry, opens LiveServiceCompanyListActivity with that keyword and
 * finishes this screen; only typed keywords are added to the history.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.ListBaseAdapter;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Keyword;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.view.ExpandGridView;
import com.dream.jinhua8890department3.view.ExpandListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @description 生活服务-关键字设置
 */
public class LiveServiceKeywordSetActivity extends BaseActivity implements OnClickListener {
    // 布局
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.imageview_search)
    ImageView ivSearch;
    @BindView(R.id.edittext_keyword)
    EditText etKeyword;
    @BindView(R.id.gridview)
    ExpandGridView gridView;
    @BindView(R.id.listview)
    ExpandListView listView;
    @BindView(R.id.textview_clear)
    TextView tvClear;

    /**
     * Message codes understood by myHandler; FetchDataThread sends them in the order show
     * progress, optional toast, refresh, dismiss.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Both adapters are created lazily on the first REFRESH_VIEW and are given the two list fields
     * themselves, so later changes to those lists show after notifyDataSetChanged.
     */
    private HotKeywordAdapter myAdapter;
    private LocalKeywordAdapter adapterLocal;
    private List<Keyword> mListKeywordHot = new ArrayList<Keyword>();
    /**
     * Local history, newest at index 0 and capped at ten entries; it mirrors the comma-joined
     * string stored under CONVENIENCE_KEYWORD_LOCAL.
     */
    private List<String> mListLocal = new ArrayList<String>();

    private ProgressDialog mProgressDialog;

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread; this is
     * how FetchDataThread updates views from its own thread.
     */
    private Handler myHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    // Any earlier dialog is dismissed and dropped first so only one is on screen; msg.obj
	    // carries the dialog text.
	    case SHOW_PROGRESS_DIALOG:
		try {
		    if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
			    mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		    }
		    mProgressDialog = CommonUtils.createProgressDialog(LiveServiceKeywordSetActivity.this, (String) msg.obj);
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

	    case REFRESH_VIEW:
		try {
		    // On the first refresh the adapters are created and attached; on later refreshes they
		    // are only notified, because they already read the shared lists.
		    if (myAdapter == null) {
			myAdapter = new HotKeywordAdapter(LiveServiceKeywordSetActivity.this, mListKeywordHot);
			gridView.setAdapter(myAdapter);
		    } else {
			myAdapter.notifyDataSetChanged();
		    }
		    if (adapterLocal == null) {
			adapterLocal = new LocalKeywordAdapter(LiveServiceKeywordSetActivity.this, mListLocal);
			listView.setAdapter(adapterLocal);
		    } else {
			adapterLocal.notifyDataSetChanged();
		    }
		    // INVISIBLE hides an empty history list but keeps its space in the layout.
		    if (mListLocal.size() > 0) {
			listView.setVisibility(View.VISIBLE);
		    } else {
			listView.setVisibility(View.INVISIBLE);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		break;

	    case SHOW_TOAST_MESSAGE:
		try {
		    // A null msg.obj throws here; the catch swallows it and no toast appears.
		    CommonUtils.showToast(LiveServiceKeywordSetActivity.this, msg.obj.toString());
		} catch (Exception e) {
		    e.printStackTrace();
		}
		break;
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// ButterKnife.bind must come before initViews, which sets listeners on the bound fields, and
	// before the thread, whose refresh uses gridView and listView.
	setContentView(R.layout.live_service_keyword_set_activity);
	// 初始化注入
	ButterKnife.bind(this);
	initViews();
	FetchDataThread myThread = new FetchDataThread();
	myThread.start();
    }

    private void initViews() {
	// 注册监听
	tvBack.setOnClickListener(this);
	ivSearch.setOnClickListener(this);
	tvClear.setOnClickListener(this);

	etKeyword.setOnEditorActionListener(new OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean res = false;
		// Only the Done action is handled; any other action returns false so the editor keeps its
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
		    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		    String keyword = etKeyword.getText().toString().trim();
		    if (TextUtils.isEmpty(keyword)) {
			CommonUtils.showToast(LiveServiceKeywordSetActivity.this, "请输入关键字");
		    } else {
			// 增加到本地
			mListLocal.add(0, keyword);
			if (mListLocal.size() > 10) {
			    mListLocal.remove(10);
			}
			// History is saved comma-joined newest first, e.g. [b, a] gives "b,a"; a comma inside a
			// keyword is saved as a full-width comma so the entry stays whole.
			String str = "";
			for (int i = 0; i < mListLocal.size(); i++) {
			    if (!TextUtils.isEmpty(str)) {
				str += ",";
			    }
			    str = str + mListLocal.get(i).replace(",", "，");
			}
			// The history is written before navigating, so the next time this screen opens
			// FetchDataThread reads the updated list.
			preferencesSettings.putString(SharedPrefsHelper.CONVENIENCE_KEYWORD_LOCAL, str);
			// Returning true tells the editor the Done action was consumed.
			res = true;
			KeyboardUtils.hideKeyboard(LiveServiceKeywordSetActivity.this, etKeyword);
			Intent intent = new Intent();
			intent.setClass(LiveServiceKeywordSetActivity.this, LiveServiceCompanyListActivity.class);
			intent.putExtra(LiveServiceCompanyListActivity.INTENT_KEY_KEYWORD, keyword);
			startActivity(intent);
			// Finishing here means the company list replaces this screen in the back stack.
			finish();
		    }
		}
		return res;
	    }
	});
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (-1 == resultCode) {
	    switch (requestCode) {

	    }
	}
    }

    @Override
    public void onClick(View v) {
	try {
	    switch (v.getId()) {
	    case R.id.textview_back:
		// 收起键盘
		KeyboardUtils.hideKeyboard(this, etKeyword);
		this.finish();
		break;

	    case R.id.imageview_search:
		// Runs the same steps as the editor's Done handler (prepend, cap at ten, persist, open the
		// company list, finish), so any change must be made in both places.
		String keyword = etKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
		    CommonUtils.showToast(this, "请输入关键字");
		} else {
		    // 增加到本地
		    mListLocal.add(0, keyword);
		    if (mListLocal.size() > 10) {
			mListLocal.remove(10);
		    }
		    String str = "";
		    for (int i = 0; i < mListLocal.size(); i++) {
			if (!TextUtils.isEmpty(str)) {
			    str += ",";
			}
			str = str + mListLocal.get(i).replace(",", "，");
		    }
		    preferencesSettings.putString(SharedPrefsHelper.CONVENIENCE_KEYWORD_LOCAL, str);
		    KeyboardUtils.hideKeyboard(this, etKeyword);
		    Intent intent = new Intent();
		    intent.setClass(this, LiveServiceCompanyListActivity.class);
		    intent.putExtra(LiveServiceCompanyListActivity.INTENT_KEY_KEYWORD, keyword);
		    startActivity(intent);
		    finish();
		}
		break;

	    case R.id.textview_clear:
		// Storing an empty string makes the next load skip the split and start with no history.
		preferencesSettings.putString(SharedPrefsHelper.CONVENIENCE_KEYWORD_LOCAL, "");
		mListLocal.clear();
		if (adapterLocal != null) {
		    adapterLocal.notifyDataSetChanged();
		    // The adapter is dropped and detached so the next REFRESH_VIEW builds a fresh one.
		    adapterLocal = null;
		    listView.setAdapter(null);
		}
		listView.setVisibility(View.INVISIBLE);
		break;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Runs the whole load off the main thread; all view work is passed to myHandler as messages.
     */
    private class FetchDataThread extends Thread {
	@Override
	public void run() {
	    super.run();

	    Message msg = new Message();
	    msg.what = SHOW_PROGRESS_DIALOG;
	    msg.obj = getString(R.string.progress_message_get_data);
	    myHandler.sendMessage(msg);
	    
	    // The generic error text is the default and is replaced by more specific text on the paths
	    // below.
	    message = getString(R.string.error_code_message_unknown);
	    // Both lists are cleared first so a repeated run does not add entries twice.
	    mListKeywordHot.clear();
	    mListLocal.clear();

	    // 本地的关键词
	    try {
		String strLocal = preferencesSettings.getString(SharedPrefsHelper.CONVENIENCE_KEYWORD_LOCAL, "");
		if (!TextUtils.isEmpty(strLocal)) {
		    // A keyword that held a comma was saved with a full-width comma, so it stays one entry
		    // here. For example "b,a" loads as [b, a].
		    String[] strArray = strLocal.split(",");
		    // Entries are stored newest first and loaded in that order. split drops trailing empty
		    // items, e.g. "a,," gives [a].
		    for (int i = 0; i < strArray.length; i++) {
			mListLocal.add(strArray[i]);
		    }
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    try {
		// Offline path: a connection-error toast, then the hot keywords from the last cached
		// server response, then refresh and dismiss, then return. If the cache is empty or is not
		// valid JSON, the JSONObject constructor throws, the catch below swallows it, and the code
		// goes on to the network request.
		if (!CommonUtils.isNetworkAvailable(LiveServiceKeywordSetActivity.this)) {
		    message = getString(R.string.connection_error);
		    msg = new Message();
		    msg.what = SHOW_TOAST_MESSAGE;
		    msg.obj = message;
		    myHandler.sendMessage(msg);
		    
		    // 如果缓存中有数据的话，那么就显示出来
		    String str = preferencesSettings.getString(SharedPrefsHelper.CONVENIENCE_KEYWORD_HOT, "");
		    JSONObject jsonObject = new JSONObject(str);
		    String status = jsonObject.optString("status");
		    // A cached response is used only when its status is "1" and showlist is neither empty
		    // nor the literal text "null"; fastjson parses that array into Keyword objects.
		    if ("1".equalsIgnoreCase(status)) {
			String showlist = jsonObject.optString("showlist");
			if (!TextUtils.isEmpty(showlist) && !"null".equalsIgnoreCase(showlist)) {
			    List<Keyword> list = JSON.parseArray(showlist, Keyword.class);
			    if (list != null && list.size() > 0) {
				mListKeywordHot.addAll(list);
			    }
			}
		    }
		    
		    myHandler.sendEmptyMessage(REFRESH_VIEW);
		    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		    return;
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    try {
		// success is reset before the request; only the success callback sets it to true.
		success = false;
		ApiClient.getShKey("0416F81929341E19", new JsonHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
			    PrintLog.printLine("*****onSuccess=" + response.toString());
			    if (response != null) {
				// 状态值为1：成功
				String status = response.optString("status");
				if ("1".equalsIgnoreCase(status)) {
				    // A status of "1" marks success even when showlist turns out empty.
				    success = true;
				    String showlist = response.optString("showlist");
				    if (!TextUtils.isEmpty(showlist) && !"null".equalsIgnoreCase(showlist)) {
					List<Keyword> list = JSON.parseArray(showlist, Keyword.class);
					if (list != null && list.size() > 0) {
					    // 更新本地的缓存数据
					    mListKeywordHot.addAll(list);
					    // The whole response JSON is cached only when it held at least one
					    // keyword; this is the string the offline path parses.
					    preferencesSettings.putString(SharedPrefsHelper.CONVENIENCE_KEYWORD_HOT, response.toString());
					} else {
					    message = response.optString("message");
					}
				    }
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
			// Any HTTP failure replaces the message with the generic unknown-error text.
			message = getString(R.string.error_unknow);
		    }
		});
	    } catch (Exception e) {
		e.printStackTrace();
		message = getString(R.string.error_unknow);
	    }

	    // A toast with the current message is shown whenever success is still false at this point.
	    if (!success) {
		msg = new Message();
		msg.what = SHOW_TOAST_MESSAGE;
		msg.obj = message;
		myHandler.sendMessage(msg);
	    }

	    myHandler.sendEmptyMessage(REFRESH_VIEW);
	    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}
    }

    // true:成功；
    boolean success = false;
    String message = null;

    /**
     * Adapter for the hot keyword grid, backed by the same list object as mListKeywordHot.
     */
    private class HotKeywordAdapter extends ListBaseAdapter<Keyword> {
	private List<Keyword> hotKeywords;

	public HotKeywordAdapter(Context mContext, List<Keyword> list) {
	    super(mContext, list);
	    hotKeywords = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled convertView is reused. A new holder is filled on every call because none is
		// stored as a tag.
		convertView = (View) layoutInflater.inflate(R.layout.list_item_live_service_keyword_set_hot, null);
	    }
	    // get the holder
	    HotKeywordViewHolder holder = new HotKeywordViewHolder();
	    holder.tvName = (TextView) convertView.findViewById(R.id.textview_item_name);
	    try {
		final Keyword keyword = hotKeywords.get(position);
		holder.tvName.setText(keyword.getKey());
		// 监听事件
		convertView.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			try {
			    KeyboardUtils.hideKeyboard(LiveServiceKeywordSetActivity.this, etKeyword);
			    Intent intent = new Intent();
			    intent.setClass(LiveServiceKeywordSetActivity.this, LiveServiceCompanyListActivity.class);
			    intent.putExtra(LiveServiceCompanyListActivity.INTENT_KEY_SELECT_TYPE_POSITION, 0);
			    intent.putExtra(LiveServiceCompanyListActivity.INTENT_KEY_KEYWORD, keyword.getKey());
			    startActivity(intent);
			    finish();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		});
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    return convertView;
	}
    }

    private class HotKeywordViewHolder {
	private TextView tvName;
    }

    /**
     * Adapter for the recent keyword list, backed by the same list object as mListLocal.
     */
    private class LocalKeywordAdapter extends ListBaseAdapter<String> {
	private List<String> localKeywords;

	public LocalKeywordAdapter(Context mContext, List<String> list) {
	    super(mContext, list);
	    localKeywords = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = (View) layoutInflater.inflate(R.layout.list_item_live_service_keyword_set_local, null);
	    }
	    // get the holder
	    LocalKeywordViewHolder holder = new LocalKeywordViewHolder();
	    holder.tvName = (TextView) convertView.findViewById(R.id.textview_item_name);
	    try {
		holder.tvName.setText(localKeywords.get(position));
		// 监听事件
		convertView.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			try {
			    Intent intent = new Intent();
			    intent.setClass(LiveServiceKeywordSetActivity.this, LiveServiceCompanyListActivity.class);
			    intent.putExtra(LiveServiceCompanyListActivity.INTENT_KEY_SELECT_TYPE_POSITION, 0);
			    // The keyword is read from the list when the user taps, not when the row is bound,
			    // so the value at that position at tap time is sent.
			    intent.putExtra(LiveServiceCompanyListActivity.INTENT_KEY_KEYWORD, localKeywords.get(position));
			    startActivity(intent);
			    finish();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		});
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    return convertView;
	}
    }

    private class LocalKeywordViewHolder {
	private TextView tvName;
    }
}

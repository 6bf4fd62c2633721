/*
 * Shows a screen-wide panel at the bottom that shares the title and url from the launching intent
 * through the Wechat, WechatMoments or QQ platform of ShareSDK, or cancels. onCreate sizes the
 * window, reads the intent extras and hooks every button to onClick. onClick builds fresh share
 * parameters with the launcher icon as image and hands them to the chosen platform. Results come
 * back through the shared callBack listener, while a main-thread handler owns the progress dialog
 * and onPause posts a dismiss to it.
 */
package com.dream.jinhua8890department3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;

import java.util.HashMap;

/**
 * 分享页
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int CLOSE_PROGRESS_DIALOG_TIME_OUT = 4;
    private ProgressDialog mProgressDialog;
    /**
     * Callers put the share title, description and url under these keys; they are public static
     * but not final, so reassigning one changes what onCreate reads.
     */
    public static String INTENT_KEY_TITLE = "title";
    public static String INTENT_KEY_DES = "des";
    public static String INTENT_KEY_URL = "url";
    /**
     * getStringExtra returns null for an absent extra, so these empty defaults last only until
     * onCreate replaces them.
     */
    private String title = "";
    private String des = "";
    private String url = "";
    /**
     * Decoded again from the launcher icon on every share click and passed as the image data.
     */
    private Bitmap bitmapLog;//分享图片
    public String account = "";
    /**
     * Both are replaced on every share click, so they hold only the most recent request.
     */
    private Platform platform = null;
    private Platform.ShareParams params = null;
    private SharedPrefsHelper preferencesSettings;
    @BindView(R.id.textview_share_to_wechat)
    TextView tvShareToWechat;
    @BindView(R.id.textview_share_to_wechat_circle)
    TextView tvShareToWechatCircle;
    @BindView(R.id.textview_cancel)
    TextView tvCancel;
    @BindView(R.id.textview_share_to_qq)
    TextView tvShareToQQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        ButterKnife.bind(this);
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);

        Display display = this.getWindowManager().getDefaultDisplay();
        // Width becomes the display width in pixels; setAttributes below is the call that pushes
        // the changed attributes to the window.
        getWindow().getAttributes().width = display.getWidth();
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = display.getWidth(); //设置dialog宽度为屏宽
        win.setAttributes(p);
        preferencesSettings = new SharedPrefsHelper(ShareActivity.this);
        account = preferencesSettings.getString(SharedPrefsHelper.ACCOUNT, "");
        // The extras are read inside try, so a bad intent only prints a stack trace; the url is
        // logged for tracing.
        try {
            title = getIntent().getStringExtra(INTENT_KEY_TITLE);
            url = getIntent().getStringExtra(INTENT_KEY_URL);
            des = getIntent().getStringExtra(INTENT_KEY_DES);
            PrintLog.printLine("****share url=" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posting keeps all dialog work on the handler; the dismiss case there also cancels any
        // queued timeout.
        myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
    }

    /**
     * One listener, this activity, serves all four buttons, and onClick tells them apart by view
     * id.
     */
    protected void initViews() {
        tvShareToWechat.setOnClickListener(this);
        tvShareToWechatCircle.setOnClickListener(this);
        tvShareToQQ.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            PrintLog.printLine("***share onActivityResult()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each share branch builds new ShareParams, sets the same share type and the icon image, then
     * calls share on the platform with callBack attached. Any exception is caught and printed, so
     * a failed platform lookup leaves the panel open.
     */
    @Override
    public void onClick(View v) {
        try {
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            switch (v.getId()) {
                case R.id.textview_share_to_wechat:
                    params = new Platform.ShareParams();
                    bitmapLog = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    params.setShareType(4);
                    params.setImageData(bitmapLog);
                    // Both Wechat branches send the url as the text and as the link, with the
                    // title as the heading.
                    params.setText(url);
                    params.setTitle(title);
                    params.setUrl(url);
                    platform = ShareSDK.getPlatform(Wechat.NAME);
                    platform.setPlatformActionListener(callBack);
                    platform.share(params);
                    break;
                case R.id.textview_share_to_wechat_circle:
                    params = new Platform.ShareParams();
                    bitmapLog = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    params.setShareType(4);
                    params.setImageData(bitmapLog);
                    params.setText(url);
                    params.setTitle(title);
                    params.setUrl(url);
                    platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    platform.setPlatformActionListener(callBack);
                    platform.share(params);
                    break;
                // Only cancel ends the activity; the share branches leave it open, so callBack can
                // still show its toast.
                case R.id.textview_cancel:
                    finish();
                    break;
                case R.id.textview_share_to_qq:
                    params = new Platform.ShareParams();
                    bitmapLog = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    params.setShareType(4);
                    params.setImageData(bitmapLog);
                    // The QQ branch sets no text or url; the link goes through setTitleUrl,
                    // attached to the title.
                    params.setTitle(title);
                    params.setTitleUrl(url);
                    platform = ShareSDK.getPlatform(QQ.NAME);
                    platform.setPlatformActionListener(callBack);
                    platform.share(params);

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created without a Looper while the activity is built, so it runs on the main thread, and
     * every dialog change happens here.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case REFRESH_VIEW:
                        break;
                    case SHOW_PROGRESS_DIALOG:
                        // Any earlier dialog is dismissed and dropped first, so at most one is
                        // held; msg.obj must be a String, or the cast throws into the catch below.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(ShareActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                        break;
                    case DISMISS_PROGRESS_DIALOG:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Also cancels any timeout still queued, since the dialog it guarded is
                        // already closed.
                        removeMessages(CLOSE_PROGRESS_DIALOG_TIME_OUT);
                        break;
                    case CLOSE_PROGRESS_DIALOG_TIME_OUT://超时时间到，强制关闭“处理中”对话框
                        // A forced close leaves mProgressDialog set; the show case discards it on
                        // the next request.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Shared by all three platforms; plat.getName() in each log line tells which one answered.
     */
    private PlatformActionListener callBack = new PlatformActionListener() {
        @Override
        public void onComplete(Platform plat, int i, HashMap<String, Object> stringObjectHashMap) {
            PrintLog.printLine("***onComplete--" + plat.getName());
            // Success gets a short toast, onError shows a retry prompt, and onCancel only logs.
            Toast.makeText(ShareActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform plat, int i, Throwable throwable) {
            // getMessage() may return null, which the concatenation prints as the word null.
            PrintLog.printLine("***onError--" + plat.getName() + ",error=" + throwable.getMessage());
            Toast.makeText(ShareActivity.this, "分享失败，请重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Platform plat, int i) {
            PrintLog.printLine("***onCancel--" + plat.getName());
        }
    };
}

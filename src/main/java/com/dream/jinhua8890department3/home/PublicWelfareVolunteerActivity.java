/*
 * Shows a volunteer hub screen with a grid of six function tiles, each opening another screen by
 * its class name, plus four fixed panels. The panels open list screens, an application form or an
 * in-app browser page. onCreate binds the views, attaches click listeners, fills mListFunc and
 * then posts REFRESH_VIEW to myHandler, which creates the grid adapter over that same list on the
 * main thread. The handler also accepts progress-dialog and toast messages that carry their text
 * in msg.obj. Two panels check the login through LoginUtils and send the user to LoginActivity
 * when it fails.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.MyBrowserAcitivty;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.me.MyVolunteerServiceSignInTypeChooseActivity;
import com.dream.jinhua8890department3.model.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PublicWelfareVolunteerActivity
 * @Description 公益志愿activity
 *
 */
public class PublicWelfareVolunteerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list for the grid. The adapter keeps this same reference, so any additions appear
     * after notifyDataSetChanged.
     */
    private List<Function> mListFunc = new ArrayList<Function>();
    /**
     * Created by the first REFRESH_VIEW message and reused after that.
     */
    private ItemAdapter myAdapter;
    /**
     * At most one dialog is kept, because SHOW_PROGRESS_DIALOG replaces any existing one.
     */
    private ProgressDialog mProgressDialog;

    /**
     * ButterKnife fills these fields in onCreate. They are null before binding and again after the
     * binding's unbind runs.
     */
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.linearlayout_volunteer_apply)
    LinearLayout llVolunteerApply;
    @BindView(R.id.linearlayout_volunteer_team)
    LinearLayout llVolunteerTeam;
    @BindView(R.id.linearlayout_volunteer_project)
    LinearLayout llVolunteerProject;
    @BindView(R.id.linearlayout_love_bridge)
    LinearLayout linearlayoutLoveBridge;

    /**
     * Message codes for myHandler. A message whose what value matches none of these falls through
     * the switch and is ignored.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * Created with the no-argument constructor during field initialisation, so it runs on the
     * looper of the thread that constructs the activity, the main thread, where its view work is
     * allowed.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // On the first refresh a new adapter is attached over mListFunc. Later
                        // refreshes only ask the grid to redraw from the same list.
                        if (myAdapter == null) {
                            myAdapter = new ItemAdapter(mListFunc);
                            gridview.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any existing dialog is dismissed and dropped before a new one is made,
                        // so two dialogs never stack. msg.obj must be the dialog text as a String,
                        // otherwise the cast fails and the exception is caught below.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = com.dream.jinhua8890department3.util.CommonUtils
                                .createProgressDialog(PublicWelfareVolunteerActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // This only dismisses the dialog. The object is kept and is replaced on
                        // the next show request.
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj must be non-null here. A null obj throws on toString, and the
                        // exception is only printed.
                        com.dream.jinhua8890department3.util.CommonUtils.showToast(PublicWelfareVolunteerActivity.this, msg.obj.toString());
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
        setContentView(R.layout.public_welfare_volunteer_activity);
        // Binding must come before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();



        // Six tiles are added in display order. Each stores its icon, its description and the
        // fully qualified class name that a tile click later loads by reflection.
        Function f = new Function();
        f.setTitle("志愿者注册");
        f.setClassName(VolunteerApplyActivity.class.getName());
        f.setIconRes(R.drawable.icon_welfare_register);
        f.setDesc("申请成为志愿者");
        mListFunc.add(f);

        Function ft = new Function();
        ft.setTitle("加入团队");
        ft.setClassName(VolunteerTeamListActivity.class.getName());
        ft.setIconRes(R.drawable.icon_welfare_join_team);
        ft.setDesc("申请加入志愿团队");
        mListFunc.add(ft);

        Function fp = new Function();
        fp.setTitle("活动招募");
        fp.setClassName(VolunteerProjectListActivity.class.getName());
        fp.setIconRes(R.drawable.icon_welfare_activity);
        fp.setDesc("参加志愿活动");
        mListFunc.add(fp);

        Function fs = new Function();
        fs.setTitle("志愿秀");
        fs.setClassName(VolunteerShowListActivity.class.getName());
        fs.setIconRes(R.drawable.icon_welfare_show);
        fs.setDesc("志愿服务风采");
        mListFunc.add(fs);

        Function fr = new Function();
        fr.setTitle("志愿服务榜");
        fr.setClassName(VolunteerRankingListActivity.class.getName());
        fr.setIconRes(R.drawable.icon_welfare_ranking);
        fr.setDesc("志愿服务排名");
        mListFunc.add(fr);

        Function fsign = new Function();
        fsign.setTitle("活动签到");
        fsign.setClassName(MyVolunteerServiceSignInTypeChooseActivity.class.getName());
        fsign.setIconRes(R.drawable.icon_welfare_sign_in);
        fsign.setDesc("志愿活动签到计时");
        mListFunc.add(fsign);


        // The grid is filled asynchronously. The message runs after onCreate returns, once the
        // main looper handles it.
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    /**
     * @Description 初始化控件
     */
    private void initViews() {
        // The same listener, this activity, handles the back button and all four panels, and
        // onClick dispatches on the view ID.
        tvTitle.setText("公益志愿");
        tvBack.setOnClickListener(this);
        llVolunteerProject.setOnClickListener(this);
        llVolunteerTeam.setOnClickListener(this);
        llVolunteerApply.setOnClickListener(this);
        linearlayoutLoveBridge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown while building or starting an intent is printed and swallowed, and
        // the screen stays as it was.
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.linearlayout_volunteer_project:
                    Intent intent = new Intent();
                    intent.setClass(this, VolunteerProjectListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linearlayout_volunteer_team:
                    Intent intent1 = new Intent();
                    intent1.setClass(this, VolunteerTeamListActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.linearlayout_volunteer_apply:
                    // A user who is not logged in goes to the login screen instead. After logging
                    // in they must tap the panel again, because nothing here resumes the original
                    // target.
                    if (!LoginUtils.isLoggedIn(this)) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(PublicWelfareVolunteerActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        Intent intent12 = new Intent();
                        intent12.setClass(this, VolunteerApplyActivity.class);
                        startActivity(intent12);
                    }
                    break;
                case R.id.linearlayout_love_bridge:
                    if (!LoginUtils.isLoggedIn(this)) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(PublicWelfareVolunteerActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                    }else {
                        Intent intent13 = new Intent();
                        // Opens the in-app browser with a title and a page address. The query
                        // string carries the user's nickname, phone and avatar URL, each
                        // percent-encoded with Uri.encode so that spaces or ampersands stay inside
                        // their parameter.
                        intent13.setClass(this, MyBrowserAcitivty.class);
                        intent13.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, "8890红十字爱心桥");
                        intent13.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, "http://api.service.example:8080/dist/channel/activity/charity_jinhua/views/index.html?userId="+Uri.encode(MyApplication.user.getNickname())+
                                "&username="+Uri.encode(MyApplication.user.getNickname())+"&phone="+Uri.encode(MyApplication.user.getPhone())+
                                "&img="+Uri.encode(MyApplication.user.getHeadurl()));
                        startActivity(intent13);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over the Function list. getCount treats a null list as empty, and getView fills
     * one tile per position.
     */
    private class ItemAdapter extends BaseAdapter {
        private List<Function> functions;

        public ItemAdapter(List<Function> list) {
            functions = list;
        }

        @Override
        public int getCount() {
            return functions == null ? 0 : functions.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself, not the Function.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new tile is inflated only when the grid supplies no recycled view.
            if (convertView == null) {
                convertView = ((LayoutInflater)
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.public_welfare_volunteer_list_item, null);
            }
            // The holder lives only for this call and is filled by looking up the three child
            // views again.
            ItemViewHolder holder = new ItemViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_item_name);
            holder.descView = (TextView) convertView.findViewById(R.id.textview_item_sub);
            try {
                final Function function = functions.get(position);
                String title = function.getTitle();
                // A null or empty title or description is shown as empty text.
                if (TextUtils.isEmpty(title))
                    title = "";
                holder.titleView.setText(title);
                String desc = function.getDesc();
                if (TextUtils.isEmpty(desc))
                    desc = "";
                holder.descView.setText(desc);
                holder.iconView.setImageResource(function.getIconRes());
                // A fresh listener replaces any earlier one on a recycled view, so the click
                // always targets the Function at this position.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            // Loads the target activity class from its stored name. An unknown
                            // name throws ClassNotFoundException, which is printed, and the tap
                            // does nothing.
                            intent.setClass(PublicWelfareVolunteerActivity.this, Class.forName(function.getClassName()));
                            startActivity(intent);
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

    /**
     * Plain holder for the three views of one tile, used only inside getView.
     */
    private class ItemViewHolder {
        private TextView titleView;
        private TextView descView;
        private ImageView iconView;
    }


}

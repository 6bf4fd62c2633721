/*
 * Shows a swipeable introduction of three images with a row of dot indicators, and leaves for
 * MainActivity from the last page. initViews builds the pager and the dots, and also swaps in a
 * FixedSpeedScroller by reflection. A PageChangeListener keeps currentViewPosition and the
 * highlighted dot in step with swipes. myHandler serves messages on the UI thread to show and hide
 * a progress dialog, refresh the pager, auto-advance a page at a time and start MainActivity. The
 * start button on the last page behaves according to the "from" extra read in onCreate.
 */
package com.dream.jinhua8890department2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MainActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class OperationGuideActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra key for an int. When it is missing or 0, the start button opens MainActivity
     * and clears the first-start flag; any other value only closes this screen.
     */
    public static String INTENT_KEY_FROM = "from";

    /**
     * One page per drawable id. Its size sets the page count, the number of dots and which page
     * shows the start button.
     */
    private ArrayList<Integer> mListGuide = new ArrayList<Integer>(
            Arrays.asList(R.drawable.intro_01, R.drawable.intro_02,
                    R.drawable.intro_03));
    private ViewPager viewPager;
    private GuidePagerAdapter adapter;
    private LinearLayout mLayoutPoint;
    private FixedSpeedScroller mScroller;
    /**
     * Index of the page on screen. It is written both by onPageSelected and by SHOW_NEXT, so the
     * two stay in agreement.
     */
    private int currentViewPosition = 0;

    /**
     * Milliseconds (5000) between auto-advance steps, and also the wait after the last page before
     * MainActivity starts.
     */
    private int PAGE_DURATION = 5 * 1000;

    private int from = 0;

    /**
     * Message codes accepted by myHandler; any other code falls to the default case and is
     * ignored.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_NEXT = 4;
    private static final int START_MAIN_ACTIVITY = 5;
    private ProgressDialog mProgressDialog;
    private SharedPrefsHelper preferencesSettings;
    private Bitmap bitmap;

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and can touch views directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    // Dismisses and drops any earlier dialog so that only one is ever shown.
                    // msg.obj must be a String; any other type fails the cast, and the outer catch
                    // swallows the error.
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    mProgressDialog = new ProgressDialog(
                            OperationGuideActivity.this);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage((String) msg.obj);
                    mProgressDialog.show();
                    // The gravity is set after show() because the dialog window is ready by then.
                    mProgressDialog.getWindow().setGravity(Gravity.CENTER);
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
                case REFRESH_VIEW:
                    // Reuses the existing adapter when there is one; otherwise it builds a new one
                    // and attaches it.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new GuidePagerAdapter();
                        viewPager.setAdapter(adapter);
                    }
                    break;
                case SHOW_NEXT:
                    try {
                        if (viewPager != null) {

                            // Reschedules itself each time. With three pages, position 0→1 and 1→2
                            // each scroll and wait 5 s. At 2→3 the check 3 < 3 fails, so
                            // START_MAIN_ACTIVITY is sent 5 s later instead.
                            currentViewPosition += 1;
                            if (currentViewPosition < mListGuide.size()) {
                                viewPager.setCurrentItem(currentViewPosition,
                                        true);
                                // mScroller is null when the reflection in initViews failed, and
                                // the ViewPager's own scroller is left in place.
                                if (mScroller != null) {
                                    mScroller.setScrollDuration(2000);
                                }
                                sendEmptyMessageDelayed(SHOW_NEXT,
                                        PAGE_DURATION);
                            } else {
                                sendEmptyMessageDelayed(START_MAIN_ACTIVITY,
                                        PAGE_DURATION);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case START_MAIN_ACTIVITY:
                    Intent intent = new Intent();
                    intent.setClass(OperationGuideActivity.this,
                            MainActivity.class);
                    OperationGuideActivity.this.startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from MainActivity
                    // does not return here.
                    OperationGuideActivity.this.finish();
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operation_guide_acitvity);
        try {
            // A missing extra yields 0.
            from = this.getIntent().getIntExtra(INTENT_KEY_FROM, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // The dots are built in initViews but hidden here.
        mLayoutPoint.setVisibility(View.INVISIBLE);
        // Created after initViews. It is read only when the start button is clicked, which cannot
        // happen before onCreate returns.
        preferencesSettings = new SharedPrefsHelper(
                OperationGuideActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        viewPager = (ViewPager) this.findViewById(R.id.viewpage_guide);
        mLayoutPoint = (LinearLayout) this
                .findViewById(R.id.linearylayout_point);
        adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(currentViewPosition - 1);
        // replace the ViewPager's private scroller to control the page scroll speed
        try {
            Field mField;
            // Reads ViewPager's private "mScroller" field. If the field cannot be found or set,
            // the exception is printed and mScroller stays null.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(this);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears old dots first so that repeated calls do not add duplicates. It then adds one dot
        // per page with 5-pixel side margins and highlights the dot at currentViewPosition.
        mLayoutPoint.removeAllViews();
        for (int pos = 0; pos < mListGuide.size(); pos++) {
            ImageView pointView = new ImageView(this);
            LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmpParams.leftMargin = 5;
            tmpParams.rightMargin = 5;
            if (pos != currentViewPosition)
                pointView
                        .setBackgroundResource(R.drawable.point_normal);
            else
                pointView
                        .setBackgroundResource(R.drawable.point_press);
            mLayoutPoint.addView(pointView, tmpParams);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The switch holds only a default case, so a click does nothing for any view id.
            switch (v.getId()) {
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            try {
                // Records the page reached by a swipe, so a later SHOW_NEXT continues from here.
                currentViewPosition = pos;
                // Resets every dot before highlighting one, which leaves exactly one pressed dot.
                // A position with no matching child gives a null that the catch absorbs.
                for (int i = 0; i < mLayoutPoint.getChildCount(); i++) {
                    mLayoutPoint.getChildAt(i).setBackgroundResource(
                            R.drawable.point_normal);
                }
                mLayoutPoint.getChildAt(currentViewPosition)
                        .setBackgroundResource(R.drawable.point_press);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Groups one page's views during instantiateItem; it is not stored on the view, so each page
     * inflates and looks up its views anew.
     */
    private class ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private Button startButton;
    }

    /**
     * Uses the View-container overloads of PagerAdapter. Each page is inflated fresh in
     * instantiateItem and removed again in destroyItem.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListGuide == null ? 0 : mListGuide.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            // instantiateItem returns the page's root view as its key object, so identity
            // comparison is enough.
            return view == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            PrintLog.printLine("*****pager adapter instantiateItem->"
                    + position);
            View rootView = null;
            try {
                LayoutInflater mInflater = (LayoutInflater) OperationGuideActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = mInflater.inflate(
                        R.layout.list_item_operation_guide, null);

                ViewHolder holder = new ViewHolder();
                holder.textView = (TextView) rootView
                        .findViewById(R.id.textview_item_guide);
                holder.imageView = (ImageView) rootView
                        .findViewById(R.id.imageview_item_guide);
                holder.startButton = (Button) rootView
                        .findViewById(R.id.button_item_start);

                // Only the final page (index 2 of 3) shows the start button; the others keep its
                // space but hide it.
                if (position == mListGuide.size() - 1)
                    holder.startButton.setVisibility(View.VISIBLE);
                else
                    holder.startButton.setVisibility(View.INVISIBLE);

                holder.imageView
                        .setBackgroundResource(mListGuide.get(position));
                holder.textView.setText("");
                holder.startButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    // The launch from MainActivity and the first-start flag apply
                                    // only when from is 0. Either way the guide finishes.
                                    if (from == 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(
                                                OperationGuideActivity.this,
                                                MainActivity.class);
                                        OperationGuideActivity.this
                                                .startActivity(intent);
                                        // The flag is written after startActivity. If the start
                                        // throws, the catch skips this write and the finish below.
                                        preferencesSettings.putBoolean(
                                                SharedPrefsHelper.IS_FIRST_START,
                                                false);
                                    }
                                    OperationGuideActivity.this.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                ((ViewPager) container).addView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the page object is null, and nothing was added to the container.
                rootView = null;
            }
            return rootView;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is kept across a restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

    }
}

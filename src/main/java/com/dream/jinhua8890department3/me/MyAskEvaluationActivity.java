/*
 * Screen where the user rates a request (an Ask passed in through the launching Intent) with a
 * star score, two satisfied/unsatisfied choices and free-text remarks, then submits them. Clicks
 * on the UI thread record the choices in fields and restyle the paired toggle buttons. Pressing
 * submit copies the trimmed texts into fields and starts a background thread. That thread calls
 * ApiClient.submitSuqiuReview with those fields and reaches the UI by posting what-codes to
 * myHandler. The handler shows or dismisses the progress dialog, shows a toast, and on success
 * sets RESULT_OK and finishes.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Ask;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAskEvaluationActivity extends BaseActivity implements View.OnClickListener
{
  /**
   * Extra key under which the caller puts a Serializable Ask; onCreate reads it back with the same
   * key.
   */
  public static String INTENT_KEY_ASK =  "ask" ;
  
  /**
   * What-codes the submit thread posts to myHandler, so dialog, toast and finish calls run on the
   * main thread.
   */
  private static final int REFRESH_VIEW = 1 ;
  private static final int SHOW_PROGRESS_DIALOG = 2 ;
  private static final int DISMISS_PROGRESS_DIALOG = 3 ;
  private static final int SUBMIT_SUCCESS = 4 ;
  private static final int SHOW_TOAST_MESSAGE = 5 ;
  
  /**
   * Created anew for each SHOW_PROGRESS_DIALOG message; only the handler touches it.
   */
  private ProgressDialog mProgressDialog ;
  
  @BindView(R.id.textview_title)
  TextView tvTitle ;
  @BindView(R.id.textview_back)
  TextView tvBack ;
  @BindView(R.id.ratingbar_score)
  RatingBar rbScore ;
  @BindView(R.id.textview_progress_my)
  TextView tvProgressMy ;
  @BindView(R.id.textview_progress_bmy)
  TextView tvProgressBmy ;
  @BindView(R.id.edittext_eva_progress)
  EditText etEvaProgress ;
  @BindView(R.id.textview_result_my)
  TextView tvResultMy ;
  @BindView(R.id.textview_result_bmy)
  TextView tvResultBmy ;
  @BindView(R.id.edittext_eva_result)
  EditText etEvaResult ;
  @BindView(R.id.textview_submit)
  TextView tvSubmit ;
  
  /**
   * Request being rated; its getTranid() is the id the submit call sends.
   */
  private Ask ask ;
  /**
   * Star rating as text, built from the RatingBar float, so a 4-star choice becomes "4.0"; it
   * stays "5" until the bar changes.
   */
  private String score = "5" ;
  /**
   * Filled only when submit is clicked, from the trimmed EditText contents.
   */
  private String evaProgress = "" ;
  private String evaResult = "" ;
  private String progressMyd = "0" ;//0-满意  1-不满意
  private String resultMyd = "0" ;//0-满意  1-不满意
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_ask_evaluation_activity);
    ButterKnife.bind(this);
    
    try
    {
      // A failed read or cast is caught and logged, leaving ask null rather than stopping
      // creation.
      ask = (Ask) getIntent().getSerializableExtra(INTENT_KEY_ASK);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    // Must follow ButterKnife.bind, since initViews uses the bound fields.
    initViews();
  }
  
  private void initViews()
  {
    tvTitle.setText("评价");
    
    tvBack.setOnClickListener(this);
    tvProgressBmy.setOnClickListener(this);
    tvProgressMy.setOnClickListener(this);
    tvResultBmy.setOnClickListener(this);
    tvResultMy.setOnClickListener(this);
    rbScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
    {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
      {
        try
        {
          // The float is concatenated into a String, e.g. 3.5 gives "3.5".
          score = "" + v;
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
    });
    tvSubmit.setOnClickListener(this);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void onClick(View v)
  {
    try
    {
      switch(v.getId())
      {
        case R.id.textview_back:
          // Hides the soft keyboard tied to the progress text box before closing.
          KeyboardUtils.hideKeyboard(MyAskEvaluationActivity.this, etEvaProgress);
          finish();
          break;
        case R.id.textview_cancel:
          KeyboardUtils.hideKeyboard(MyAskEvaluationActivity.this, etEvaProgress);
          finish();
          break;
        // Selecting one side of a pair sets its flag and swaps styles: the chosen button gets
        // yellow with white text and the other gray with gray text, so exactly one looks selected.
        case R.id.textview_progress_my:
        {
          progressMyd = "0";
          tvProgressMy.setBackgroundResource(R.drawable.btn_yellow_corner);
          tvProgressBmy.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
          tvProgressMy.setTextColor(getResources().getColor(R.color.white));
          tvProgressBmy.setTextColor(getResources().getColor(R.color.left_menu_gray));
          break;
        }
        case R.id.textview_progress_bmy:
        {
          progressMyd = "1";
          tvProgressMy.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
          tvProgressBmy.setBackgroundResource(R.drawable.btn_yellow_corner);
          tvProgressMy.setTextColor(getResources().getColor(R.color.left_menu_gray));
          tvProgressBmy.setTextColor(getResources().getColor(R.color.white));
          break;
        }
        // Same toggle pattern as the progress pair, applied to the result flag.
        case R.id.textview_result_my:
        {
          resultMyd = "0";
          tvResultMy.setBackgroundResource(R.drawable.btn_yellow_corner);
          tvResultBmy.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
          tvResultMy.setTextColor(getResources().getColor(R.color.white));
          tvResultBmy.setTextColor(getResources().getColor(R.color.left_menu_gray));
          break;
        }
        case R.id.textview_result_bmy:
        {
          resultMyd = "1";
          tvResultMy.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
          tvResultBmy.setBackgroundResource(R.drawable.btn_yellow_corner);
          tvResultMy.setTextColor(getResources().getColor(R.color.left_menu_gray));
          tvResultBmy.setTextColor(getResources().getColor(R.color.white));
          break;
        }
        case R.id.textview_submit:
        {
          // Texts are captured here on the UI thread so the worker thread reads plain strings
          // instead of views.
          evaProgress = etEvaProgress.getText().toString().trim();
          evaResult = etEvaResult.getText().toString().trim();
          
          // A new thread starts on each click, and each one shows its own progress dialog.
          SubmitEvaluationThread thread1 = new SubmitEvaluationThread() ;
          thread1.start();
          
          break ;
        }
        default:
          break;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // -1 equals Activity.RESULT_OK; no request code has its own case, so every result falls to
    // default.
    if(-1 == resultCode)
    {
      switch(requestCode)
      {
        default:
          break;
      }
    }
  }
  
  /**
   * Bound to the Looper current when the activity is constructed, the main thread, so dialog and
   * toast calls posted from the submit thread run there.
   */
  private Handler myHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch(msg.what)
      {
        case SHOW_PROGRESS_DIALOG:
          try
          {
            // Any earlier dialog is dismissed and dropped first, so repeated submits don't stack
            // dialogs.
            if(mProgressDialog != null)
            {
              if(mProgressDialog.isShowing())
                mProgressDialog.dismiss();
              mProgressDialog = null;
            }
            // msg.obj must be the message text as a String; any other type makes the cast throw,
            // which is logged.
            mProgressDialog = CommonUtils.createProgressDialog(MyAskEvaluationActivity.this, (String) msg.obj);
            mProgressDialog.show();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
          break;
        case DISMISS_PROGRESS_DIALOG:
          try
          {
            if(mProgressDialog != null && mProgressDialog.isShowing())
              mProgressDialog.dismiss();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
          break;
        case SHOW_TOAST_MESSAGE:
        {
          try
          {
            CommonUtils.showToast(MyAskEvaluationActivity.this, msg.obj.toString());
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
          break ;
        }
        case SUBMIT_SUCCESS:
        {
          try
          {
            KeyboardUtils.hideKeyboard(MyAskEvaluationActivity.this, etEvaProgress);
            // Tells the activity that started this one for a result that the evaluation was saved.
            setResult(RESULT_OK);
            finish();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
          break ;
        }
        default:
          break;
      }
    }
  };
  
  /**
   * Shared between the submit thread and the response callback: message is what the final toast
   * shows, and success decides whether SUBMIT_SUCCESS is posted.
   */
  String message = null;
  boolean success = false;
  private class SubmitEvaluationThread extends Thread
  {
    public void run()
    {
      super.run();
      
      // Each sendMessage gets a fresh Message, because a sent one belongs to the queue.
      Message msg = new Message();
      msg.what = SHOW_PROGRESS_DIALOG;
      msg.obj = getString(R.string.progress_message_set_data);
      myHandler.sendMessage(msg);
      
      try
      {
        // With no network, the thread toasts the connection error, closes the dialog and returns
        // without calling the API.
        if(!CommonUtils.isNetworkAvailable(MyAskEvaluationActivity.this))
        {
          message = getString(R.string.connection_error) ;
          
          msg = new Message();
          msg.what = SHOW_TOAST_MESSAGE;
          msg.obj = message;
          myHandler.sendMessage(msg);
          
          myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
          
          return ;
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      
      try
      {
        // Reset so a result from an earlier attempt does not count.
        success = false;
        ApiClient.submitSuqiuReview("YOUR_APP_KEY", username, password, ask
          .getTranid(), score, progressMyd, evaProgress, resultMyd, evaResult, new
          JsonHttpResponseHandler()
          {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
              try
              {
                PrintLog.printLine("*****onSuccess=" + response.toString());
                
                if(response != null)
                {
                  // The server marks success with status "1"; any other value makes its message
                  // field the toast text.
                  if("1".equalsIgnoreCase(response.optString("status")))
                  {
                    success = true;
                    message = "评价成功！";
                  }
                  else
                  {
                    message = response.optString("message");
                  }
                }
              }
              catch(Exception e)
              {
                e.printStackTrace();
              }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
              PrintLog.printLine("*****onFaile=" + responseString);
              
              // HTTP-level failures show the generic unknown-error text.
              message = getString(R.string.error_unknow);
            }
          });
      }
      catch(Exception e)
      {
        e.printStackTrace();
        
        message = getString(R.string.error_unknow);
      }
      
      // The queue keeps this order: toast, then SUBMIT_SUCCESS if set, then dismiss, so the dialog
      // is dismissed after finish was requested.
      msg = new Message();
      msg.what = SHOW_TOAST_MESSAGE;
      msg.obj = message;
      myHandler.sendMessage(msg);
      
      if(success)
      {
        myHandler.sendEmptyMessage(SUBMIT_SUCCESS);
      }
      
      myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
    }
  }
}

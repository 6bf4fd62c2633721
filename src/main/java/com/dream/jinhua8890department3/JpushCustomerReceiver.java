/*
 * Receives JPush broadcasts and turns pushed notifications into local system notifications whose
 * tap target depends on a "type" field in the push extras. onReceive dispatches on the intent
 * action. Received notifications are handed to a NotificationThread, which parses the extras JSON,
 * picks an id and payload array, and calls sendNotify to build and post the notification. Opened
 * notifications are reported back to JPush and open PushNotificationListActivity. The receiver
 * keeps the last Context in a field because sendNotify reads it from the worker thread.
 */
package com.dream.jinhua8890department3;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dream.jinhua8890department2.NoticeCheckThread;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.me.PersonCenterActivity;
import com.dream.jinhua8890department3.me.PushNotificationListActivity;
import com.dream.jinhua8890department3.model.Answer;

import org.json.JSONObject;

/**
 * 自定义JPush Receiver，重写onReceive方法。
 */
public class JpushCustomerReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Shared across all receiver instances and bumped once per NotificationThread run; it only
	 * feeds the fallback notification id when the bundle carries none, e.g. the first run raises
	 * it from 1000 to 1001 and the fallback becomes 2131165346 + 1001.
	 */
	public static int COUNT=1000;
	private Context context;
	private SharedPrefsHelper preferencesSettings;

	/**
	 * Codes matched case-insensitively against the "type" string in the push extras JSON; the
	 * matched code decides which screen the notification opens.
	 */
	public static String PUSH_TYPE_ASK="1";
	public static String PUSH_TYPE_ANSWER="2";
	public static String PUSH_TYPE_CONMENT="3";
	public static String PUSH_TYPE_FLOWER="4";
	public static String PUSH_TYPE_ACCEPT="6";
	public static String PUSH_TYPE_AD="7";
	public static String PUSH_TYPE_OTHER="8";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept so sendNotify, which runs later on NotificationThread, can reach the system
		// services and resources.
		this.context=context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		preferencesSettings=new SharedPrefsHelper(context);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
 			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
			// Parsing and posting happen off the receiver's thread; NoticeCheckThread is started
			// right after, independently of that work.
			new NotificationThread(intent).start();
				
			new NoticeCheckThread(context).start();
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			//处理消息的统计，是否被点击过
			JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
			Intent i = new Intent(context, PushNotificationListActivity.class);   //自定义打开的界面
			i.putExtras(bundle);
			// A receiver Context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification id is stored as an int, so it is read with getInt; every other key is
		// read with getString, which yields null for values that are not strings.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void sendNotify(String type, String alert, int notifactionId, String[] array) {
		try {
			PrintLog.printLine("****JpushCustomerReceiver--> send notify");  
			NotificationManager notificaitonManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
			Notification notification = new Notification(); 
			long when = System.currentTimeMillis(); 
			notification.icon = R.drawable.ic_launcher; 
			notification.tickerText = alert; 
			notification.when = when;   
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;   
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			Intent notificationIntent = null;
			// The array's layout depends on the type: question-related types carry {question_id},
			// the ad type carries {title, url}, and flower and unknown types pass null and never
			// index it.
			if(PUSH_TYPE_ASK.equalsIgnoreCase(type)
					||PUSH_TYPE_ANSWER.equalsIgnoreCase(type)
					||PUSH_TYPE_CONMENT.equalsIgnoreCase(type)
					||PUSH_TYPE_ACCEPT.equalsIgnoreCase(type)){
				Answer answer=new Answer();
				answer.setQuestion_id(array[0]);
				PrintLog.printLine("***type="+type+",questionId="+answer.getQuestion_id());
				notificationIntent = new Intent(context, PushNotificationListActivity.class);
			}else if(PUSH_TYPE_AD.equalsIgnoreCase(type)){
				notificationIntent = new Intent(context, MyBrowserAcitivty.class);
				notificationIntent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, array[1]);
				notificationIntent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, array[0]);
			}else if(PUSH_TYPE_FLOWER.equalsIgnoreCase(type)){
				notificationIntent = new Intent(context, PersonCenterActivity.class);
			}else{
				notificationIntent = new Intent(context, MainActivity.class);
			}
			
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using the notification id as the request code keeps the PendingIntents of different
			// notifications apart; with flags 0, an existing matching PendingIntent is returned as
			// it was, without the new extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, notifactionId, notificationIntent,0);
			Notification.Builder notifyBuilder=new Notification.Builder(context);
			notifyBuilder.setAutoCancel(true);
			notifyBuilder.setContentTitle(context.getString(R.string.app_name)); 
			notifyBuilder.setContentText(alert);
			notifyBuilder.setContentIntent(contentIntent);
			notifyBuilder.setSmallIcon(R.drawable.ic_launcher);
			notifyBuilder.setWhen(when);
			notifyBuilder.setOngoing(false);
			notifyBuilder.setDefaults(Notification.DEFAULT_ALL);
			// Posting with an id already on screen replaces that notification rather than adding a
			// second one.
			notificaitonManager.notify(notifactionId, notifyBuilder.getNotification()); 
			
		} catch (Exception e) {
			// Any failure while building or posting is only logged, so that push shows no
			// notification.
			e.printStackTrace();
		}
	}

	/**
	 * 解析推送的附加数据并发送通知
	 *
	 */
	private class NotificationThread extends Thread {
		Intent intent;
		public NotificationThread(Intent intent) {
			this.intent=intent;
		}

		@Override
		public void run() {
			super.run();
			try {
				Bundle bundle=this.intent.getExtras();
				String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
				// A missing or malformed extras string makes the JSONObject constructor throw,
				// which the catch at the end of run swallows, so no notification is posted.
				JSONObject jsonObject=new JSONObject(extras);
				// optString returns an empty string when "type" is absent, so such pushes fall
				// through to the final branch and open MainActivity.
				String type=jsonObject.optString("type");
				String alert=bundle.getString(JPushInterface.EXTRA_ALERT);

				Log.d(TAG,"*****type value="+type+",alert="+alert);
				COUNT++;
				// The bundle's own notification id wins; the fallback makes successive id-less
				// pushes get distinct ids instead of replacing each other.
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID, 2131165346 + COUNT);
				if(PUSH_TYPE_ASK.equalsIgnoreCase(type)
						||PUSH_TYPE_ANSWER.equalsIgnoreCase(type)
						||PUSH_TYPE_CONMENT.equalsIgnoreCase(type)
						||PUSH_TYPE_ACCEPT.equalsIgnoreCase(type)){
					String question_id=jsonObject.optString("question_id");
					String[] array={question_id};
					sendNotify(type,alert,notifactionId,array);
					
				}else if(type.equalsIgnoreCase(PUSH_TYPE_AD)){
					String url_title=jsonObject.optString("url_title");
					String url=jsonObject.optString("url");
					// Order must match sendNotify, which reads the title from index 0 and the url
					// from index 1.
					String[] array={url_title,url};
					sendNotify(type,alert,notifactionId,array);
				}else if(type.equalsIgnoreCase(PUSH_TYPE_FLOWER)){
					sendNotify(type,alert,notifactionId,null);
				}else{
					sendNotify(type,alert,notifactionId,null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}

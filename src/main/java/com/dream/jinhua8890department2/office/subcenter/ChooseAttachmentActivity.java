/*
 * onClick routes each button. The three pick buttons open a content chooser, and onActivityResult
 * copies the chosen content to a new file under the external storage root. The record button
 * toggles between startRecord and stopRecord, and voiceRecorder and recordFileName carry the
 * recording from one tap to the next. Both paths end in returnAttachment, which sets RESULT_OK and
 * finishes; onDestroy stops any recording still running.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import com.dream.jinhua8890department2.audio.VoiceRecorder;
import com.dream.jinhua8890department3.BaseChoosePictureActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Attachment;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;

import java.io.File;
import java.io.Serializable;

/**
 * Chooses one reply attachment: a picture, an audio or a video from the gallery, or a voice
 * recorded here. The local copy goes back to the caller as the Serializable extra "ATTACHMENT"
 * (type "2" picture, "1" audio, "3" video, and the file path).
 */
public class ChooseAttachmentActivity extends Activity implements View.OnClickListener {

	/**
	 * Key under which callers read the returned Attachment; cancel returns RESULT_CANCELED with no
	 * extra.
	 */
	public static String INTENT_KEY_ATTACHMENT = "ATTACHMENT";

	/**
	 * The pick request codes are told apart in onActivityResult; each one fixes the type code and
	 * the fallback extension.
	 */
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_AUDIO = 2;
	private static final int REQUEST_VIDEO = 3;
	/**
	 * When startRecord asks for this permission it returns without recording, so recording starts
	 * on a later tap.
	 */
	private static final int REQUEST_RECORD_PERMISSION = 200;

	private Button btnPicture;
	private Button btnAudio;
	private Button btnRecord;
	private Button btnVideo;
	private Button btnCancel;

	/**
	 * Not null while a recording runs.
	 */
	private VoiceRecorder voiceRecorder;
	/**
	 * Set by startRecord and read by the stopping tap to find the recorded file.
	 */
	private String recordFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_attachment_activity);
		initViews();
	}

	private void initViews() {
		btnPicture = (Button) findViewById(R.id.choose_attachment_picture);
		btnAudio = (Button) findViewById(R.id.choose_attachment_audio);
		btnRecord = (Button) findViewById(R.id.choose_attachment_record);
		btnVideo = (Button) findViewById(R.id.choose_attachment_video);
		btnCancel = (Button) findViewById(R.id.choose_attachment_cancel);
		btnPicture.setOnClickListener(this);
		btnAudio.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnVideo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a recording that is still running when the screen closes; it does nothing when
		// voiceRecorder is null.
		stopRecord();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.choose_attachment_picture:
				pick("image/*", REQUEST_PICTURE);
				break;
			case R.id.choose_attachment_audio:
				pick("audio/*", REQUEST_AUDIO);
				break;
			case R.id.choose_attachment_video:
				pick("video/*", REQUEST_VIDEO);
				break;
			case R.id.choose_attachment_record:
				// The first tap starts recording, the second stops it and returns the voice.
				if (voiceRecorder == null) {
					startRecord();
				} else {
					stopRecord();
					// The file is looked up under the external storage root by the name passed to
					// VoiceRecorder.start; a missing or zero-length file counts as a failed
					// recording.
					File file = new File(Environment.getExternalStorageDirectory() + "/" + recordFileName);
					if (file.exists() && file.length() > 0) {
						returnAttachment("1", file);
					} else {
						// voiceRecorder is already null here, so resetting the label matches the
						// next tap starting a new recording.
						btnRecord.setText("录音");
						CommonUtils.showToast(this, "录音失败");
					}
				}
				break;
			case R.id.choose_attachment_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pick(String type, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType(type);
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			CommonUtils.showToast(this, "没有可以选择附件的应用");
		}
	}

	private void startRecord() {
		// The runtime check applies only from API 23 on, and only when CommonUtils does not say to
		// skip it.
		if (Build.VERSION.SDK_INT >= 23 && !CommonUtils.shouldSkipPermissionCheck()
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_PERMISSION);
			return;
		}
		// The millisecond time keeps names unique, e.g. attachment_<millis>.3gp.
		recordFileName = "attachment_" + System.currentTimeMillis() + ".3gp";
		voiceRecorder = new VoiceRecorder();
		voiceRecorder.start(recordFileName);
		btnRecord.setText("停止录音");
	}

	private void stopRecord() {
		try {
			if (voiceRecorder != null) {
				voiceRecorder.stop();
			}
		} catch (Exception e) {
			// MediaRecorder.stop throws when nothing was recorded.
			e.printStackTrace();
		}
		// Cleared even when stop threw, so the next tap starts a fresh recording.
		voiceRecorder = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel, or a result with no Uri, leaves the screen open with nothing returned.
		if (RESULT_OK != resultCode || data == null || data.getData() == null) {
			return;
		}
		try {
			// The picked content is copied to a file, because the caller uploads a file path.
			Uri uri = data.getData();
			String type;
			// The extension comes from the MIME type reported by the content resolver, e.g.
			// "image/png" gives "png"; an empty result falls back per type below.
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
			switch (requestCode) {
			case REQUEST_PICTURE:
				type = "2";
				if (TextUtils.isEmpty(extension))
					extension = "jpg";
				break;
			case REQUEST_AUDIO:
				type = "1";
				if (TextUtils.isEmpty(extension))
					extension = "3gp";
				break;
			case REQUEST_VIDEO:
				type = "3";
				if (TextUtils.isEmpty(extension))
					extension = "mp4";
				break;
			default:
				return;
			}
			File file = new File(Environment.getExternalStorageDirectory() + "/attachment_"
					+ System.currentTimeMillis() + "." + extension);
			// The same copy helper is used for pictures, audio and video; if the copy fails, a
			// toast is shown and the screen stays open.
			if (BaseChoosePictureActivity.savaPhotoFromUriToFile(this, uri, file.getAbsolutePath())) {
				returnAttachment(type, file);
			} else {
				CommonUtils.showToast(this, "附件读取失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the choice, wraps type and absolute path in an Attachment, and ends the screen with
	 * RESULT_OK.
	 */
	private void returnAttachment(String type, File file) {
		PrintLog.printLine("****attachment type=" + type + ",path=" + file.getAbsolutePath());
		Attachment attachment = new Attachment();
		attachment.setType(type);
		attachment.setPath(file.getAbsolutePath());
		Intent resultIntent = new Intent();
		resultIntent.putExtra(INTENT_KEY_ATTACHMENT, (Serializable) attachment);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}

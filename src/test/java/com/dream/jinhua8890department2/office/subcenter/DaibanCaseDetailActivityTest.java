/*
 * Drives the pending-case detail screen and the screens it launches: the attachment chooser, the
 * extension, return and not-assessed request screens. A typical path opens the detail for a case
 * number and waits for its load. It fills the fields and clicks a button that starts a child
 * activity, which the test builds from the captured intent and completes. The child's result is
 * handed back to the detail with receiveResult, since Robolectric does not pass results between
 * separately built activities. The test then checks that the detail finished and that the office's
 * stored case record changed. Most tests then repeat the action on the moved case to check the
 * refusal message.
 */
package com.dream.jinhua8890department2.office.subcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Appeal;
import com.dream.jinhua8890department3.model.Attachment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One pending case per test: each moves its own. */
@RunWith(RobolectricTestRunner.class)
public class DaibanCaseDetailActivityTest extends SubCenterTestCase {

	/**
	 * One day in milliseconds, 86,400,000; the 24L literal makes the arithmetic long, so 3 * DAY
	 * stays a long when deadlines are compared.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Returns the detail only once the complainant's name shows, which is how callers know the
	 * case has loaded.
	 */
	private static DaibanCaseDetailActivity open(String tranid, final String name) {
		final DaibanCaseDetailActivity detail = start(DaibanCaseDetailActivity.class, tranid);
		waitUntil(() -> name.equals(text(detail, R.id.textview_name)));
		return detail;
	}

	@Test
	public void finishesWithAVoiceRecordedAsAttachment() throws Exception {
		// JH100203 is overdue, which is why both the return and the extension buttons are shown.
		final DaibanCaseDetailActivity detail = open("JH100203", "陆建华");
		assertEquals("JH100203", text(detail, R.id.textview_tranid));
		assertEquals("15906791234", text(detail, R.id.textview_lxdh));
		assertEquals("隔壁住户养的狗整夜吠叫，严重扰民。", text(detail, R.id.textview_content));
		assertTrue(text(detail, R.id.textview_bjsj2).startsWith("已超时"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.textview_th).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.textview_yq).getVisibility());

		// The chooser records a voice (the microphone's sound stands in as the file's bytes).
		click(detail, R.id.imageview_attachment_2);
		Intent choose = nextStarted(detail);
		assertEquals(ChooseAttachmentActivity.class.getName(), choose.getComponent().getClassName());
		// Grants microphone permission and mounts external storage before the chooser is built,
		// the conditions under which the test expects its record button to start the recorder.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChooseAttachmentActivity chooser = Robolectric.buildActivity(ChooseAttachmentActivity.class, choose).setup().get();
		click(chooser, R.id.choose_attachment_record);
		assertEquals("停止录音", text(chooser, R.id.choose_attachment_record));
		// Reads the chooser's private voiceRecorder field, then that object's recorder field, by
		// reflection, to reach the MediaRecorder whose shadow reports its state and settings.
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(chooser, "voiceRecorder"), "recorder");
		ShadowMediaRecorder mic = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, mic.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, mic.getAudioEncoder());
		// These bytes are written to the recorder's output path so the uploaded attachment can be
		// compared with them byte for byte at the end.
		byte[] voice = "#!AMR\n区域巡查录音".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(mic.getOutputPath()).toPath(), voice);
		// The second click stops recording: the recorder is released and the chooser sets
		// RESULT_OK with the recorded attachment.
		click(chooser, R.id.choose_attachment_record);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Hands the chooser's result intent to the detail as its activity result; idling the
		// looper then lets the attachment slot update.
		shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ImageView slot = (ImageView) detail.findViewById(R.id.imageview_attachment_2);
		// Identifies the slot's image by the drawable resource its bitmap was created from: the
		// audio icon for a voice attachment.
		assertEquals(R.drawable.icon_audio, shadowOf(((BitmapDrawable) slot.getDrawable()).getBitmap()).getCreatedFromResId());

		type(detail, R.id.edittext_jbr_name, "周敏");
		type(detail, R.id.edittext_jbr_phone, "0579-82345678");
		type(detail, R.id.edittext_bjqk, "已约谈养犬户，犬只已送寄养，夜间不再扰民。");
		// This satisfaction choice is stored as myd "1", as asserted below.
		detail.findViewById(R.id.radiobutton_jibenmanyi).performClick();
		click(detail, R.id.textview_bj);
		// The test waits on isFinishing, then checks that the finish toast appeared at some point
		// and that the upload message is the latest one, so the upload reports after the finish.
		waitUntil(detail::isFinishing);
		assertTrue(ShadowToast.showedToast("办结成功!"));
		assertEquals("附件上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// findCase reads the office's stored record; "B" is the state this finished case carries.
		JSONObject done = office().findCase("JH100203");
		assertEquals("B", done.getString("state"));
		assertEquals("周敏", done.getString("jbr"));
		assertEquals("1", done.getString("myd"));
		assertArrayEquals(voice, office().attachmentData("JH100203", 0));

		// Reopening the case in the finished-case detail shows the handler and the result text
		// entered here.
		final BanjieCaseDetailActivity finished = start(BanjieCaseDetailActivity.class, "JH100203");
		waitUntil(() -> "周敏".equals(text(finished, R.id.textview_jbr_name)));
		assertEquals("已约谈养犬户，犬只已送寄养，夜间不再扰民。", text(finished, R.id.textview_bjqk));
	}

	@Test
	public void choosesAPictureFromTheGallery() throws Exception {
		DaibanCaseDetailActivity detail = open("JH100206", "韩梅");
		click(detail, R.id.imageview_attachment_1);
		Intent choose = nextStarted(detail);
		ChooseAttachmentActivity chooser = Robolectric.buildActivity(ChooseAttachmentActivity.class, choose).setup().get();
		click(chooser, R.id.choose_attachment_picture);
		Intent gallery = nextStarted(chooser);
		// The picture button asks for content of any image type.
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The picked file is written to the cache directory and returned as a file Uri, the way a
		// gallery answers.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken_swing.jpg");
		byte[] photo = "JFIF 健身器材现场照片".getBytes(StandardCharsets.UTF_8);
		Files.write(picked.toPath(), photo);
		shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The chooser returns an Attachment under extra "ATTACHMENT" with type "2" for a picture;
		// reading its path gives back the picked bytes.
		Attachment chosen = (Attachment) shadowOf(chooser).getResultIntent().getSerializableExtra("ATTACHMENT");
		assertEquals("2", chosen.getType());
		assertArrayEquals(photo, Files.readAllBytes(new File(chosen.getPath()).toPath()));
		shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ImageView slot = (ImageView) detail.findViewById(R.id.imageview_attachment_1);
		assertEquals(R.drawable.icon_pic, shadowOf(((BitmapDrawable) slot.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void finishingChecksItsFieldsAndReportsARefusedUpload() {
		final DaibanCaseDetailActivity detail = open("JH100202", "钱小红");
		// Each finish click stops at the first empty field, in the order name, phone, result text,
		// and shows that field's toast.
		click(detail, R.id.textview_bj);
		assertEquals("请输入经办人姓名", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.edittext_jbr_name, "吴刚");
		click(detail, R.id.textview_bj);
		assertEquals("请输入经办人电话", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.edittext_jbr_phone, "13605790011");
		click(detail, R.id.textview_bj);
		assertEquals("请输入办结情况", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.edittext_bjqk, "已协调楼上住户加装空调冷凝水管。");

		// A picture whose file has gone: the case is finished, its upload refused, the screen stays.
		click(detail, R.id.imageview_attachment_1);
		// Builds a picture attachment directly, pointing at a file that does not exist, and
		// delivers it as the chooser's result without building the chooser.
		Attachment gone = new Attachment();
		gone.setType("2");
		gone.setPath(new File(Environment.getExternalStorageDirectory(), "gone.jpg").getPath());
		shadowOf(detail).receiveResult(nextStarted(detail), Activity.RESULT_OK, new Intent().putExtra("ATTACHMENT", gone));
		click(detail, R.id.textview_bj);
		// The finish goes through and the case becomes "B", but the upload finds no file, so its
		// toast reports that and the screen stays open.
		waitUntil(() -> "没有收到附件".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
		assertEquals("B", office().findCase("JH100202").getString("state"));

		// A second finish on the now-finished case is refused by the office.
		clickAndWait(detail, R.id.textview_bj);
		assertEquals("该工单不在待办中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void extendsTheDeadlineOnce() {
		final DaibanCaseDetailActivity detail = open("JH100204", "沈雅琴");
		// Kept so the reopened detail can be shown to display a different deadline.
		final String deadline = text(detail, R.id.textview_bjsj);
		long before = office().findCase("JH100204").getLongValue("deadlineAt");
		click(detail, R.id.textview_yq);
		Intent opened = nextStarted(detail);
		assertEquals("JH100204", opened.getStringExtra("tranid"));
		DaibanCaseYanqiActivity yanqi = Robolectric.buildActivity(DaibanCaseYanqiActivity.class, opened).setup().get();
		type(yanqi, R.id.edittext_yqly, "需协调市场监管局对电梯维保单位进行检查");
		// Three days moves deadlineAt forward by 3 * 86,400,000 = 259,200,000 ms, as checked after
		// submit.
		type(yanqi, R.id.edittext_add_days, "3");
		type(yanqi, R.id.edittext_remark, "已联系物业");
		click(yanqi, R.id.textview_submit);
		waitUntil(yanqi::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(yanqi).getResultCode());
		assertEquals(before + 3 * DAY, office().findCase("JH100204").getLongValue("deadlineAt"));
		// A RESULT_OK with null data is enough for the detail to finish with RESULT_OK itself.
		shadowOf(detail).receiveResult(opened, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		final DaibanCaseDetailActivity again = open("JH100204", "沈雅琴");
		// After one extension the reopened detail shows a new deadline and hides the extension
		// button as INVISIBLE.
		assertFalse(deadline.equals(text(again, R.id.textview_bjsj)));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.textview_yq).getVisibility());
	}

	@Test
	public void extensionChecksItsFieldsAndNeedsAPendingCase() {
		// JH100301 is a finished case; every field check still runs and answers before the office
		// refuses it.
		DaibanCaseYanqiActivity yanqi = start(DaibanCaseYanqiActivity.class, "JH100301");
		assertEquals("延期", text(yanqi, R.id.textview_title));
		click(yanqi, R.id.textview_submit);
		assertEquals("请输入延期理由", ShadowToast.getTextOfLatestToast());
		type(yanqi, R.id.edittext_yqly, "现场整改需要时间");
		click(yanqi, R.id.textview_submit);
		assertEquals("请输入申请增加时间", ShadowToast.getTextOfLatestToast());
		// "0" passes the empty check, so the remark is asked for first; the zero is rejected only
		// once all three fields are filled.
		type(yanqi, R.id.edittext_add_days, "0");
		click(yanqi, R.id.textview_submit);
		assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
		type(yanqi, R.id.edittext_remark, "无");
		click(yanqi, R.id.textview_submit);
		assertEquals("申请增加时间必须大于0天", ShadowToast.getTextOfLatestToast());
		// 9,999,999,999 exceeds Integer.MAX_VALUE (2,147,483,647), and the screen rejects it with
		// the validity message instead of the positive-days one.
		type(yanqi, R.id.edittext_add_days, "9999999999");
		click(yanqi, R.id.textview_submit);
		assertEquals("请输入有效的申请增加时间", ShadowToast.getTextOfLatestToast());
		type(yanqi, R.id.edittext_add_days, "2");
		// Valid input on a case that is not pending is refused, and the screen stays open.
		clickAndWait(yanqi, R.id.textview_submit); // a finished case
		assertEquals("该工单不在待办中", ShadowToast.getTextOfLatestToast());
		assertFalse(yanqi.isFinishing());
	}

	@Test
	public void returnsTheCaseAndKeepsItsReturnHistory() {
		final DaibanCaseDetailActivity detail = open("JH100201", "张国庆");
		assertEquals("市城市管理行政执法局", text(detail, R.id.textview_xbdw));
		click(detail, R.id.textview_th);
		Intent opened = nextStarted(detail);
		assertEquals(DaibanCaseTuihuiActivity.class.getName(), opened.getComponent().getClassName());
		final DaibanCaseTuihuiActivity tuihui = Robolectric.buildActivity(DaibanCaseTuihuiActivity.class, opened).setup().get();
		// The return screen lists the earlier returns; this case already holds one, from another
		// unit.
		waitUntil(() -> rowCount(tuihui) == 1);
		assertEquals("市住房和城乡建设局", text(row(tuihui, 0), R.id.item_textview_thdw));
		click(tuihui, R.id.textview_submit);
		assertEquals("请输入退回理由", ShadowToast.getTextOfLatestToast());
		type(tuihui, R.id.edittext_thly, "人行道属市政设施，应由住建部门维修。");
		click(tuihui, R.id.textview_submit);
		waitUntil(tuihui::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(tuihui).getResultCode());
		shadowOf(detail).receiveResult(opened, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		// A returned case's state becomes "T".
		assertEquals("T", office().findCase("JH100201").getString("state"));

		// Its history now holds this unit's return; returning it again is refused.
		final DaibanCaseTuihuiActivity again = start(DaibanCaseTuihuiActivity.class, "JH100201");
		// The history grows to two rows, with this unit's return and reason added as the second
		// row.
		waitUntil(() -> rowCount(again) == 2);
		assertEquals("婺城区城北街道办事处", text(row(again, 1), R.id.item_textview_thdw));
		assertEquals("人行道属市政设施，应由住建部门维修。", text(row(again, 1), R.id.item_textview_thyy));
		type(again, R.id.edittext_thly, "再次退回");
		clickAndWait(again, R.id.textview_submit);
		assertEquals("该工单不在待办中", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void asksOnceForTheCaseNotToCountInAssessment() {
		DaibanCaseDetailActivity detail = open("JH100205", "杨立新");
		click(detail, R.id.textview_bjkh);
		Intent intent = nextStarted(detail);
		// This screen gets the whole case as a serializable Appeal under "appeal", not a case
		// number under "tranid".
		assertEquals("JH100205", ((Appeal) intent.getSerializableExtra("appeal")).getTranid());
		DaibanCaseBujikaoheActivity request = Robolectric.buildActivity(DaibanCaseBujikaoheActivity.class, intent).setup().get();
		assertEquals("不计考核", text(request, R.id.textview_title));
		click(request, R.id.textview_submit);
		assertEquals("请输入不计考核理由", ShadowToast.getTextOfLatestToast());
		type(request, R.id.edittext_reason, "消防通道占用需交警部门配合，非本单位可独立处置。");
		click(request, R.id.textview_submit);
		waitUntil(request::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		JSONObject record = office().findCase("JH100205");
		assertEquals("消防通道占用需交警部门配合，非本单位可独立处置。", record.getString("bjkh"));
		// The reason is stored under "bjkh", and the case's state becomes "D".
		assertEquals("D", record.getString("state"));

		// A second screen built from the same intent is refused, because the case already holds a
		// request.
		DaibanCaseBujikaoheActivity twice = Robolectric.buildActivity(DaibanCaseBujikaoheActivity.class, intent).setup().get();
		type(twice, R.id.edittext_reason, "再次申请");
		clickAndWait(twice, R.id.textview_submit);
		assertEquals("该工单已申请过不计考核", ShadowToast.getTextOfLatestToast());
		assertFalse(twice.isFinishing());
	}
}

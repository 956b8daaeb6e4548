/*
 * Robolectric tests for the video detail screen and the comment screen, run against the server
 * replacement: header, tabs, quiz, pictures, related videos, favourites, downloads under different
 * network settings, and comments. start builds the detail screen with the same extras a video list
 * would pass, taken from DataManager's first page of category 1001, and waits until the loading
 * dialog closes; each test then taps views and waits on the main looper with
 * AppTestSupport.waitFor. Server effects are checked through /records, downloads through the
 * application's pending and completed download lists.
 */
package com.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarex.activity.K_Comment_Activity;
import com.teltarex.activity.K_Content_Activity;
import com.teltarex.activity.K_Play_Activity;
import com.teltarex.common.DataManager;
import com.teltarex.model.DownLoad_Model;
import com.teltarex.model.VideoHistory;
import com.teltarex.model.VideoModel;
import com.teltarex.model.Video_Subtitle_Model;
import com.teltarex.util.AppTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	private K_Application app;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.online();
		// Removes the finished (.f4v) and partial (.tmp) files of the videos the download tests
		// use, so files from an earlier run cannot change what a download tap does.
		for (String id : new String[] { "101", "103", "104", "105", "106" }) {
			new File(K_Constant.VIDEO_DOWNLOAD_PATH + id + ".f4v").delete();
			new File(K_Constant.VIDEO_DOWNLOAD_PATH + id + ".tmp").delete();
		}
	}

	// header, history, tabs, comments button, play button with the loaded subtitles
	@Test
	public void detailShowsHeaderTabsHistoryAndOpensCommentsAndPlayer() throws Exception {
		K_Content_Activity a = open("101");
		assertEquals("纸上的建筑", text(a, R.id.k_content_title));
		assertEquals("时长：03:25", text(a, R.id.k_content_time));
		assertEquals("类型：创意", text(a, R.id.k_content_category));
		assertEquals("国家：美国", text(a, R.id.k_content_country));
		assertEquals("建筑师用折纸的方法设计可以折叠的房屋。", text(a, R.id.k_content_jj_content));
		// Opening the detail appends the video to the history, so it is the last entry.
		ArrayList<VideoHistory> history = app.gethistoryVideoData();
		assertEquals("101", history.get(history.size() - 1).getId());
		// This tab selects the third page, index 2, of the detail pager.
		a.findViewById(R.id.k_content_wt).performClick();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.k_content_viewpager)).getCurrentItem());

		a.findViewById(R.id.k_content_menu_comment).performClick();
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(K_Comment_Activity.class.getName(), comment.getComponent().getClassName());
		assertEquals("101", comment.getStringExtra("id"));
		assertEquals("纸上的建筑", comment.getStringExtra("title"));

		a.findViewById(R.id.k_content_bf).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(K_Play_Activity.class.getName(), play.getComponent().getClassName());
		// The play URL is VIDEO_URL followed by the video's code, here KW101.
		assertEquals(K_Constant.VIDEO_URL + "KW101", play.getStringExtra("video_url"));
		assertEquals("network", play.getStringExtra("play_type"));
		assertEquals("101", play.getStringExtra("videoid"));
		@SuppressWarnings("unchecked")
		List<Video_Subtitle_Model> cn = (List<Video_Subtitle_Model>) play.getSerializableExtra("cn_s");
		// Four Chinese subtitle lines were loaded for video 101 while the screen opened and are
		// passed on to the player.
		assertEquals(4, cn.size());
		assertNotNull(play.getSerializableExtra("en_s"));
	}

	// download on WiFi starts at once (even with non-WiFi downloads off), the file arrives, a second tap says "already downloaded"
	@Test
	public void downloadOnWifiStartsAtOnceAndFileArrives() throws Exception {
		// Non-WiFi downloads are switched off, but setUp gave a WiFi network, so the tap starts
		// the download with no dialog and tapDownload returns null.
		AppTools.setDownloadNetworkConfig(app, false);
		K_Content_Activity a = open("103");
		assertNull(tapDownload(a));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.k_content_startdownload)));
		File f4v = new File(K_Constant.VIDEO_DOWNLOAD_PATH + "103.f4v");
		// Waits until the file exists and no downloader is left, so the download has ended and not
		// only begun.
		assertTrue(AppTestSupport.waitFor(() -> f4v.exists() && app.getDownloaders().isEmpty()));
		assertTrue(queued("103"));
		// The video is now downloaded, so the second tap shows the k_content_download toast
		// instead of starting again.
		tapDownload(a);
		assertEquals(a.getString(R.string.k_content_download), ShadowToast.getTextOfLatestToast());
	}

	// pictures tab: strip, first picture shown, a thumbnail picks the main image, tap enlarges it
	@Test
	public void picturesTabShowsStripMainImageAndEnlargedDialog() throws Exception {
		K_Content_Activity a = open("101");
		a.findViewById(R.id.k_content_tp).performClick();
		View strip = a.findViewById(R.id.k_content_pic_listviewlinear);
		ImageView main = (ImageView) a.findViewById(R.id.k_content_pic_imageview);
		// Pictures load in the background, so the wait covers three strip items, a main bitmap and
		// a bitmap in the second thumbnail.
		assertTrue(AppTestSupport.waitFor(() -> ((ViewGroup) strip).getChildCount() == 3
				&& bitmap(main) != null && bitmap(thumb(strip, 1)) != null));
		Bitmap first = bitmap(main);
		((ViewGroup) strip).getChildAt(1).performClick();
		// Compared by reference: the main image shows the very Bitmap of the tapped thumbnail.
		assertSame(bitmap(thumb(strip, 1)), bitmap(main));
		// Also by reference: the picture shown at first was a different Bitmap.
		assertTrue(first != bitmap(main));
		main.performClick();
		// Tapping the main image opens a dialog that shows the same Bitmap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertSame(bitmap(main), bitmap((ImageView) dialog.findViewById(R.id.dialog_imageview)));
	}

	// the screen recreated (rotation) after each tab was shown: every tab still shows this video
	@Test
	public void tabsKeepTheirVideoWhenRecreated() throws Exception {
		ActivityController<K_Content_Activity> c = start("101");
		// Each tab is opened once before the rebuild so that each has loaded its content for video
		// 101.
		for (int tab : new int[] { R.id.k_content_tp, R.id.k_content_wt, R.id.k_content_xgsp, R.id.k_content_jj }) {
			c.get().findViewById(tab).performClick();
		}
		// recreate destroys and rebuilds the activity as a configuration change does; a is the new
		// instance, and each tab must again show video 101.
		K_Content_Activity a = c.recreate().get();
		assertEquals("建筑师用折纸的方法设计可以折叠的房屋。", text(a, R.id.k_content_jj_content));
		a.findViewById(R.id.k_content_tp).performClick();
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.k_content_pic_listviewlinear);
		assertTrue(AppTestSupport.waitFor(() -> strip.getChildCount() == 3));
		a.findViewById(R.id.k_content_wt).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "这座房子是用什么做的？".equals(text(a, R.id.k_content_que_title))));
		a.findViewById(R.id.k_content_xgsp).performClick();
		GridView grid = (GridView) a.findViewById(R.id.k_content_related_gridview);
		// The grid is expected to hold ten related videos.
		assertTrue(AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10));
	}

	// question and options split on $, a right answer goes to the next question and is sent
	@Test
	public void quizRightAnswerGoesToNextQuestionAndIsSent() throws Exception {
		K_Content_Activity a = openQuiz();
		assertEquals("纸", text(a, R.id.k_content_rbtn_a));
		assertEquals("木头", text(a, R.id.k_content_rbtn_b));
		assertEquals("石头", text(a, R.id.k_content_rbtn_c));
		assertEquals("冰", text(a, R.id.k_content_rbtn_d));
		// Counted before the tap; the answer is sent in the background, so the later check waits
		// for the count to grow.
		int before = answers("纸");
		a.findViewById(R.id.k_content_rbtn_a).performClick();
		assertEquals("房子多久可以搭好？", text(a, R.id.k_content_que_title));
		assertEquals("几分钟", text(a, R.id.k_content_rbtn_c));
		// A right answer leaves the right-answer row hidden.
		assertEquals(View.GONE, a.findViewById(R.id.k_content_true_answer_layout).getVisibility());
		assertTrue(AppTestSupport.waitFor(() -> answers("纸") > before));
	}

	// quiz wrong -> right answer + Next; Next -> next question; right or Next on the last question -> "last" toast
	@Test
	public void quizWrongShowsRightAnswerThenNextAndLastQuestion() throws Exception {
		K_Content_Activity a = openQuiz();
		int before = answers("冰");
		// D, 冰, is wrong: the question stays, the right answer 纸 is shown and the row of choices
		// is hidden.
		a.findViewById(R.id.k_content_rbtn_d).performClick();
		assertEquals("这座房子是用什么做的？", text(a, R.id.k_content_que_title));
		assertEquals("纸", text(a, R.id.k_content_true_answer));
		assertEquals(View.VISIBLE, a.findViewById(R.id.k_content_true_answer_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.k_content_check_layout).getVisibility());
		assertTrue(AppTestSupport.waitFor(() -> answers("冰") > before));
		View next = a.findViewById(R.id.k_content_next);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals("房子多久可以搭好？", text(a, R.id.k_content_que_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.k_content_check_layout).getVisibility());
		assertEquals(View.GONE, next.getVisibility());
		// Moving on clears the radio group's selection; -1 means none is checked.
		assertEquals(-1, ((RadioGroup) a.findViewById(R.id.k_content_rg)).getCheckedRadioButtonId());
		// C, 几分钟, is right on the last question; with no next question the k_content_last toast
		// shows and the question stays.
		a.findViewById(R.id.k_content_rbtn_c).performClick();
		assertEquals(a.getString(R.string.k_content_last), ShadowToast.getTextOfLatestToast());
		assertEquals("房子多久可以搭好？", text(a, R.id.k_content_que_title));
		// Cleared so the next check sees only a toast from the following taps.
		ShadowToast.reset();
		// A is wrong here; Next on the last question then gives the same toast while the right
		// answer 几分钟 is shown.
		a.findViewById(R.id.k_content_rbtn_a).performClick();
		next.performClick();
		assertEquals(a.getString(R.string.k_content_last), ShadowToast.getTextOfLatestToast());
		assertEquals("几分钟", text(a, R.id.k_content_true_answer));
	}

	// related grid holds the other videos of the category; a tap opens that video's detail in the
	// running (singleTop) screen, whose play button then passes that video's own subtitles
	@Test
	public void relatedTabOpensDetailOfTappedVideo() throws Exception {
		ActivityController<K_Content_Activity> c = start("101");
		K_Content_Activity a = c.get();
		a.findViewById(R.id.k_content_xgsp).performClick();
		GridView grid = (GridView) a.findViewById(R.id.k_content_related_gridview);
		assertTrue(AppTestSupport.waitFor(() -> grid.getAdapter().getCount() == 10));
		// Position 0 of the grid is video 102, the first other video of the category.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(K_Content_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("id"));
		assertEquals("KW102", next.getStringExtra("code"));
		// newIntent hands the intent to the running instance instead of building a new one; the
		// screen reloads, and the latest dialog is waited on until it closes.
		c.newIntent(next);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppTestSupport.waitFor(() -> !progress.isShowing()));
		assertEquals("会走路的机器人", text(a, R.id.k_content_title));
		assertEquals("时长：04:10", text(a, R.id.k_content_time));
		a.findViewById(R.id.k_content_bf).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("102", play.getStringExtra("videoid"));
		@SuppressWarnings("unchecked")
		List<Video_Subtitle_Model> cn = (List<Video_Subtitle_Model>) play.getSerializableExtra("cn_s");
		// These are 102's own subtitles, so the reload replaced the ones loaded for 101.
		assertEquals("机器人迈出了第一步", cn.get(0).getSubmit_s());
	}

	// comments list from the server, pull to refresh shows a comment added meanwhile
	@Test
	public void commentsListLoadsAndPullRefreshReloads() throws Exception {
		K_Comment_Activity a = openComments("101");
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.k_comment_ListView)).getRefreshableView();
		assertTrue(AppTestSupport.waitFor(() -> rows(list).contains("小明|房子设计得真巧妙")));
		// A unique text added straight to the server as user other; it must not show before the
		// list is pulled.
		String text = "refresh" + System.nanoTime();
		assertEquals("ok", AppTestSupport.serverGet("/app/SubmitComment.aspx?ThisID=101&content=" + text + "&userName=other"));
		assertFalse(rows(list).contains("other|" + text));
		// Drags down from the top, repeating until the list reports it is refreshing.
		AppTestSupport.pull((PullToRefreshListView) a.findViewById(R.id.k_comment_ListView), true);
		assertTrue(AppTestSupport.waitFor(() -> rows(list).contains("other|" + text)));
	}

	// send as the logged-in user, then as a guest ("游客"); each shows in the list and in /records
	@Test
	public void sendCommentAsLoggedInUserAndAsGuest() throws Exception {
		// The + and & in the name must reach both the list and the server record unchanged.
		String user = "t2u+&" + System.nanoTime();
		app.setUsername(user);
		send(user, "评论 " + System.nanoTime());
		// With no user name the comment is sent and shown under 游客.
		app.setUsername(null);
		send("游客", "guest " + System.nanoTime());
	}

	// favourite toggle; the duplicate check is by id and the icon follows it
	@Test
	public void favouriteToggleAndDuplicateCheck() throws Exception {
		K_Content_Activity a = open("101");
		// favIcon reads the top drawable's resource id: collection when not saved, hd when saved.
		assertEquals(R.drawable.collection, favIcon(a));
		a.findViewById(R.id.k_content_menu_collection).performClick();
		assertEquals(a.getString(R.string.k_content_collection_success), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.hd, favIcon(a));
		assertFalse(app.isVideoNotCollected("101"));
		a.findViewById(R.id.k_content_menu_collection).performClick();
		assertEquals(a.getString(R.string.k_content_collection_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.collection, favIcon(a));
		assertTrue(app.isVideoNotCollected("101"));
		// Toggling off removes the video from the favourites list entirely.
		assertEquals(0, app.getCollectionVideoData().size());
		// 101 is saved again, so with 102 there are two, and reopening 101 shows it as saved.
		a.findViewById(R.id.k_content_menu_collection).performClick();
		K_Content_Activity b = open("102");
		assertEquals(R.drawable.collection, favIcon(b));
		b.findViewById(R.id.k_content_menu_collection).performClick();
		assertEquals(2, app.getCollectionVideoData().size());
		assertEquals(R.drawable.hd, favIcon(open("101")));
	}

	// non-WiFi downloads: switched off -> refused; no network -> nothing; style 0 -> at once
	@Test
	public void nonWifiDownloadRefusedWhenOffAndImmediateWithStyle0() throws Exception {
		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE, true);
		AppTools.setDownloadNetworkConfig(app, false);
		// The tip style stays DOWNLOAD_TIP_NO for the rest of this test; with non-WiFi downloads
		// off the tap neither asks nor queues.
		AppTools.setDownloadNetwork_tip(app, K_Constant.DOWNLOAD_TIP_NO);
		assertNull(tapDownload(open("104")));
		assertFalse(queued("104"));
		AppTools.setDownloadNetworkConfig(app, true);
		K_Content_Activity a = open("104");
		// The network is dropped after the screen opened; the tap neither asks nor queues.
		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE, false);
		assertNull(tapDownload(a));
		assertFalse(queued("104"));
		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE, true);
		// Mobile network back and non-WiFi downloads on: queued at once, with no dialog.
		assertNull(tapDownload(a));
		assertTrue(queued("104"));
		// Waits until no downloader is left before the test ends.
		assertTrue(AppTestSupport.waitFor(() -> app.getDownloaders().isEmpty()));
	}

	// non-WiFi downloads: style 1 asks only the first time, style 2 asks every time; OK downloads
	@Test
	public void nonWifiDownloadAsksOnceWithStyle1AndEachTimeWithStyle2() throws Exception {
		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE, true);
		AppTools.setDownloadNetwork_tip(app, K_Constant.DOWNLOAD_TIP_ONCE);
		K_Content_Activity a = open("105");
		AlertDialog ask = tapDownload(a);
		assertEquals(a.getString(R.string.k_network_dialog_message), shadowOf(ask).getTitle().toString());
		// Cancel queues nothing; the next tap downloads without asking, since DOWNLOAD_TIP_ONCE
		// has asked already.
		answer(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(queued("105"));
		assertNull(tapDownload(a));
		assertTrue(queued("105"));

		AppTools.setDownloadNetwork_tip(app, K_Constant.DOWNLOAD_EACH);
		K_Content_Activity b = open("106");
		// With DOWNLOAD_EACH both taps ask; only the positive button queues 106.
		answer(tapDownload(b), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(queued("106"));
		answer(tapDownload(b), DialogInterface.BUTTON_POSITIVE);
		assertTrue(queued("106"));
		assertTrue(AppTestSupport.waitFor(() -> app.getDownloaders().isEmpty()));
	}

	private K_Content_Activity open(String id) throws Exception {
		return start(id).get();
	}

	/**
	 * Finds the video on page 1 of category 1001 and puts its fields under the keys the detail
	 * screen reads; an id not on that page leaves the bundle empty.
	 */
	private ActivityController<K_Content_Activity> start(String id) throws Exception {
		Bundle bundle = new Bundle();
		for (VideoModel v : DataManager.getVideoList_Data("1001", 1).getData().getData()) {
			if (v.getId().equals(id)) {
				bundle.putString("id", v.getId());
				bundle.putString("title", v.getTitle());
				bundle.putString("time", v.getLongtime());
				bundle.putString("imgPath", v.getImgPath());
				bundle.putString("category", v.getClassTypeName());
				bundle.putString("country", v.getFrom());
				bundle.putString("content", v.getContent());
				bundle.putString("code", v.getCode());
			}
		}
		Intent intent = new Intent(app, K_Content_Activity.class).putExtras(bundle);
		ActivityController<K_Content_Activity> c = Robolectric.buildActivity(K_Content_Activity.class, intent).setup();
		// The latest AlertDialog right after setup is taken as the loading dialog; once it closes
		// the detail data has arrived.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppTestSupport.waitFor(() -> !progress.isShowing()));
		return c;
	}

	private K_Content_Activity openQuiz() throws Exception {
		K_Content_Activity a = open("101");
		a.findViewById(R.id.k_content_wt).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "这座房子是用什么做的？".equals(text(a, R.id.k_content_que_title))));
		return a;
	}

	/**
	 * Returns the dialog that the tap opened, or null when the latest dialog is the one from
	 * before or is not showing.
	 */
	private AlertDialog tapDownload(K_Content_Activity a) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.k_content_xz).performClick();
		// A condition that is already true idles the main looper once, so work posted by the tap
		// runs.
		AppTestSupport.waitFor(() -> true);
		AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
		return after != before && after.isShowing() ? after : null;
	}

	private static void answer(AlertDialog dialog, int which) {
		// Waits for the dialog to close so the chosen button's work has run.
		dialog.getButton(which).performClick();
		AppTestSupport.waitFor(() -> !dialog.isShowing());
	}

	private boolean queued(String id) throws Exception {
		// A copy, so adding the completed list leaves the application's own list unchanged.
		List<DownLoad_Model> all = new ArrayList<DownLoad_Model>(app.getDownloadVideoData());
		all.addAll(app.getCompleteDownloadVideoData());
		for (DownLoad_Model m : all) {
			if (m.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static int favIcon(Activity a) {
		// Index 1 of the compound drawables (left, top, right, bottom) is the top one.
		return shadowOf(((TextView) a.findViewById(R.id.k_content_menu_collection)).getCompoundDrawables()[1])
				.getCreatedFromResId();
	}

	private static int answers(String answer) {
		try {
			String records = AppTestSupport.serverGet("/records");
			// Counts the exact object with txt_id 101 and this answer in /records; limit -1 keeps
			// trailing empty pieces, so n matches give n + 1 pieces, e.g. two matches give 3
			// pieces and the result 2. The answer is placed into the regex as it is.
			return records.split("\\{\"txt_id\":\"101\",\"txt_answer\":\"" + answer + "\"\\}", -1).length - 1;
		} catch (Exception e) {
			// Wrapped unchecked because the callers use this inside BooleanSupplier lambdas, which
			// cannot throw checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	private K_Comment_Activity openComments(String id) {
		Intent intent = new Intent(app, K_Comment_Activity.class).putExtra("id", id).putExtra("title", "t");
		return Robolectric.buildActivity(K_Comment_Activity.class, intent).setup().get();
	}

	private void send(String user, String content) throws Exception {
		// Opens video 102's comments, sends, and waits for the row user|content; after a
		// successful send the screen finishes and the server holds the same name and content.
		K_Comment_Activity a = openComments("102");
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.k_comment_ListView)).getRefreshableView();
		((EditText) a.findViewById(R.id.k_comment_comtent_edittext)).setText(content);
		a.findViewById(R.id.k_comment_send).performClick();
		assertTrue(AppTestSupport.waitFor(() -> rows(list).contains(user + "|" + content)));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.k_comment_submitsuccess)));
		assertTrue(a.isFinishing());
		assertTrue(AppTestSupport.serverGet("/records").contains(
				"\"username\":\"" + user + "\",\"content\":\"" + content + "\""));
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter, so the list need not be laid out; rows
			// without k_comment_title are skipped, and each kept row reads name|content.
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.k_comment_title) != null) {
				rows.add(text(row, R.id.k_comment_title) + "|" + text(row, R.id.k_comment_content));
			}
		}
		return rows;
	}

	private static ImageView thumb(View strip, int i) {
		return (ImageView) ((ViewGroup) strip).getChildAt(i).findViewById(R.id.k_content_pic_image);
	}

	private static Bitmap bitmap(ImageView v) {
		// null when the view has no drawable or it is not a BitmapDrawable, so a wait simply keeps
		// waiting.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}

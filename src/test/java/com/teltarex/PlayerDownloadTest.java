/*
 * Robolectric tests drive the player, detail, weekly, main and download screens against a local
 * server that AppTestSupport starts before each test, with Wi-Fi reported as connected unless a
 * test turns it off. Each test begins and ends with an empty download directory. Detail pages are
 * opened and their play button clicked to obtain player intents, which the tests then launch
 * themselves. Time on the main looper is advanced by hand with idle, while background work such as
 * downloads, caption loads and uploads is awaited by polling through AppTestSupport.waitFor.
 * Shared state between the app and the tests is the application's download lists and downloaders,
 * the files in the download directory, and the static edit-mode flag of the download fragment.
 */
package com.teltarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltarex.activity.K_Content_Activity;
import com.teltarex.activity.K_Main_Activity;
import com.teltarex.activity.K_Play_Activity;
import com.teltarex.activity.K_Weekly_Activity;
import com.teltarex.fragment.K_Download_Fragment;
import com.teltarex.model.DownLoadModel;
import com.teltarex.model.DownLoad_Model;
import com.teltarex.model.Video_Subtitle_Model;
import com.teltarex.util.EncryptionUtil;
import com.teltarex.util.SaveSubtitle;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadTest {
	/**
	 * File paths are built by appending a name straight onto this constant, as in DIR + "101.f4v",
	 * so it serves as a directory prefix.
	 */
	private static final String DIR = K_Constant.VIDEO_DOWNLOAD_PATH;

	/**
	 * The server and network state must be set before any activity is built, because activities
	 * start their requests during setup.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI, true);
		// The edit-mode flag is static, so a value left by an earlier test in the same class
		// loader would carry over into the download page tests.
		K_Download_Fragment.editMode = false;
		clearDownloads();
	}

	/**
	 * Runs after each test and is also called from setUp, so every test starts and ends with an
	 * empty directory.
	 */
	@After
	public void clearDownloads() {
		// mkdirs comes first because listFiles returns null for a missing directory, and the loop
		// would then throw. Only direct children are deleted, and a non-empty subdirectory would
		// silently stay.
		new File(DIR).mkdirs();
		for (File f : new File(DIR).listFiles()) {
			f.delete();
		}
	}

	// a downloaded file is decrypted on start and encrypted on pause, subtitles follow the clock, play time sent on exit
	@Test
	public void playsDownloadedFileWithSubtitles() throws Exception {
		// Seeding Random with 1 makes the video bytes the same on every run.
		byte[] video = new byte[20000];
		new Random(1).nextBytes(video);
		File f = new File(DIR + "101.f4v");
		Files.write(f.toPath(), video);
		// Encrypting the file first makes it look like a finished download, which the player must
		// restore on start.
		EncryptionUtil.setEncryptionFile(f.getPath());
		// Play records for video 101 are counted before playing, so the final check expects
		// exactly one more and does not depend on earlier uploads.
		int before = count(records(), "\"videoid\":\"101\"");
		ActivityController<K_Play_Activity> c = Robolectric.buildActivity(K_Play_Activity.class, playIntent("101", "KW101")).setup();
		// Right after create, start and resume, the file on disk already equals the plain bytes,
		// so decryption happens in place during startup.
		assertArrayEquals(video, Files.readAllBytes(f.toPath()));
		// At 1.5 s of virtual time the first caption line is showing. Each later idle adds to the
		// clock, so the next checks run at 5.5 s and 10.5 s.
		idle(1500);
		assertEquals("这是一座纸做的房子", text(c.get(), R.id.k_subtitle_view));
		idle(4000);
		assertEquals("它可以像书一样折起来", text(c.get(), R.id.k_subtitle_view));
		assertEquals("It folds up like a book", text(c.get(), R.id.k_englishsubtitle_view));
		idle(5000);
		assertEquals("几分钟就能搭好", text(c.get(), R.id.k_subtitle_view));
		assertEquals("It can be set up in minutes", text(c.get(), R.id.k_englishsubtitle_view));
		c.pause();
		// Pausing re-encrypts the file, which grows by 16 bytes. assertDecryptsTo expects the same
		// growth for downloaded files.
		assertEquals(video.length + 16, f.length());
		c.stop().destroy();
		// The play-time upload happens on exit, so it is awaited by polling the server until the
		// count rises by one.
		assertTrue(AppTestSupport.waitFor(() -> count(records(), "\"videoid\":\"101\"") == before + 1));
	}

	// listening dialog (lines, tap shows CN, play the selected last line, repeat it) and the orientation switch
	@Test
	public void listeningDialogAndOrientation() throws Exception {
		ActivityController<K_Play_Activity> c = Robolectric.buildActivity(K_Play_Activity.class, playIntent("103", "KW103")).setup();
		K_Play_Activity p = c.get();
		VideoView video = (VideoView) p.findViewById(R.id.k_surface_view);
		idle(500);
		p.findViewById(R.id.tingli).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView lv = (ListView) d.findViewById(R.id.listening_lv);
		idle(100);
		// The caption list for video 103 has four lines, and row 2 is the third line.
		assertEquals(4, lv.getChildCount());
		assertEquals("The light becomes a picture", ((TextView) lv.getChildAt(2).findViewById(R.id.en_subtitle_tv)).getText().toString());
		// Tapping a row reveals that row's Chinese line, which stays hidden until then.
		shadowOf(lv).performItemClick(2);
		idle(100);
		TextView cn = (TextView) lv.getChildAt(2).findViewById(R.id.cn_subtitle_tv);
		assertEquals(View.VISIBLE, cn.getVisibility());
		assertEquals("光线变成了画面", cn.getText().toString());
		// bf_btn plays the selected line, so the position jumps to that line's start at 7000 ms.
		d.findViewById(R.id.bf_btn).performClick();
		assertEquals(7000, video.getCurrentPosition());
		// fd_btn repeats the selected line. After 10 s of virtual time the position is still
		// between 6500 and 12500 ms, so playback went back to the line instead of moving 10 s past
		// 7000.
		d.findViewById(R.id.fd_btn).performClick();
		idle(10000);
		assertTrue("" + video.getCurrentPosition(), video.getCurrentPosition() >= 6500 && video.getCurrentPosition() < 12500);
		d.findViewById(R.id.fh_btn).performClick();
		assertFalse(d.isShowing());

		// The orientation switch sits in the media controller's popup window, not in the activity
		// layout, so it is found through the latest popup.
		View qie = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.mediacontroller_qie);
		qie.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		// Requesting landscape does not change the configuration here, so the test adds the land
		// qualifier and delivers the configuration change itself.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		// In landscape the b subtitle layout is shown and the h layout is hidden.
		assertEquals(View.VISIBLE, p.findViewById(R.id.k_subtitle_layout_b).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.k_subtitle_layout_h).getVisibility());
		qie.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
	}

	// from the weekly page the player loads the captions itself
	@Test
	public void fromWeeklyLoadsCaptions() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), K_Weekly_Activity.class).putExtra("id", 1);
		K_Weekly_Activity w = Robolectric.buildActivity(K_Weekly_Activity.class, i).setup().get();
		ListView lv = (ListView) w.findViewById(R.id.k_weekly_listview);
		// The weekly list fills asynchronously from the server, so the item click waits until the
		// adapter has rows.
		assertTrue(AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		shadowOf(lv).performItemClick(0);
		// The click only records the player intent. The test builds the player from that intent,
		// which carries isFromWeekly.
		Intent play = shadowOf(w).getNextStartedActivity();
		assertTrue(play.getBooleanExtra("isFromWeekly", false));
		K_Play_Activity p = Robolectric.buildActivity(K_Play_Activity.class, play).setup().get();
		// The player shows a loading dialog while it fetches captions. The first subtitle check
		// only means something after that dialog is dismissed.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.waitFor(() -> !loading.isShowing()));
		idle(1500);
		assertEquals("沙漠里几乎从不下雨", text(p, R.id.k_subtitle_view));
		assertEquals("It almost never rains in the desert", text(p, R.id.k_englishsubtitle_view));
	}

	// a weekly video whose captions do not come (no network): the listening button opens an empty list
	@Test
	public void fromWeeklyWithoutCaptionsListeningOpens() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), K_Weekly_Activity.class).putExtra("id", 2);
		K_Weekly_Activity w = Robolectric.buildActivity(K_Weekly_Activity.class, i).setup().get();
		ListView lv = (ListView) w.findViewById(R.id.k_weekly_listview);
		assertTrue(AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		shadowOf(lv).performItemClick(0);
		// The network goes down after the weekly list has loaded but before the player starts, so
		// only the player's own caption fetch fails.
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI, false);
		K_Play_Activity p = Robolectric.buildActivity(K_Play_Activity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.waitFor(() -> !loading.isShowing()));
		p.findViewById(R.id.tingli).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// With no captions the listening dialog still opens, and its adapter exists with zero
		// rows.
		assertEquals(0, ((ListView) d.findViewById(R.id.listening_lv)).getAdapter().getCount());
	}

	// played from a detail page whose captions did not come (no network): the player opens, its list is empty
	@Test
	public void fromDetailWithoutCaptionsOpens() throws Exception {
		// The network is off before the detail page opens, so the detail page gets no captions.
		// playIntent still waits for its loading dialog to close.
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI, false);
		K_Play_Activity p = Robolectric.buildActivity(K_Play_Activity.class, playIntent("101", "KW101")).setup().get();
		p.findViewById(R.id.tingli).performClick();
		assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listening_lv)).getAdapter().getCount());
	}

	// repeat where no line holds the position (after the last one) leaves playback running on
	@Test
	public void repeatAfterTheLastLineKeepsPlaying() throws Exception {
		K_Play_Activity p = Robolectric.buildActivity(K_Play_Activity.class, playIntent("101", "KW101")).setup().get();
		VideoView video = (VideoView) p.findViewById(R.id.k_surface_view);
		// After 15 s of virtual time the clock is past the last caption line, so fudu has no line
		// to repeat.
		idle(15000);
		p.findViewById(R.id.fudu).performClick();
		idle(2000);
		// 15000 + 2000 = 17000 ms, and the assertion allows 500 ms of slack. Playback kept running
		// rather than jumping back or stopping.
		assertTrue("" + video.getCurrentPosition(), video.getCurrentPosition() >= 16500);
	}

	// leaving the player and coming back plays on with the sound on
	@Test
	public void soundIsOnAfterReturning() throws Exception {
		ActivityController<K_Play_Activity> c = Robolectric.buildActivity(K_Play_Activity.class, playIntent("101", "KW101")).setup();
		VideoView video = (VideoView) c.get().findViewById(R.id.k_surface_view);
		idle(2000);
		// A full pause, stop, restart and resume cycle, as when the user leaves the player and
		// comes back.
		c.pause().stop().restart().resume();
		idle(1000);
		assertTrue(video.isPlaying());
		// 1f is full volume on the left channel, read through reflection by volume().
		assertEquals(1f, volume(video), 0f);
	}

	// download from the detail page: <id>.tmp, then completed list and a scrambled <id>.f4v; "already downloaded"
	@Test
	public void downloadFromDetail() throws Exception {
		K_Application app = app();
		K_Content_Activity a = openDetail("104", "KW104");
		a.findViewById(R.id.k_content_xz).performClick();
		// The click puts the id on the pending list at once. The toast and the file appear later.
		assertEquals("[104]", ids(app.getDownloadVideoData()));
		// idle(0) runs the tasks already posted to the main looper, including the "download
		// started" toast.
		idle(0);
		assertTrue(ShadowToast.showedToast("开始下载"));
		File f4v = new File(DIR + "104.f4v");
		assertTrue(AppTestSupport.waitFor(f4v::exists));
		assertEquals("下载完成！", ShadowToast.getTextOfLatestToast());
		// On completion the record moves from the pending list to the completed list, the
		// downloader is removed, and the .tmp file is gone.
		assertEquals("[]", ids(app.getDownloadVideoData()));
		assertEquals("[104]", ids(app.getCompleteDownloadVideoData()));
		assertEquals(0, app.getDownloaders().size());
		assertFalse(new File(DIR + "104.tmp").exists());
		// The stored file must decrypt to exactly the bytes the server serves for KW104.
		assertDecryptsTo(serverBytes("KW104"), f4v);
		a.findViewById(R.id.k_content_xz).performClick();
		assertEquals("该视频已下载", ShadowToast.getTextOfLatestToast());
	}

	// download page tabs with counts, edit mode delete, pause and resume a download to the end
	@Test
	public void downloadPage() throws Exception {
		K_Application app = app();
		// Two completed records are seeded, each with a 100-byte placeholder .f4v, so the
		// completed tab counts 2 and deleting 201 has a file to remove.
		for (String id : new String[] { "201", "202" }) {
			app.completeDownloadVideo(record(id, K_Constant.VIDEO_URL + "KW" + id));
			Files.write(new File(DIR + id + ".f4v").toPath(), new byte[100]);
		}
		app.downloadVideo(record("106", K_Constant.VIDEO_URL + "KW106"));
		K_Main_Activity m = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
		// Building the main activity starts a downloader for the queued record 106. The wait
		// confirms exactly one exists.
		assertTrue(AppTestSupport.waitFor(() -> app.getDownloaders().size() == 1));
		m.findViewById(R.id.k_main_classification).performClick();
		TextView done = (TextView) m.findViewById(R.id.k_offline_already_cun);
		TextView loading = (TextView) m.findViewById(R.id.k_offline_no_cun);
		assertTrue(AppTestSupport.waitFor(() -> "已下载(2)".equals(done.getText().toString())));
		ViewGroup rows = (ViewGroup) m.findViewById(R.id.k_offline_ListView);
		// The first row view is kept so the wait below can tell when the list has been rebuilt
		// after switching to the download page.
		View first = rows.getChildAt(0);
		m.findViewById(R.id.k_main_download).performClick();
		assertTrue(AppTestSupport.waitFor(() -> rows.getChildAt(0) != first));
		assertEquals("下载中(1)", loading.getText().toString());
		assertEquals("t201", rowText(rows, 0, R.id.k_offline_title));

		m.findViewById(R.id.k_menu_edit).performClick();
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.k_offline_item_delete).getVisibility());
		// Deleting in edit mode removes both the 201 record and its .f4v file.
		rows.getChildAt(0).findViewById(R.id.k_offline_item_delete).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "已下载(1)".equals(done.getText().toString())));
		assertFalse(new File(DIR + "201.f4v").exists());
		assertEquals("[202]", ids(app.getCompleteDownloadVideoData()));

		// Clicking the downloading tab label lists the pending record 106 in place of the
		// completed ones.
		loading.performClick();
		assertEquals("t106", rowText(rows, 0, R.id.k_offline_title));
		View image = rows.getChildAt(0).findViewById(R.id.k_offline_item_image);
		ImageView arrow = (ImageView) rows.getChildAt(0).findViewById(R.id.k_offline_item_arrow);
		// The first tap shows the pause icon. The second shows the download icon and leaves the
		// downloader not running, while its progress bar stays visible.
		image.performClick();
		assertEquals(R.drawable.k_offline_item_pause, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		image.performClick();
		assertEquals(R.drawable.k_offline_item_download, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		assertFalse(app.getDownloaders().get(0).isDownLoading());
		ProgressBar bar = (ProgressBar) rows.getChildAt(0).findViewById(R.id.k_offline_item_progressBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The third tap resumes the download to the end. Completion moves 106 to the completed tab
		// (2 again, 0 downloading) and fills the bar to 100.
		image.performClick();
		assertTrue(AppTestSupport.waitFor(() -> "已下载(2)".equals(done.getText().toString())));
		assertEquals("下载中(0)", loading.getText().toString());
		assertEquals(100, bar.getProgress());
		assertDecryptsTo(serverBytes("KW106"), new File(DIR + "106.f4v"));
	}

	// delete tapped twice on a download before the list refreshes; leaving while a refresh is due
	@Test
	public void deleteTwiceThenLeave() throws Exception {
		K_Application app = app();
		app.completeDownloadVideo(record("201", K_Constant.VIDEO_URL + "KW201"));
		app.downloadVideo(record("106", K_Constant.VIDEO_URL + "KW106"));
		ActivityController<K_Main_Activity> c = Robolectric.buildActivity(K_Main_Activity.class).setup();
		K_Main_Activity m = c.get();
		assertTrue(AppTestSupport.waitFor(() -> app.getDownloaders().size() == 1));
		m.findViewById(R.id.k_main_download).performClick();
		TextView loading = (TextView) m.findViewById(R.id.k_offline_no_cun);
		assertTrue(AppTestSupport.waitFor(() -> "下载中(1)".equals(loading.getText().toString())));
		loading.performClick();
		m.findViewById(R.id.k_menu_edit).performClick();
		ViewGroup rows = (ViewGroup) m.findViewById(R.id.k_offline_ListView);
		View delete = rows.getChildAt(0).findViewById(R.id.k_offline_item_delete);
		// Two taps on the same delete view before the list refreshes. The result is one removal
		// and an empty pending list.
		delete.performClick();
		delete.performClick();
		assertTrue(AppTestSupport.waitFor(() -> "下载中(0)".equals(loading.getText().toString())));
		assertEquals("[]", ids(app.getDownloadVideoData()));
		m.findViewById(R.id.k_offline_already_cun).performClick();
		// The completed record is deleted and the activity destroyed at once, so any refresh that
		// is due runs after the screen is gone.
		rows.getChildAt(0).findViewById(R.id.k_offline_item_delete).performClick();
		c.pause().stop().destroy();
		// This is a wall-clock wait, not looper time, so background loads can finish before the
		// completed list is checked.
		long end = System.currentTimeMillis() + 1000; // time for a load to finish
		AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("[]", ids(app.getCompleteDownloadVideoData()));
	}

	// the main screen's update check: dialog -> APK download with progress -> installer intent
	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		K_Main_Activity m = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
		// The update dialog appears after an asynchronous check and is found by its message prefix
		// through updateDialog().
		assertTrue(AppTestSupport.waitFor(() -> updateDialog() != null));
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running posted tasks lets the progress dialog appear before it is captured.
		idle(0);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.update_progress);
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null));
		Intent install = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at the downloaded APK file, whose size is checked on disk.
		// The progress dialog has been dismissed by then.
		assertEquals(150000, new File(install.getData().getPath()).length());
		assertEquals(100, bar.getProgress());
		assertFalse(progress.isShowing());
	}

	// update check compares the server's vers ("2") with the installed versionCode (personal centre)
	@Test
	public void updateCheck_versionComparison() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(2);
		K_Main_Activity m = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
		m.findViewById(R.id.k_main_personalcenter).performClick();
		View update = m.findViewById(R.id.k_personalcenter_update_layout);
		update.performClick();
		assertTrue(AppTestSupport.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, updateDialog());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(1);
		update.performClick();
		assertTrue(AppTestSupport.waitFor(() -> updateDialog() != null));
	}

	// download list duplicate id, remove by URL (action 0 drops, 1 moves to completed), completed duplicate, queue by URL
	@Test
	public void downloadLists() throws Exception {
		K_Application app = app();
		assertTrue(app.downloadVideo(record("301", "u1")));
		assertTrue(app.downloadVideo(record("302", "u2")));
		// Duplicates are detected by id, so 301 is refused even with a different URL.
		assertFalse(app.downloadVideo(record("301", "u3")));
		assertEquals("[301, 302]", ids(app.getDownloadVideoData()));
		// Removal is by URL. Action 0 discards the record, and action 1 moves it to the completed
		// list.
		app.removeDownloadVideoDataForUrl("u2", 0);
		assertEquals("[301]", ids(app.getDownloadVideoData()));
		assertEquals("[]", ids(app.getCompleteDownloadVideoData()));
		app.removeDownloadVideoDataForUrl("u1", 1);
		assertEquals("[]", ids(app.getDownloadVideoData()));
		assertEquals("[301]", ids(app.getCompleteDownloadVideoData()));
		// The completed list also refuses a duplicate id, regardless of URL.
		assertFalse(app.completeDownloadVideo(record("301", "u9")));
		assertTrue(app.completeDownloadVideo(record("303", "u9")));
		assertEquals("[301, 303]", ids(app.getCompleteDownloadVideoData()));
		// Downloaders are keyed by URL, so a second task for u1 with another temp path is refused.
		assertTrue(app.addDownloader(new DownLoadModel("u1", DIR + "1.tmp", app)));
		assertFalse(app.addDownloader(new DownLoadModel("u1", DIR + "2.tmp", app)));
		assertEquals(1, app.getDownloaders().size());
	}

	// the detail's download button when a task for the URL is queued ("already in queue") or the id is listed (silent)
	@Test
	public void downloadButton_queuePrompts() throws Exception {
		K_Application app = app();
		// A downloader for the URL is registered but never started, so the detail button finds the
		// URL already queued.
		app.addDownloader(new DownLoadModel(K_Constant.VIDEO_URL + "KW107", DIR + "107.tmp", app));
		K_Content_Activity a = openDetail("107", "KW107");
		a.findViewById(R.id.k_content_xz).performClick();
		idle(0);
		assertEquals("该视频已在下载队列中", ShadowToast.getTextOfLatestToast());
		// After the first click the id is on the pending list, so a second click shows no toast.
		// The toast count staying the same proves that.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.k_content_xz).performClick();
		idle(0);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("[107]", ids(app.getDownloadVideoData()));
		assertEquals(1, app.getDownloaders().size());
		// Neither click starts the registered downloader.
		assertFalse(app.getDownloaders().get(0).isDownLoading());
	}

	// scrambling twice then restoring gives the exact bytes; decrypting a plain file leaves it
	@Test
	public void encryption_roundTrip() throws Exception {
		// Both a small size and a large size are checked, each seeded with its own size, so the
		// bytes are reproducible.
		for (int size : new int[] { 100, 20000 }) {
			byte[] plain = new byte[size];
			new Random(size).nextBytes(plain);
			File f = File.createTempFile("enc", ".f4v");
			Files.write(f.toPath(), plain);
			// Decrypting a file that was never encrypted leaves its bytes unchanged.
			EncryptionUtil.setDecryptionFile(f.getPath());
			assertArrayEquals(plain, Files.readAllBytes(f.toPath()));
			EncryptionUtil.setEncryptionFile(f.getPath());
			byte[] once = Files.readAllBytes(f.toPath());
			// Only the first size bytes are compared, because encryption lengthens the file.
			assertFalse(java.util.Arrays.equals(plain, java.util.Arrays.copyOf(once, size)));
			// Encrypting an already encrypted file changes nothing, so only one decryption is
			// needed to restore the plain bytes.
			EncryptionUtil.setEncryptionFile(f.getPath());
			assertArrayEquals(once, Files.readAllBytes(f.toPath()));
			EncryptionUtil.setDecryptionFile(f.getPath());
			assertArrayEquals(plain, Files.readAllBytes(f.toPath()));
			f.delete();
		}
	}

	// caption parsing, and CN/EN lines looked up by time each in its own list; the listening row follows EN
	@Test
	public void captions_parseAndLookupByTime() throws Exception {
		// Each [mm:ss] tag starts an entry holding the tag's time text and the text up to the next
		// tag. Four tags give four entries, and an empty string gives none.
		ArrayList<Video_Subtitle_Model> cn = SaveSubtitle.ToSubtitle("[00:00]一[00:03]二[00:08]三[00:30]完");
		ArrayList<Video_Subtitle_Model> en = SaveSubtitle.ToSubtitle("[00:00]one[00:06]two[00:30]end");
		assertEquals(4, cn.size());
		assertEquals("00:08", cn.get(2).getDate_s());
		assertEquals("三", cn.get(2).getSubmit_s());
		assertEquals("end", en.get(2).getSubmit_s());
		assertEquals(0, SaveSubtitle.ToSubtitle("").size());
		// The parsed lists are passed as cn_s and en_s extras, so the player skips the detail page
		// and uses these captions directly.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), K_Play_Activity.class)
				.putExtra("video_url", K_Constant.VIDEO_URL + "KW101").putExtra("play_type", "network")
				.putExtra("videoid", "101").putExtra("video_title", "t").putExtra("isFromWeekly", false)
				.putExtra("cn_s", cn).putExtra("en_s", en);
		K_Play_Activity p = Robolectric.buildActivity(K_Play_Activity.class, i).setup().get();
		p.findViewById(R.id.tingli).performClick();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listening_lv);
		com.teltarex.adapter.K_Listening_Adapter adapter = (com.teltarex.adapter.K_Listening_Adapter) lv.getAdapter();
		// Traced at 1.5 s: CN 一 (00:00) and EN one. At 4.5 s: CN 二 (from 00:03) while EN is still
		// one (two starts at 00:06), and the row stays 0. At 10.5 s: CN 三 and EN two, and the row
		// becomes 1. So the row follows the English list.
		idle(1500);
		assertEquals("一 one 0", subtitles(p, adapter));
		idle(3000);
		assertEquals("二 one 0", subtitles(p, adapter));
		idle(6000);
		assertEquals("三 two 1", subtitles(p, adapter));
	}

	/**
	 * Joins the Chinese view text, the English view text and the adapter's followed row index,
	 * separated by single spaces.
	 */
	private static String subtitles(K_Play_Activity p, com.teltarex.adapter.K_Listening_Adapter a) {
		return text(p, R.id.k_subtitle_view) + " " + text(p, R.id.k_englishsubtitle_view) + " " + a.getFollowItem();
	}

	/** The stand-in player's kept volume (left channel); it has no sound to listen to. */
	private static float volume(VideoView v) throws Exception {
		// Reads the private mMediaPlayer field of the view, then that player's leftVolume. A
		// missing field name throws NoSuchFieldException.
		Field player = VideoView.class.getDeclaredField("mMediaPlayer");
		Field left = io.vov.vitamio.MediaPlayer.class.getDeclaredField("leftVolume");
		player.setAccessible(true);
		left.setAccessible(true);
		return left.getFloat(player.get(v));
	}

	private static K_Application app() {
		return (K_Application) RuntimeEnvironment.getApplication();
	}

	/**
	 * Title and code are derived from the id, t201 and KW201 for 201, which rowText checks. Only
	 * the URL is chosen freely.
	 */
	private static DownLoad_Model record(String id, String url) {
		DownLoad_Model d = new DownLoad_Model();
		d.setId(id);
		d.setTitle("t" + id);
		d.setCode("KW" + id);
		d.setVideo_url(url);
		return d;
	}

	/**
	 * Keeps list order, so the result reads like "[301, 302]", and "[]" for an empty list.
	 */
	private static String ids(List<DownLoad_Model> list) {
		List<String> ids = new ArrayList<String>();
		for (DownLoad_Model d : list) {
			ids.add(d.getId());
		}
		return ids.toString();
	}

	private static K_Content_Activity openDetail(String id, String code) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), K_Content_Activity.class).putExtra("id", id)
				.putExtra("title", "t" + id).putExtra("time", "03:25").putExtra("imgPath", "").putExtra("category", "c")
				.putExtra("country", "x").putExtra("content", "content").putExtra("code", code);
		// Only create runs first, so the loading dialog opened there is captured before later
		// dialogs replace the latest one. The remaining lifecycle then runs, and the helper waits
		// until that dialog closes.
		ActivityController<K_Content_Activity> c = Robolectric.buildActivity(K_Content_Activity.class, i).create();
		Dialog pd = ShadowDialog.getLatestDialog();
		c.start().postCreate(null).resume().visible();
		assertTrue(AppTestSupport.waitFor(() -> !pd.isShowing()));
		return c.get();
	}

	/**
	 * Returns the intent the play button started, without launching it, so each test controls the
	 * player's lifecycle.
	 */
	private static Intent playIntent(String id, String code) {
		K_Content_Activity content = openDetail(id, code);
		content.findViewById(R.id.k_content_bf).performClick();
		return shadowOf(content).getNextStartedActivity();
	}

	/**
	 * Scans every shown dialog and returns the first AlertDialog still showing whose message
	 * starts with the version-2 prefix. String.valueOf turns a missing message into "null", which
	 * never matches.
	 */
	private static AlertDialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("发现新版本：2")) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/**
	 * The copy is decrypted so the file under test stays in its stored, encrypted form.
	 */
	private static void assertDecryptsTo(byte[] expected, File f) throws Exception {
		assertEquals(expected.length + 16, f.length());
		File copy = File.createTempFile("dec", ".f4v");
		Files.copy(f.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		EncryptionUtil.setDecryptionFile(copy.getPath());
		assertArrayEquals(expected, Files.readAllBytes(copy.toPath()));
		copy.delete();
	}

	/**
	 * Fetches the same URL the app downloads from, to compare against the decrypted file.
	 */
	private static byte[] serverBytes(String code) throws Exception {
		try (InputStream in = new URL(K_Constant.VIDEO_URL + code).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String rowText(ViewGroup rows, int row, int id) {
		return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Advances the main looper's clock by ms and runs the tasks that fall due. idle(0) runs only
	 * the tasks already due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Wraps the checked exception so the call can be used inside waitFor lambdas.
	 */
	private static String records() {
		try {
			return AppTestSupport.serverGet("/records");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A limit of -1 keeps trailing empty pieces, so the piece count minus one equals the number of
	 * matches, even at the ends. For example, "a,x,a" with "a" splits into "", ",x,", "" and gives
	 * 3 - 1 = 2. quote makes quotes and colons match literally.
	 */
	private static int count(String s, String part) {
		return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}

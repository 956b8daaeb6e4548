/*
 * Robolectric tests for the personal screens: favourites, history, settings and help. They also
 * cover the drawer actions on the main activity (login state, update check, feedback, share),
 * usage statistics, crash logging, and direct calls to subtitle, banner, bitmap and popup classes.
 * Results are read from views, toasts, dialogs and started intents, and from the server's /records
 * JSON fetched with AppTestSupport.serverGet. Server records and image caches outlive a single
 * test, so several tests make their data unique with System.nanoTime() or compare against counts
 * taken first. Static state that would leak between tests is reset by hand:
 * K_Collection_Activity.editMode in setUp, K_Splash_Activity.hasSendLocation in statistics, and
 * the default uncaught-exception handler in crashLog.
 */
package com.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.teltarex.activity.*;
import com.teltarex.adapter.K_ViewFlow_Adapter;
import com.teltarex.common.BitmapManager;
import com.teltarex.model.HomeBanner;
import com.teltarex.model.VideoHistory;
import com.teltarex.model.VideoModel;
import com.teltarex.util.AppTools;
import com.teltarex.util.BitmapUtil;
import com.teltarex.util.MD5EncodeUtil;
import com.teltarex.util.SaveSubtitle;
import com.teltarex.view.BannerImageView;
import com.teltarex.view.K_Content_pic_PopWindow;
import com.teltarex.view.K_Menu_PopWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/**
	 * Application under test, fetched again before every test by setUp.
	 */
	private K_Application app;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.online();
		// editMode is static, so an edit toggled in one test would otherwise carry into the next
		// activity.
		K_Collection_Activity.editMode = false;
	}

	@Test // favourites list, edit mode delete, tap -> detail
	public void favourites() throws Exception {
		// Stores two favourites through the application; the activity then lists them in the order
		// they were added.
		app.collectionVideo(video(new VideoModel(), "101", "纸上的建筑"));
		app.collectionVideo(video(new VideoModel(), "102", "会走路的机器人"));
		K_Collection_Activity a = Robolectric.buildActivity(K_Collection_Activity.class).setup().get();
		ListView list = a.findViewById(R.id.k_collection_ListView);
		assertTrue(AppTestSupport.waitFor(() -> list.getCount() == 2));
		assertEquals("纸上的建筑", text(row(list, 0), R.id.k_collection_title));
		// Delete buttons stay INVISIBLE until the edit button switches edit mode on.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.k_collection_item_delete).getVisibility());
		a.findViewById(R.id.edit).performClick();
		View delete = row(list, 0).findViewById(R.id.k_collection_item_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting row 0 removes "101" from storage, leaving only "102". idle() lets the posted
		// list refresh run.
		delete.performClick();
		idle();
		assertEquals(1, app.getCollectionVideoData().size());
		assertEquals("102", app.getCollectionVideoData().get(0).getId());
		// After the delete, row 0 is the second video, so the detail opens with code KW102.
		list.performItemClick(row(list, 0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(K_Content_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("KW102", next.getStringExtra("code"));
	}

	@Test // newest first, deleting row i removes stored index size-1-i; clear all after the confirm
	public void history() throws Exception {
		String[] titles = { "甲", "乙", "丙" };
		// Entries are stored oldest first, each one minute (60000 ms) after the previous.
		for (int i = 0; i < 3; i++) {
			VideoHistory h = video(new VideoHistory(), "10" + (i + 1), titles[i]);
			h.setHistoryTime(new Date(1400000000000L + i * 60000L));
			h.setClassTypeName("创意");
			h.setFrom("美国");
			app.historyVideo(h);
		}
		K_History_Activity a = Robolectric.buildActivity(K_History_Activity.class).setup().get();
		ListView list = a.findViewById(R.id.k_history_ListView);
		assertTrue(AppTestSupport.waitFor(() -> list.getCount() == 3));
		for (int i = 0; i < 3; i++) {
			// The screen shows newest first, so row i shows titles[2 - i]: row 0 is the last one
			// stored.
			assertEquals(titles[2 - i], text(row(list, i), R.id.k_history_title));
		}
		assertEquals("类型：创意", text(row(list, 0), R.id.k_history_item_category));
		assertEquals("国家：美国", text(row(list, 0), R.id.k_history_item_country));
		a.findViewById(R.id.edit).performClick();
		// History rows reuse the favourites' delete button id.
		row(list, 0).findViewById(R.id.k_collection_item_delete).performClick();
		idle();
		// Deleting row 0 (the newest) removes stored index size-1-0 = 2. Storage keeps
		// oldest-first order, leaving the first two titles.
		assertEquals("乙", text(row(list, 0), R.id.k_history_title));
		List<VideoHistory> stored = app.gethistoryVideoData();
		assertEquals(2, stored.size());
		assertEquals("甲", stored.get(0).getTitle());
		assertEquals("乙", stored.get(1).getTitle());
		// Clearing all asks for confirmation with the history_tip message; only the positive
		// button empties both the list and storage.
		a.findViewById(R.id.clear_his).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.history_tip), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getCount());
		assertEquals(0, app.gethistoryVideoData().size());
	}

	@Test // non-WiFi download switch, prompt style (kept for the next visit), clear image cache
	public void settings() throws Exception {
		// A one-byte file in the bitmap cache directory lets the test check that clearing the
		// cache deletes it.
		File cached = new File(BitmapUtil.BITMAP_CACHE, "x.png");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1 });
		K_Setting_Activity a = Robolectric.buildActivity(K_Setting_Activity.class).setup().get();
		assertTrue(((RadioButton) a.findViewById(R.id.k_settting_network1)).isChecked());
		// Clicking the checkbox turns off the non-WiFi download switch; network3 selects
		// DOWNLOAD_TIP_NO.
		a.findViewById(R.id.download_style_cbx).performClick();
		a.findViewById(R.id.k_settting_network3).performClick();
		assertFalse(AppTools.getDownloadNetworkConfig(app));
		assertEquals(K_Constant.DOWNLOAD_TIP_NO, AppTools.getDownloadNetwork_tip(app));
		a.findViewById(R.id.k_settting_network2).performClick();
		assertEquals(K_Constant.DOWNLOAD_TIP_ONCE, AppTools.getDownloadNetwork_tip(app));
		// A second instance reads the saved settings back, proving the checkbox and the network2
		// choice persist.
		K_Setting_Activity again = Robolectric.buildActivity(K_Setting_Activity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.download_style_cbx)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.k_settting_network2)).isChecked());
		// The start toast appears at once. The end toast comes after the deletion finishes in the
		// background, so it is polled.
		a.findViewById(R.id.k_setting_clearcache).performClick();
		assertEquals(a.getString(R.string.k_setting_clearcachestart), ShadowToast.getTextOfLatestToast());
		String end = a.getString(R.string.k_setting_clearcacheend);
		assertTrue(AppTestSupport.waitFor(() -> end.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(cached.exists());
	}

	@Test // the help page from the assets in the WebView
	public void help() throws Exception {
		K_Help_Activity a = Robolectric.buildActivity(K_Help_Activity.class).setup().get();
		// The shadow WebView records the URL it was asked to load; the asset itself is checked to
		// exist and to hold HTML.
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) a.findViewById(R.id.k_help_webview)).getLastLoadedUrl());
		assertTrue(new String(a.getAssets().open("help.html").readAllBytes(), "UTF-8").contains("<html"));
	}

	@Test // personal centre from the drawer: login/logout, favourites, history, settings, help, update
	public void personalCentre() throws Exception {
		ActivityController<K_Main_Activity> c = Robolectric.buildActivity(K_Main_Activity.class).setup();
		K_Main_Activity m = c.get();
		// Startup shows exactly one dialog, which is dismissed so the dialog count later in the
		// test starts from it.
		assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == 1));
		ShadowDialog.getLatestDialog().dismiss();
		m.findViewById(R.id.k_main_personalcenter).performClick();
		idle();
		// The personal centre is page 1 of the main ViewPager.
		assertEquals(1, ((ViewPager) m.findViewById(R.id.viewpager)).getCurrentItem());
		// Discards intents started during startup, so each click below is matched with its own
		// intent.
		drain(m);
		int[] items = { R.id.k_personalcenter_login_layout, R.id.k_personalcenter_collection_layout,
				R.id.k_personalcenter_history_layout, R.id.k_personalcenter_setting_layout, R.id.k_personalcenter_help_layout };
		Class<?>[] screens = { K_Login_Activity.class, K_Collection_Activity.class, K_History_Activity.class,
				K_Setting_Activity.class, K_Help_Activity.class };
		// With no user logged in, item i starts screens[i]; the login item opens K_Login_Activity.
		for (int i = 0; i < items.length; i++) {
			m.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		TextView label = m.findViewById(R.id.loginorlogout);
		app.setUsername("demo");
		// The label is refreshed on resume, so a pause/resume cycle is needed after the username
		// changes.
		c.pause().resume();
		assertEquals(m.getString(R.string.k_personalcenter_logout), label.getText().toString());
		// With a user logged in, the same item logs out: username becomes null, a toast is shown,
		// and the label switches back.
		m.findViewById(R.id.k_personalcenter_login_layout).performClick();
		assertEquals(null, app.getUsername());
		assertEquals("用户已注销", ShadowToast.getTextOfLatestToast());
		assertEquals(m.getString(R.string.k_personalcenter_login), label.getText().toString());
		// The update check adds a second dialog whose message starts with the server's
		// whole-number version "2".
		m.findViewById(R.id.k_personalcenter_update_layout).performClick();
		assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2));
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("发现新版本：2"));
	}

	@Test // a server version that is not a whole number ("2.1") ends in the network failure toast, at start and from the personal centre
	public void updateCheckWithDottedVersion() throws Exception {
		// serverGet sets the server's version and returns the previous one, which the finally
		// block sends back so other tests see the usual version.
		String vers = AppTestSupport.serverGet("/update?vers=2.1");
		try {
			K_Main_Activity m = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
			String fails = m.getString(R.string.network_connection_fails);
			assertTrue(AppTestSupport.waitFor(() -> ShadowToast.showedToast(fails)));
			// Clears the toast from the startup check, so the wait below can only be met by the
			// personal-centre check.
			ShadowToast.reset();
			m.findViewById(R.id.k_main_personalcenter).performClick();
			m.findViewById(R.id.k_personalcenter_update_layout).performClick();
			assertTrue(AppTestSupport.waitFor(() -> ShadowToast.showedToast(fails)));
		} finally {
			AppTestSupport.serverGet("/update?vers=" + vers);
		}
	}

	@Test // feedback page from the drawer; the text reaches the server exactly as typed
	public void feedback() throws Exception {
		K_Main_Activity m = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
		m.findViewById(R.id.k_main_feedback).performClick();
		idle();
		// Feedback is page 5 of the main ViewPager.
		assertEquals(5, ((ViewPager) m.findViewById(R.id.viewpager)).getCurrentItem());
		// The text mixes Chinese with + & = %, which have meanings in URLs and form data, and
		// nanoTime makes it unique among the stored feedback.
		String text = "中文 意见 a+b&c=100% " + System.nanoTime();
		((EditText) m.findViewById(R.id.k_feedback_edittext)).setText(text);
		m.findViewById(R.id.k_feedback_submit).performClick();
		String ok = m.getString(R.string.k_feedback_submitsuccess);
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.showedToast(ok)));
		// The server's feedback array must hold the exact typed string, not a mangled encoding.
		assertTrue(records().getAsJsonArray("feedback").contains(new JsonPrimitive(text)));
	}

	@Test // share from the drawer, the detail and the weekly page starts a chooser around ACTION_SEND
	public void share() throws Exception {
		K_Main_Activity m = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
		drain(m);
		m.findViewById(R.id.k_main_share).performClick();
		// Each share starts an ACTION_CHOOSER wrapping ACTION_SEND. The drawer share text starts
		// with share_message.
		assertTrue(sent(m).getStringExtra(Intent.EXTRA_TEXT).startsWith(m.getString(R.string.share_message)));
		K_Content_Activity d = Robolectric.buildActivity(K_Content_Activity.class, detail("101", "纸上的建筑")).setup().get();
		drain(d);
		d.findViewById(R.id.k_content_menu_share).performClick();
		// The detail share text starts with the content extra, "简介" + title, as built by detail().
		assertTrue(sent(d).getStringExtra(Intent.EXTRA_TEXT).startsWith("简介纸上的建筑"));
		Intent weekly = new Intent(app, K_Weekly_Activity.class).putExtra("id", 1);
		K_Weekly_Activity w = Robolectric.buildActivity(K_Weekly_Activity.class, weekly).setup().get();
		ListView items = w.findViewById(R.id.k_weekly_listview);
		// The weekly subject is loaded with its items, so the wait comes before the share reads
		// the subject.
		assertTrue(AppTestSupport.waitFor(() -> items.getCount() == 4));
		drain(w);
		w.findViewById(R.id.share).performClick();
		assertEquals("沙漠专题", sent(w).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test // page counts, play count, play time and device info (once per start) reach the server
	public void statistics() throws Exception {
		// A unique title gives a pageCounts key no earlier run has used, so the count must be
		// exactly 1.
		String title = "统计" + System.nanoTime();
		// Baselines, because play records from earlier runs stay on the server.
		int plays = count("playCounts", "KW101"), times = matches("playTimes", "videoid", "101");
		K_Content_Activity d = Robolectric.buildActivity(K_Content_Activity.class, detail("101", title)).setup().get();
		drain(d);
		d.findViewById(R.id.k_content_bf).performClick();
		assertTrue(AppTestSupport.waitFor(() -> count("pageCounts", "内容页面_" + title) == 1 && count("playCounts", "KW101") > plays));
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals(K_Play_Activity.class.getName(), play.getComponent().getClassName());
		// Running the player through destroy is what causes the play time record for video 101 to
		// be sent.
		Robolectric.buildActivity(K_Play_Activity.class, play).setup().pause().stop().destroy();
		assertTrue(AppTestSupport.waitFor(() -> matches("playTimes", "videoid", "101") > times));
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		String[] lat = new String[3];
		// nanoTime % 100000 / 1e6 lies in [0, 0.099999], so latitudes 20+base, 21+base and 22+base
		// differ from one another and from earlier runs.
		double base = System.nanoTime() % 100000 / 1e6;
		// Static flag, reset so the first splash of this test sends device info.
		K_Splash_Activity.hasSendLocation = false;
		ActivityController<K_Splash_Activity> first = null;
		// i = 0: a splash sends one device record. i = 1: a second splash while the first is alive
		// sends none. i = 2: after the first is destroyed, a new splash sends again.
		for (int i = 0; i < 3; i++) {
			Location where = new Location(LocationManager.GPS_PROVIDER);
			where.setLatitude(20 + i + base);
			where.setLongitude(120.5);
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, where);
			lat[i] = String.valueOf(where.getLatitude());
			if (i == 2) {
				// first holds the i = 0 controller, because the i = 1 pass does not assign it.
				first.destroy();
			}
			ActivityController<K_Splash_Activity> s = Robolectric.buildActivity(K_Splash_Activity.class).setup();
			if (i != 1) {
				int n = i;
				assertTrue(AppTestSupport.waitFor(() -> matches("deviceInfos", "latitude", lat[n], "longitude", "120.5", "device", "android") == 1));
				first = s;
			}
		}
		// Proves the middle splash, started while the first was alive, sent nothing.
		assertEquals(0, matches("deviceInfos", "latitude", lat[1]));
	}

	@Test // an uncaught exception is written under EXCEPTION_PATH and handed on to the previous handler
	public void crashLog() throws Exception {
		AtomicReference<Throwable> handedOn = new AtomicReference<>();
		try {
			// Stands in as the previous default handler and records what it is given, so the
			// hand-on can be checked.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
			CrashHandler.getInstance().init(app);
			String marker = "boom-" + System.nanoTime();
			// The uncaught exception ends the thread; join() waits until the handler has run.
			Thread t = new Thread(() -> {
				throw new IllegalStateException(marker);
			});
			t.start();
			t.join();
			assertEquals(marker, handedOn.get().getMessage());
			boolean found = false;
			// Any file under EXCEPTION_PATH may hold the trace, so every file is searched for the
			// marker line.
			for (File f : new File(K_Constant.EXCEPTION_PATH).listFiles()) {
				found |= read(f.getPath()).contains("IllegalStateException: " + marker);
			}
			assertTrue(found);
		} finally {
			// Clearing the default and re-running init leaves CrashHandler holding no reference to
			// this test's lambda.
			Thread.setDefaultUncaughtExceptionHandler(null);
			CrashHandler.getInstance().init(app);
		}
	}

	@Test // K_Application.getVideo_url; SaveSubtitle.SaveFile (bilingual and single)
	public void publicCallsData() throws Exception {
		assertEquals(AppTestSupport.BASE + "/app/videoinfo.aspx?code=KW101", K_Application.getVideo_url("KW101"));
		String name = "sub" + System.nanoTime();
		// Each text between two [mm:ss] stamps becomes one entry running from the first stamp to
		// the next. Chinese and English are joined with "$$", lines end in CRLF, and each entry is
		// followed by a blank line. For example, [00:01]沙漠[00:04] becomes entry 1, 00:00:01,000
		// --> 00:00:04,000. The last stamp, [00:09], only ends entry 2.
		SaveSubtitle.SaveFile("[00:01]沙漠[00:04]前言[00:09]", "[00:01]Desert[00:04]Preface[00:09]", name);
		assertEquals("1\r\n00:00:01,000 --> 00:00:04,000\r\n沙漠$$Desert\r\n\r\n2\r\n00:00:04,000 --> 00:00:09,000\r\n前言$$Preface\r\n\r\n",
				read(K_Constant.VIDEO_SUBTITLE_PATH + name + ".srt"));
		// The single-language form writes the same layout without the "$$" part.
		SaveSubtitle.SaveFile("[00:01]沙漠[00:04]", name + "cn");
		assertEquals("1\r\n00:00:01,000 --> 00:00:04,000\r\n沙漠\r\n\r\n", read(K_Constant.VIDEO_SUBTITLE_PATH + name + "cn.srt"));
	}

	@Test // BannerImageView, K_ViewFlow_Adapter, BitmapManager's other loaders, the two PopWindows
	public void publicCallsViews() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String img = AppTestSupport.BASE + "/Image/";
		// The nanoTime query makes every image URL new, so each loader must fetch rather than
		// answer from a cache.
		String q = "?" + System.nanoTime(); // URLs that no other test has put in BitmapManager's caches
		BannerImageView banner = new BannerImageView(a);
		banner.setData(img + "v103.png" + q);
		ImageView bannerImage = banner.findViewById(R.id.banner_imgview);
		assertTrue(AppTestSupport.waitFor(() -> bitmap(bannerImage) != null));
		assertEquals(310, bitmap(bannerImage).getWidth());
		ArrayList<HomeBanner> banners = app.getHomeBanner(true).getData();
		K_ViewFlow_Adapter flow = new K_ViewFlow_Adapter(a, banners);
		// Positions wrap around the banner list: size+1 maps to index 1 and -1 to the last index.
		// The second call also reuses the first page as convertView.
		View page = flow.getView(banners.size() + 1, null, null);
		page.findViewById(R.id.imageView).performClick();
		assertEquals(banners.get(1).getVideoid(), shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		flow.getView(-1, page, null).findViewById(R.id.imageView).performClick();
		assertEquals(banners.get(banners.size() - 1).getVideoid(), shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		BitmapManager bm = new BitmapManager();
		ImageView reflected = new ImageView(a), corner = new ImageView(a), local = new ImageView(a);
		bm.loadReflectedBitmap(img + "v104.png" + q, reflected);
		bm.loadBitmapCorner(img + "v105.png" + q, corner, 60, 40);
		bm.loadBitmap(img + "v106.png" + q, a);
		// The file name is the MD5 of the URL part after "/Image/", query included.
		File saved = new File(BitmapUtil.BITMAP_CACHE, MD5EncodeUtil.MD5Encode(("v106.png" + q).getBytes()));
		assertTrue(AppTestSupport.waitFor(() -> bitmap(reflected) != null && bitmap(corner) != null && saved.exists()));
		assertEquals(150 + 4 + 75, bitmap(reflected).getHeight());
		// The corner loader's width argument, 60, sets the result's width.
		assertEquals(60, bitmap(corner).getWidth());
		// Loads the file that loadBitmap saved, so this runs only after the wait has seen it
		// exist.
		bm.loadBitmapForFilePath(saved.getPath(), local);
		assertEquals(200, bitmap(local).getWidth());
		K_Menu_PopWindow menu = new K_Menu_PopWindow();
		// The content view is not attached to any window, so the popup must take its token from
		// the activity instead.
		PopupWindow pop = menu.createWindow(a, new TextView(app), 100, 50); // content in no window yet
		menu.show();
		assertTrue(menu.isShow());
		assertSame(a.getWindow().getDecorView().getWindowToken(), token(pop));
		// An ACTION_OUTSIDE touch on the popup's root dismisses it, which isShow reports.
		touchOutside(pop);
		assertFalse(menu.isShow());
		K_Content_pic_PopWindow pic = new K_Content_pic_PopWindow();
		pop = pic.createWindow(a, new TextView(app), 100, 50);
		pic.show();
		assertTrue(pic.isShow());
		assertSame(a.getWindow().getDecorView().getWindowToken(), token(pop));
		touchOutside(pop);
		assertFalse(pic.isShow());
	}

	/**
	 * The generic type lets VideoHistory callers keep their subclass setters. The code is "KW" +
	 * id, so id "101" gives "KW101".
	 */
	private static <T extends VideoModel> T video(T v, String id, String title) {
		v.setId(id);
		v.setTitle(title);
		v.setCode("KW" + id);
		v.setImgPath(AppTestSupport.BASE + "/Image/v" + id + ".png");
		return v;
	}

	/** The intent the lists build for the detail screen. */
	private Intent detail(String id, String title) {
		return new Intent(app, K_Content_Activity.class).putExtra("id", id).putExtra("title", title).putExtra("time", "03:25")
				.putExtra("imgPath", AppTestSupport.BASE + "/Image/v" + id + ".png").putExtra("category", "创意")
				.putExtra("country", "美国").putExtra("content", "简介" + title).putExtra("code", "KW" + id);
	}

	/**
	 * Runs the main-looper tasks already due, without advancing the clock the way ListsTest's idle
	 * does.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drain(Activity a) {
		// Pops started intents until none remain, so the next read sees only intents started after
		// this call.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	/** The ACTION_SEND intent inside the chooser the activity started. */
	private static Intent sent(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private static View row(ListView list, int i) {
		// The list lays out children only after measure and layout; 480x1600 is tall enough for
		// the rows used here. getChildAt indexes visible children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(ImageView v) {
		// null when there is no drawable or it is not a BitmapDrawable, so waits can poll until an
		// image arrives.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	/** The window token the popup was added with: its parent window's, which the window manager checks. */
	private static IBinder token(PopupWindow pop) {
		return ((WindowManager.LayoutParams) pop.getContentView().getRootView().getLayoutParams()).token;
	}

	private static void touchOutside(PopupWindow pop) {
		// ACTION_OUTSIDE at (500, 500) stands for a touch outside the popup's bounds.
		pop.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 500, 500, 0));
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	private static JsonObject records() {
		try {
			// Wraps checked exceptions, so the call works inside waitFor lambdas.
			return JsonParser.parseString(AppTestSupport.serverGet("/records")).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int count(String kind, String key) {
		JsonElement n = records().getAsJsonObject(kind).get(key);
		// A key the server has never counted reads as 0.
		return n == null ? 0 : n.getAsInt();
	}

	/** How many records of that kind have all the given key/value pairs. */
	private static int matches(String kind, String... kv) {
		// kv holds key, value pairs and must have an even length. For example,
		// matches("playTimes", "videoid", "101") counts records whose videoid, as a string, is
		// "101". A missing key fails the record.
		int n = 0;
		for (JsonElement e : records().getAsJsonArray(kind)) {
			boolean all = true;
			for (int i = 0; i < kv.length; i += 2) {
				JsonElement v = e.getAsJsonObject().get(kv[i]);
				all &= v != null && v.getAsString().equals(kv[i + 1]);
			}
			n += all ? 1 : 0;
		}
		return n;
	}
}

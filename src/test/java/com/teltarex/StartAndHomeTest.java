/*
 * Robolectric tests that drive the app from launch through the splash and guide screens into the
 * main screen, using the test server behind AppTestSupport. setUp takes the application from
 * AppTestSupport.online(). Each test builds its activities with Robolectric. It advances the main
 * looper with idle() so delayed posts fire, then checks which activity was started next through
 * next(). Effects on the server side are read back by fetching /records, and the helpers reach the
 * items of a horizontal row through the gallery's first child.
 */
package com.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltarex.activity.K_Commend_Activity;
import com.teltarex.activity.K_Content_Activity;
import com.teltarex.activity.K_Guide_Activity;
import com.teltarex.activity.K_Listview_Activity;
import com.teltarex.activity.K_Main_Activity;
import com.teltarex.activity.K_Splash_Activity;
import com.teltarex.activity.K_Subject_Activity;
import com.teltarex.activity.K_Weekly_Activity;
import com.teltarex.bean.HomeVideo_Bean;
import com.teltarex.model.DownLoad_Model;
import com.teltarex.util.FileUtil;
import com.teltarex.view.K_Gallery;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
	/**
	 * ROWS and ROW_SIZES are parallel arrays: ROW_SIZES[i] is the child count rowsLoaded expects
	 * in ROWS[i]. For example, create_gallery must hold 6 items and history_gallery 3, so the two
	 * arrays must be reordered together.
	 */
	private static final int[] ROWS = { R.id.create_gallery, R.id.history_gallery, R.id.military_gallery,
			R.id.biological_gallery, R.id.medical_gallery, R.id.astronomical_gallery, R.id.speech_gallery };
	private static final int[] ROW_SIZES = { 6, 3, 3, 3, 3, 6, 3 };

	private K_Application app;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.online();
	}

	// splash loads caches, sends device info; first run -> guide -> main, later runs -> main
	@Test
	public void startGoesThroughTheGuideOnceThenStraightToMain() throws Exception {
		// The flag is static and so outlives a single activity; it is reset so this splash run
		// takes the device-info path again.
		K_Splash_Activity.hasSendLocation = false;
		HomeVideo_Bean home = app.getVideoList_HomeData(true);
		// The count taken before launch lets the wait below detect one new record, whatever the
		// server already held.
		int devices = records().getJSONArray("deviceInfos").length();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(K_Splash_Activity.class, launch).setup().get();
		assertEquals(home.getData().size(), ((List<?>) app.cache.get("homevideo")).size());
		assertTrue(app.cache.containsKey("homeBanner") && app.cache.containsKey("videosubject")
				&& app.cache.containsKey("videocommend"));
		assertTrue(AppTestSupport.waitFor(() -> deviceInfos() > devices));
		// Together with the next idle this brackets the splash delay: nothing is started after
		// 2400 ms of looper time, but the guide has been started by 2500 ms.
		idle(2400);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		Intent guideIntent = next(splash, K_Guide_Activity.class);
		assertTrue(splash.isFinishing());

		Activity guide = Robolectric.buildActivity(K_Guide_Activity.class, guideIntent).setup().get();
		idle(100);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The start button is on the last guide page, and the 1000 ms idle lets the pager settle
		// there before the click.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idle(1000);
		guide.findViewById(R.id.iv_start).performClick();
		// This stored flag is what sends the second launch below straight to the main screen.
		assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("isFirst", true));
		next(guide, K_Main_Activity.class);

		Activity again = Robolectric.buildActivity(K_Splash_Activity.class, launch).setup().get();
		// 2500 ms is past the splash delay bracketed above.
		idle(2500);
		next(again, K_Main_Activity.class);
	}

	// Back during the splash delay closes it; neither the guide nor the main screen opens afterwards
	@Test
	public void backDuringSplashOpensNothingLater() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<K_Splash_Activity> c = Robolectric.buildActivity(K_Splash_Activity.class, launch).setup();
		idle(1000);
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
		// The splash is fully destroyed, and then the looper runs past the 2500 ms mark; the
		// pending launch must not produce any intent.
		c.pause().stop().destroy();
		idle(2500);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	// drawer pages, menu checkbox, edit button on download page, update dialog, saved downloads
	@Test
	public void mainScreenDrawerPagesUpdateDialogAndDownloaders() throws Exception {
		// A download saved before the main screen exists must come back as the single downloader
		// once the main screen is up, with the same URL.
		DownLoad_Model saved = new DownLoad_Model();
		saved.setId("101");
		saved.setVideo_url(AppTestSupport.BASE + "/app/videoinfo.aspx?code=KW101");
		app.downloadVideo(saved);
		K_Main_Activity main = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> app.getDownloaders().size() == 1));
		assertEquals(saved.getVideo_url(), app.getDownloaders().get(0).getUrl());
		// The update dialog appears asynchronously, and its title and message come from the
		// server's version answer.
		assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("软件版本更新", shadowOf(update).getTitle().toString());
		assertTrue(shadowOf(update).getMessage().toString().contains("修复播放问题"));
		update.dismiss();

		CheckBox menu = (CheckBox) main.findViewById(R.id.k_head_menu);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		menu.performClick();
		// Drawing frames while the looper advances lets the drawer animation reach its open or
		// closed end state.
		frames(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		assertTrue(menu.isChecked());
		menu.performClick();
		frames(main);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertFalse(menu.isChecked());

		int[] items = { R.id.k_main_home, R.id.k_main_personalcenter, R.id.k_main_search,
				R.id.k_main_classification, R.id.k_main_download, R.id.k_main_feedback };
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		View edit = main.findViewById(R.id.k_menu_edit);
		// Going from the last item down means every click changes the page, including the final
		// one back to page 0. Item i maps to pager page i, and the edit button is visible only on
		// page 4, the download page.
		for (int i = items.length - 1; i >= 0; i--) {
			main.findViewById(items[i]).performClick();
			idle(500);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(i == 4 ? View.VISIBLE : View.INVISIBLE, edit.getVisibility());
		}
	}

	// server rows, banner dots and 5 s auto-advance, taps -> detail/weekly, headers -> lists
	@Test
	public void homeRowsAutoAdvanceTapsAndHeaders() throws Exception {
		ActivityController<K_Main_Activity> c = Robolectric.buildActivity(K_Main_Activity.class).setup();
		Activity main = c.get();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.dots_ll);
		// Waits until every row has its expected count and the banner has its 3 dots.
		assertTrue(AppTestSupport.waitFor(() -> rowsLoaded(main) && dots.getChildCount() == 3));
		assertEquals("纸上的建筑", title(main, R.id.create_gallery, 0));
		assertEquals("学习的力量", title(main, R.id.speech_gallery, 0));
		assertEquals("沙漠专题", title(main, R.id.subject_gallery, 0));
		assertEquals("会走路的机器人", title(main, R.id.commend_gallery, 0));

		K_Gallery banner = (K_Gallery) main.findViewById(R.id.gallery);
		for (int i = 0; i < 3; i++) {
			View dot = dots.getChildAt(i);
			// Each dot must have a width and stay smaller than a quarter of the banner in both
			// width and height.
			assertTrue(dot.getWidth() > 0 && dot.getWidth() * 4 < banner.getWidth() && dot.getHeight() * 4 < banner.getHeight());
		}
		int before = banner.getSelectedItemPosition();
		// The first wait catches an advance at any moment. Timing starts only from the advance it
		// catches, so the next advance must take more than 3500 ms.
		assertTrue(AppTestSupport.waitFor(() -> banner.getSelectedItemPosition() > before));
		long first = System.currentTimeMillis();
		int shown = banner.getSelectedItemPosition();
		// The dot index is position % 3: at position 7, dot 1 is focused and dot 2 is unfocused.
		assertSame(main.getDrawable(R.drawable.page_indicator_focused).getConstantState(),
				dots.getChildAt(shown % 3).getBackground().getConstantState());
		assertSame(main.getDrawable(R.drawable.page_indicator_unfocused).getConstantState(),
				dots.getChildAt((shown + 1) % 3).getBackground().getConstantState());
		assertTrue(AppTestSupport.waitFor(() -> banner.getSelectedItemPosition() == shown + 1));
		assertTrue(System.currentTimeMillis() - first > 3500);

		// This is a position deep in the banner's large position range; the test expects it to
		// open the banner item with id 402.
		banner.performItemClick(null, Integer.MAX_VALUE / 2 + 2, 0);
		assertEquals("402", next(main, K_Content_Activity.class).getStringExtra("id"));
		row(main, R.id.create_gallery).getChildAt(0).performClick();
		Intent detail = next(main, K_Content_Activity.class);
		assertEquals("101", detail.getStringExtra("id"));
		assertEquals("KW101", detail.getStringExtra("code"));
		row(main, R.id.commend_gallery).getChildAt(0).performClick();
		assertEquals("102", next(main, K_Content_Activity.class).getStringExtra("id"));
		row(main, R.id.subject_gallery).getChildAt(0).performClick();
		assertEquals(1, next(main, K_Weekly_Activity.class).getIntExtra("id", 0));

		main.findViewById(R.id.k_main_subject).performClick();
		next(main, K_Subject_Activity.class);
		main.findViewById(R.id.k_main_commend).performClick();
		next(main, K_Commend_Activity.class);
		int[] headers = { R.id.k_main_create, R.id.k_main_history, R.id.k_main_military, R.id.k_main_biological,
				R.id.k_main_medical, R.id.k_main_astronomical, R.id.k_main_speech };
		for (int i = 0; i < headers.length; i++) {
			main.findViewById(headers[i]).performClick();
			// Header i opens the list with videoType 1001 + i; for example, the speech header (i =
			// 6) gives "1007".
			assertEquals(String.valueOf(1001 + i), next(main, K_Listview_Activity.class).getStringExtra("videoType"));
		}
		c.pause().stop().destroy();
	}

	// offline, the home rows are filled from the file cache an earlier online load wrote
	@Test
	public void homeOfflineFromTheFileCache() throws Exception {
		// Each online load writes the file cache; the homevideo file check confirms that before
		// the network is cut.
		app.getVideoList_HomeData(true);
		app.getHomeBanner(true);
		app.getVideoSubject_Data(true);
		app.getVideoCommend_Data(true);
		assertTrue(FileUtil.isExistDataFile("homevideo", app));
		// With WiFi reported disconnected, the main screen must fill its rows from the files
		// written above.
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI, false);
		ActivityController<K_Main_Activity> c = Robolectric.buildActivity(K_Main_Activity.class).setup();
		Activity main = c.get();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.dots_ll);
		assertTrue(AppTestSupport.waitFor(() -> rowsLoaded(main) && dots.getChildCount() == 3));
		assertEquals("纸上的建筑", title(main, R.id.create_gallery, 0));
		c.pause().stop().destroy();
	}

	/**
	 * Returns false at the first row whose count is off. The subject and commend rows are checked
	 * separately because they are not in ROWS.
	 */
	private static boolean rowsLoaded(Activity main) {
		for (int i = 0; i < ROWS.length; i++) {
			if (row(main, ROWS[i]).getChildCount() != ROW_SIZES[i]) {
				return false;
			}
		}
		return row(main, R.id.subject_gallery).getChildCount() == 3 && row(main, R.id.commend_gallery).getChildCount() == 6;
	}

	private static ViewGroup row(Activity main, int id) {
		// Each gallery id names a container whose first child is the ViewGroup holding the item
		// views.
		return (ViewGroup) ((ViewGroup) main.findViewById(id)).getChildAt(0);
	}

	private static String title(Activity main, int id, int i) {
		return ((TextView) row(main, id).getChildAt(i).findViewById(R.id.horizontallistview_item_tv)).getText().toString();
	}

	private static Intent next(Activity from, Class<?> to) {
		// Each call takes one intent off the shadow's queue, so calls must follow the order in
		// which activities were started. With no start, the intent is null and getComponent
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void frames(Activity a) {
		View root = a.getWindow().getDecorView();
		// Math.max(1, …) keeps the bitmap at least 1x1 before layout, when the decor view can
		// still be 0 wide or high.
		Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		// 60 steps of 16 ms advance about 960 ms of looper time, drawing once per step like frames
		// at roughly 60 per second.
		for (int i = 0; i < 60; i++) {
			idle(16);
			root.draw(new Canvas(frame));
		}
	}

	private static void idle(long ms) {
		// Runs every main-looper task that falls due within the given span of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static JSONObject records() throws Exception {
		// /records is the test server's log of what the app sent; the JSON holds arrays such as
		// deviceInfos.
		return new JSONObject(AppTestSupport.serverGet("/records"));
	}

	private static int deviceInfos() {
		try {
			return records().getJSONArray("deviceInfos").length();
		} catch (Exception e) {
			// Returns -1 on any failure, so the comparison in a wait condition is just false
			// instead of throwing.
			return -1;
		}
	}
}

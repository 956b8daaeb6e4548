/*
 * Robolectric tests that drive the video list screens against the server that AppTestSupport
 * reaches, and call the K_Application list loaders directly. Each screen test builds an activity
 * and waits with AppTestSupport.waitFor until background loading fills the list. It then checks
 * rows and titles, and reads the intent a click started through
 * shadowOf(...).getNextStartedActivity(). Started activities are never launched automatically, so
 * a test that follows a click builds the next activity from the captured intent, or hands it to
 * the same one with newIntent. The rows and title helpers read the adapter wrapped inside any
 * HeaderViewListAdapter, so counts and indexes leave out header and footer views.
 */
package com.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarex.activity.K_Commend_Activity;
import com.teltarex.activity.K_Content_Activity;
import com.teltarex.activity.K_Listview_Activity;
import com.teltarex.activity.K_Main_Activity;
import com.teltarex.activity.K_Play_Activity;
import com.teltarex.activity.K_Search_Activity;
import com.teltarex.activity.K_Subject_Activity;
import com.teltarex.activity.K_Weekly_Activity;
import com.teltarex.bean.VideoList_Bean;
import com.teltarex.bean.VideoWeekly_Bean;
import com.teltarex.model.VideoList_Data;
import com.teltarex.model.VideoModel;
import com.teltarex.model.VideoWeekly;
import com.teltarex.util.FileUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Application under test, fetched again before every test by setUp.
	 */
	private K_Application app;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts from whatever state AppTestSupport.online()
		// sets up.
		app = AppTestSupport.online();
	}

	// page 1 (first load ends not refreshing), pull-up page 2, pull-down page 1 again, search in
	// the category (singleTop relaunch) and clear, tap -> detail
	@Test
	public void categoryListPagesSearchesClearsAndOpensDetail() throws Exception {
		// Category "1001" is served as a full page 1 of 10 rows and a page 2 of a single row, as
		// the waits below expect.
		Intent intent = new Intent(app, K_Listview_Activity.class).putExtra("videoType", "1001");
		ActivityController<K_Listview_Activity> c = Robolectric.buildActivity(K_Listview_Activity.class, intent).setup();
		Activity a = c.get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.k_listview_ListView);
		// Loading is asynchronous, so the row count is polled. The isRefreshing check proves the
		// first automatic load does not leave the header spinning.
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 10 && !list.isRefreshing()));
		assertEquals("纸上的建筑", title(list, 0));
		// Pull-up (false) loads page 2 in this screen by replacing the rows, 10 becoming 1, unlike
		// the search screen, which appends them.
		AppTestSupport.pull(list, false);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 1 && !list.isRefreshing()));
		assertEquals("竹子自行车", title(list, 0));
		// Pull-down (true) goes back to page 1, so the count returns to 10 and the first title is
		// the page 1 one again.
		AppTestSupport.pull(list, true);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 10 && !list.isRefreshing()));
		assertEquals("纸上的建筑", title(list, 0));

		// singleTop is why the search and clear intents below reach this same activity through
		// newIntent instead of creating a second list.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager()
				.getActivityInfo(new ComponentName(app, K_Listview_Activity.class), 0).launchMode);
		EditText box = (EditText) a.findViewById(R.id.k_listview_edittext);
		box.setText("沙漠");
		a.findViewById(R.id.k_listview_search).performClick();
		// The search button does not filter in place; it starts the same activity with isSearch
		// set and the category kept.
		Intent search = next(a, K_Listview_Activity.class);
		assertTrue(search.getBooleanExtra("isSearch", false));
		assertEquals("1001", search.getStringExtra("videoType"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.k_listview_delete).getVisibility());
		// Robolectric does not deliver the started intent itself, so it is handed to the running
		// instance the way singleTop would.
		c.newIntent(search);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 4));
		assertEquals("沙漠中的淡水", title(list, 0));

		// The delete button clears the box and relaunches with isSearch false, which brings back
		// the full 10-row category page.
		a.findViewById(R.id.k_listview_delete).performClick();
		Intent clear = next(a, K_Listview_Activity.class);
		assertFalse(clear.getBooleanExtra("isSearch", true));
		assertEquals("", box.getText().toString());
		c.newIntent(clear);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 10));

		// performItemClick takes a ListView position, which counts any header views, while title()
		// uses an adapter index; the two are not interchangeable.
		list.getRefreshableView().performItemClick(null, 2, 0);
		Intent detail = next(a, K_Content_Activity.class);
		assertEquals("102", detail.getStringExtra("id"));
		assertEquals("会走路的机器人", detail.getStringExtra("title"));
	}

	// hot words from the server, tap a word -> K_Search_Activity with paged results
	@Test
	public void searchPageHotWordOpensPagedResults() throws Exception {
		// The search button on the main screen switches to the search page, whose grid is filled
		// with hot words from the server.
		Activity main = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
		main.findViewById(R.id.k_main_search).performClick();
		GridView words = (GridView) main.findViewById(R.id.gridView);
		assertTrue(AppTestSupport.waitFor(() -> words.getAdapter().getCount() == 5));
		TextView word = (TextView) words.getAdapter().getView(2, null, words).findViewById(R.id.gridview_tv);
		assertEquals("机器人", word.getText().toString());
		// Tapping word 0 starts K_Search_Activity with the word URL-encoded in UTF-8 as
		// search_key, and leaves the search box empty.
		words.performItemClick(null, 0, 0);
		Intent search = next(main, K_Search_Activity.class);
		assertEquals(URLEncoder.encode("沙漠", "UTF-8"), search.getStringExtra("search_key"));
		assertEquals("", ((EditText) main.findViewById(R.id.search_et)).getText().toString());

		// Built from the captured intent, because the click only recorded it.
		Activity results = Robolectric.buildActivity(K_Search_Activity.class, search).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) results.findViewById(R.id.k_listview_ListView);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 4));
		assertEquals("沙漠中的淡水", title(list, 0));
		// Pull-up past the last page ends the refresh without adding rows, so the count stays at
		// 4.
		AppTestSupport.pull(list, false);
		assertTrue(AppTestSupport.waitFor(() -> !list.isRefreshing()));
		assertEquals(4, rows(list));
	}

	// pull-up adds the next page of results under the ones shown
	@Test
	public void searchPullUpAddsTheNextPage() throws Exception {
		// search_key is passed already URL-encoded, matching what the hot-word click produces.
		Intent intent = new Intent(app, K_Search_Activity.class).putExtra("search_key", URLEncoder.encode("的", "UTF-8"));
		Activity a = Robolectric.buildActivity(K_Search_Activity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.k_listview_ListView);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 10));
		assertEquals("纸上的建筑", title(list, 0));
		// The search screen appends on pull-up: 10 rows + the 10 of page 2 = 20. Row 0 is
		// unchanged and row 10 is the first of page 2.
		AppTestSupport.pull(list, false);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 20 && !list.isRefreshing()));
		assertEquals("纸上的建筑", title(list, 0));
		assertEquals("竹子自行车", title(list, 10));
		// Pull-down drops the appended page and reloads page 1 alone.
		AppTestSupport.pull(list, true);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 10 && !list.isRefreshing()));
	}

	// subject list -> weekly page (header image, items) -> player from weekly
	@Test
	public void subjectListOpensWeeklyWhichOpensThePlayer() throws Exception {
		Activity subjects = Robolectric.buildActivity(K_Subject_Activity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) subjects.findViewById(R.id.k_subject_listview);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 3));
		// Position 2 of the subject list carries the int id 2 to the weekly screen.
		list.getRefreshableView().performItemClick(null, 2, 0);
		Intent weeklyIntent = next(subjects, K_Weekly_Activity.class);
		assertEquals(2, weeklyIntent.getIntExtra("id", 0));

		Activity weekly = Robolectric.buildActivity(K_Weekly_Activity.class, weeklyIntent).setup().get();
		ListView items = (ListView) weekly.findViewById(R.id.k_weekly_listview);
		ImageView header = (ImageView) weekly.findViewById(R.id.weekly_img);
		assertEquals("专题周刊", ((TextView) weekly.findViewById(R.id.titleName)).getText().toString());
		// Both the item list and the header image load asynchronously, so the wait covers both.
		assertTrue(AppTestSupport.waitFor(() -> items.getAdapter().getCount() == 5 && header.getDrawable() != null));
		// A plain ListView here; position 1 maps to the video with id 603, whose code, name and
		// isFromWeekly flag are passed to the player.
		items.performItemClick(null, 1, 0);
		Intent play = next(weekly, K_Play_Activity.class);
		assertEquals(603, play.getIntExtra("videoID", 0));
		assertEquals("KW603", play.getStringExtra("code"));
		assertEquals("太阳的一生", play.getStringExtra("videoName"));
		assertTrue(play.getBooleanExtra("isFromWeekly", false));
	}

	// recommended list from the server (first load ends not refreshing), pull-down reloads, tap -> detail
	@Test
	public void recommendedListReloadsAndOpensDetail() throws Exception {
		Activity a = Robolectric.buildActivity(K_Commend_Activity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.k_listview_ListView);
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 6 && !list.isRefreshing()));
		AppTestSupport.pull(list, true);
		// A pull-down enters the refreshing state at once, before the reload completes.
		assertTrue(list.isRefreshing());
		assertTrue(AppTestSupport.waitFor(() -> rows(list) == 6 && !list.isRefreshing()));
		assertEquals("会走路的机器人", title(list, 0));
		// Position 3 opens the detail for id "301", with code and id taken from the same row.
		list.getRefreshableView().performItemClick(null, 3, 0);
		Intent detail = next(a, K_Content_Activity.class);
		assertEquals("301", detail.getStringExtra("id"));
		assertEquals("KW301", detail.getStringExtra("code"));
	}

	// the seven classification buttons open the category list with videoType 1001..1007
	@Test
	public void classificationButtonsOpenTheCategoryLists() throws Exception {
		Activity main = Robolectric.buildActivity(K_Main_Activity.class).setup().get();
		main.findViewById(R.id.k_main_classification).performClick();
		// Advances the main looper 500 ms so the page switch posted by the classification click
		// has run before the buttons are clicked.
		idle();
		int[] buttons = { R.id.k_classification_f1, R.id.k_classification_f2, R.id.k_classification_f3,
				R.id.k_classification_f4, R.id.k_classification_f5, R.id.k_classification_f6, R.id.k_classification_f7 };
		// Button i starts the category list with videoType 1001 + i: f1 gives "1001" and f7 gives
		// "1007". next() consumes each started intent, so each iteration sees only its own click.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(String.valueOf(1001 + i), next(main, K_Listview_Activity.class).getStringExtra("videoType"));
		}
	}

	// list loader caches page 1 only; file wins for page 1 without refresh; offline -> file (page 1) or empty bean
	@Test
	public void listLoaderCachesPageOneAndAnswersFromTheFile() throws Exception {
		// Page 2 is fetched but not written to a file; only page 1 creates the category's data
		// file.
		assertEquals(1, app.getVideoList_Data("1001", 2, true).getData().getData().size());
		assertFalse(FileUtil.isExistDataFile("1001", app));
		assertEquals(10, app.getVideoList_Data("1001", 1, true).getData().getData().size());
		assertTrue(FileUtil.isExistDataFile("1001", app));
		// Without refresh, page 2 still comes from the server (1 row), not from the 10-row page 1
		// file.
		assertEquals(1, app.getVideoList_Data("1001", 2, false).getData().getData().size());
		// A hand-written file for "1002" is returned as is when refresh is false, but refresh true
		// bypasses it and returns the server's first title.
		FileUtil.saveData("1002", listOf("cached"), app);
		assertEquals("cached", app.getVideoList_Data("1002", 1, false).getData().getData().get(0).getTitle());
		assertEquals("罗马人的道路", app.getVideoList_Data("1002", 1, true).getData().getData().get(0).getTitle());

		// With the network reported down, page 1 falls back to its file. Page 2, and a category
		// with no file ("1003"), get a bean whose data is null.
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI, false);
		assertEquals(10, app.getVideoList_Data("1001", 1, true).getData().getData().size());
		assertNull(app.getVideoList_Data("1001", 2, true).getData());
		assertNull(app.getVideoList_Data("1003", 1, true).getData());
	}

	// server unreachable (connection refused) -> cached or empty bean; getVideoInfo_Data with no cache rethrows
	@Test
	public void loadersAnswerTheCacheOnNetworkErrorsButUncachedVideoInfoRethrows() throws Exception {
		VideoWeekly weekly = new VideoWeekly();
		weekly.setSubjectName("cached");
		VideoWeekly_Bean bean = new VideoWeekly_Bean();
		bean.setData(weekly);
		// Weekly id 1 is cached under the file key "videoweekly_1"; id 2 is left uncached.
		FileUtil.saveData("videoweekly_1", bean, app);
		// Kept so the finally block can restore direct connections for the later lines and for
		// other tests.
		ProxySelector direct = ProxySelector.getDefault();
		// Port 0 picks a free port, which is closed at once, so an HTTP proxy pointing at it makes
		// every connection fail with a refused connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			final Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort()));
			closed.close();
			// Every URI is routed through the dead proxy, and failures are ignored, so the loaders
			// see an IOException rather than a server answer.
			ProxySelector.setDefault(new ProxySelector() {
				public List<Proxy> select(URI uri) {
					return Collections.singletonList(dead);
				}

				public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				}
			});
			// On the network error the weekly loader answers from the cache for id 1, and with a
			// null-data bean for the uncached id 2.
			assertEquals("cached", app.getVideoWeekly_Data("1", true).getData().getSubjectName());
			assertNull(app.getVideoWeekly_Data("2", true).getData());
			// Unlike the other loaders, getVideoInfo_Data without a cache wraps the IOException in
			// a K_Exception and throws it.
			try {
				app.getVideoInfo_Data("101", true);
				fail("getVideoInfo_Data must rethrow");
			} catch (K_Exception expected) {
				assertTrue(expected.getCause() instanceof IOException);
			}
		} finally {
			ProxySelector.setDefault(direct);
		}
		// With the proxy restored, the same calls reach the server again.
		assertEquals("星空周刊", app.getVideoWeekly_Data("2", true).getData().getSubjectName());
		assertNotNull(app.getVideoInfo_Data("101", true).getData().get(0).getCaption_CN());
	}

	/**
	 * Builds a one-video VideoList_Bean, nested as bean.data.data, the shape getVideoList_Data
	 * returns.
	 */
	private static VideoList_Bean listOf(String title) {
		VideoModel v = new VideoModel();
		v.setTitle(title);
		ArrayList<VideoModel> videos = new ArrayList<VideoModel>();
		videos.add(v);
		VideoList_Data data = new VideoList_Data();
		data.setData(videos);
		VideoList_Bean bean = new VideoList_Bean();
		bean.setData(data);
		return bean;
	}

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers exist;
	 * unwrapping keeps counts and indexes to the data rows only.
	 */
	private static ListAdapter adapter(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int rows(PullToRefreshListView list) {
		return adapter(list).getCount();
	}

	private static String title(PullToRefreshListView list, int i) {
		// Inflates a fresh row through the adapter (no convertView), so it works even for rows
		// that are not laid out on screen.
		TextView t = (TextView) adapter(list).getView(i, null, list.getRefreshableView()).findViewById(R.id.k_listview_title);
		return t.getText().toString();
	}

	/**
	 * Pops the next started intent and asserts its target class. If nothing was started, the
	 * intent is null and the call throws.
	 */
	private static Intent next(Activity from, Class<?> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void idle() {
		// Runs main-looper tasks due within the next 500 ms of the shadow clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}

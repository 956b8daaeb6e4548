/*
 * Builds the home screen: a looping banner gallery with page dots sits above nine horizontal rows,
 * one for subjects, one for recommendations and seven for categories. onActivityCreated first
 * fills the row lists from the application cache and then binds adapters and click listeners to
 * those lists. It then starts four background tasks, which fetch fresh data from the application
 * and refill the same lists. Pull-to-refresh starts the same four tasks again, and a shared
 * counter stops the refresh animation once all four have posted a result. While the fragment is
 * started, a single-thread scheduler moves the banner forward every five seconds through a
 * Handler.
 */
package com.teltarex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.activity.K_Content_Activity;
import com.teltarex.activity.K_Weekly_Activity;
import com.teltarex.adapter.K_GalleryCommend_Adapter;
import com.teltarex.adapter.K_GallerySubject_Adapter;
import com.teltarex.adapter.K_Gallery_Adapter;
import com.teltarex.adapter.K_HomeBanner_Adapter;
import com.teltarex.adapter.K_ViewFlow_Adapter;
import com.teltarex.bean.HomeBanner_Bean;
import com.teltarex.bean.HomeVideo_Bean;
import com.teltarex.bean.VideoCommend_Bean;
import com.teltarex.bean.VideoSubject_Bean;
import com.teltarex.model.HomeBanner;
import com.teltarex.model.VideoCommend;
import com.teltarex.model.VideoList_HomeData;
import com.teltarex.model.VideoSubject;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;
import com.teltarex.view.AlignLeftGallery;
import com.teltarex.view.CircleFlowIndicator;
import com.teltarex.view.K_Gallery;
import com.teltarex.view.LayersLayout;
import com.teltarex.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class K_Home_Fragment extends Fragment {
	private PullToRefreshScrollView k_home_scrollView;

	private LayersLayout layersLayout;

	private K_Gallery gallery;
	private LinearLayout dots_ll;
	/**
	 * One dot view per banner, in banner order, so dot i stands for data_banner entry i;
	 * GetHomeBannerTask rebuilds it each time banners arrive.
	 */
	private List<View> dotList;
	private LayoutInflater inflater;

	private AlignLeftGallery gallery_subject, gallery_commend, gallery_create, gallery_history, gallery_military,
			gallery_biological, gallery_medical, gallery_astronomical, gallery_speech;

	private K_HomeBanner_Adapter adapter_banner;
	private K_GallerySubject_Adapter galleryAdapter_subject;
	private K_GalleryCommend_Adapter galleryAdapter_commend;
	private K_Gallery_Adapter galleryAdapter_create, galleryAdapter_history, galleryAdapter_military,
			galleryAdapter_biological, galleryAdapter_medical, galleryAdapter_astronomical, galleryAdapter_speech;

	/**
	 * After initData these fields are not reassigned; the tasks clear them and addAll into the
	 * same objects, and the click listeners read the fields at click time, so a clicked position
	 * indexes the latest contents.
	 */
	private ArrayList<HomeBanner> data_banner;
	private ArrayList<VideoCommend> data_commend;
	private ArrayList<VideoSubject> data_subject;
	private ArrayList<VideoList_HomeData> data_create, data_history, data_military, data_biological, data_medical,
			data_astronomical, data_speech;

	/**
	 * These hold only the first-load tasks; pull-to-refresh creates new instances instead of
	 * reusing them.
	 */
	private GetHomeBannerTask dataTask_homeBanner;
	private GetHomeVideoTask dataTask_homeData;
	private GetVideoSubjectTask dataTask_subject;
	private GetVideoCommendTask dataTask_commend;
	private K_Application application;
	// 自动滚动
	private int curIndex;

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Period in seconds between auto-scroll steps; the first step has its own fixed delay of one
	 * second in onStart.
	 */
	private int time = 5;

	private ViewFlow viewflow;
	private CircleFlowIndicator indic;
	private K_ViewFlow_Adapter viewflow_adapter;
	// 判断刷新是否完成
	private int freshComplete_FLAG = 0;
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the fragment;
	 * ScrollTask posts here so that setSelection runs there and not on the scheduler thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			gallery.setSelection(curIndex);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view itself;
		// initView later finds children through getView(), which only works after this view has
		// been returned.
		return inflater.inflate(R.layout.k_home_layout, container, false);
	}

	/**
	 * Requires initData to have run first, because each adapter and click listener uses the list
	 * fields, which are null before that.
	 */
	private void initView() {
		gallery_subject = (AlignLeftGallery) getView().findViewById(R.id.subject_gallery);
		gallery_commend = (AlignLeftGallery) getView().findViewById(R.id.commend_gallery);
		gallery_create = (AlignLeftGallery) getView().findViewById(R.id.create_gallery);
		gallery_history = (AlignLeftGallery) getView().findViewById(R.id.history_gallery);
		gallery_military = (AlignLeftGallery) getView().findViewById(R.id.military_gallery);
		gallery_biological = (AlignLeftGallery) getView().findViewById(R.id.biological_gallery);
		gallery_medical = (AlignLeftGallery) getView().findViewById(R.id.medical_gallery);
		gallery_astronomical = (AlignLeftGallery) getView().findViewById(R.id.astronomical_gallery);
		gallery_speech = (AlignLeftGallery) getView().findViewById(R.id.speech_gallery);

		galleryAdapter_subject = new K_GallerySubject_Adapter(getActivity(), data_subject);
		galleryAdapter_commend = new K_GalleryCommend_Adapter(getActivity(), data_commend);
		galleryAdapter_create = new K_Gallery_Adapter(getActivity(), data_create);
		galleryAdapter_history = new K_Gallery_Adapter(getActivity(), data_history);
		galleryAdapter_military = new K_Gallery_Adapter(getActivity(), data_military);
		galleryAdapter_biological = new K_Gallery_Adapter(getActivity(), data_biological);
		galleryAdapter_medical = new K_Gallery_Adapter(getActivity(), data_medical);
		galleryAdapter_astronomical = new K_Gallery_Adapter(getActivity(), data_astronomical);
		galleryAdapter_speech = new K_Gallery_Adapter(getActivity(), data_speech);

		gallery_subject.setAdapter(galleryAdapter_subject);
		gallery_subject.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// The position is used directly as an index, so it must match the order the
				// subject adapter shows; this row alone puts "id" as an int and opens the weekly
				// screen.
				VideoSubject data = data_subject.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("id", data.getId());
				AppTools.toIntent(getActivity(), bundle, K_Weekly_Activity.class);
			}
		});
		gallery_commend.setAdapter(galleryAdapter_commend);
		gallery_commend.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				VideoCommend data = data_commend.get(position);
				Bundle bundle = new Bundle();
				// The same eight String keys are set by pushData and the banner listener, so the
				// content screen gets one shape of Bundle from all three sources.
				bundle.putString("id", data.getId());
				bundle.putString("title", data.getTitle());
				bundle.putString("time", data.getLongtime());
				bundle.putString("imgPath", data.getImgPath());
				bundle.putString("category", data.getClassTypeName());
				bundle.putString("country", data.getFrom());
				bundle.putString("content", data.getContent());
				bundle.putString("code", data.getCode());
				AppTools.toIntent(getActivity(), bundle, K_Content_Activity.class);
			}
		});
		gallery_create.setAdapter(galleryAdapter_create);
		gallery_create.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				VideoList_HomeData data = data_create.get(position);
				pushData(data);
			}
		});
		gallery_history.setAdapter(galleryAdapter_history);
		gallery_history.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				VideoList_HomeData data = data_history.get(position);
				pushData(data);
			}
		});
		gallery_military.setAdapter(galleryAdapter_military);
		gallery_military.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				VideoList_HomeData data = data_military.get(position);
				pushData(data);
			}
		});
		gallery_biological.setAdapter(galleryAdapter_biological);
		gallery_biological.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				VideoList_HomeData data = data_biological.get(position);
				pushData(data);
			}
		});
		gallery_medical.setAdapter(galleryAdapter_medical);
		gallery_medical.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				VideoList_HomeData data = data_medical.get(position);
				pushData(data);
			}
		});
		gallery_astronomical.setAdapter(galleryAdapter_astronomical);
		gallery_astronomical.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				VideoList_HomeData data = data_astronomical.get(position);
				pushData(data);

			}
		});
		gallery_speech.setAdapter(galleryAdapter_speech);
		gallery_speech.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				VideoList_HomeData data = data_speech.get(position);
				pushData(data);
			}
		});

		k_home_scrollView = (PullToRefreshScrollView) getView().findViewById(R.id.k_home_scrollView);

		// A pull starts new copies of all four tasks; each one bumps freshComplete_FLAG when it
		// posts, and the fourth stops the spinner.
		k_home_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The current time, with date and time in abbreviated form, becomes the pull
				// header's "last updated" text.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new GetHomeBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
				// Passing true requests a refresh from the application rather than relying on
				// cache, the same as the first load.
				new GetHomeVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
				new GetVideoSubjectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
				new GetVideoCommendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
			}
		});

		dots_ll = (LinearLayout) getView().findViewById(R.id.dots_ll);
		// The banner adapter gets data_banner, which may already hold cached banners from
		// initData.
		adapter_banner = new K_HomeBanner_Adapter(getActivity(), data_banner);
		gallery = (K_Gallery) getView().findViewById(R.id.gallery);
		gallery.setScrollView(k_home_scrollView);
		gallery.setAdapter(adapter_banner);

		// Starting near the middle of the int range lets the user swipe both ways for a long time;
		// positions are turned into list indexes with modulo, e.g. 1073741823 % 3 = 0 and
		// 1073741823 % 4 = 3.
		gallery.setSelection(Integer.MAX_VALUE / 2);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Gallery positions can be far beyond the list size, so the remainder picks the
				// banner; e.g. position 1073741825 with 3 banners gives index 2.
				HomeBanner item = data_banner.get(position % data_banner.size());
				Bundle bundle = new Bundle();
				bundle.putString("id", item.getVideoid());
				bundle.putString("title", item.getTitle());
				bundle.putString("time", item.getLongTime());
				bundle.putString("imgPath", item.getImgPath());
				bundle.putString("category", item.getCategory());
				bundle.putString("country", item.getFrom());
				bundle.putString("content", item.getContent());
				bundle.putString("code", item.getCode());
				AppTools.toIntent(getActivity(), bundle, K_Content_Activity.class);
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The size check avoids dividing by zero while no banners are loaded; the
				// remainder is the dot index to highlight.
				if (data_banner.size() != 0)
					setImageBackground(position % data_banner.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Shared by the seven category rows; the keys match those the banner and recommendation
	 * listeners use for the content screen.
	 */
	private void pushData(VideoList_HomeData data) {
		Bundle bundle = new Bundle();
		bundle.putString("id", data.getVideoid());
		bundle.putString("title", data.getTitle());
		bundle.putString("time", data.getTime());
		bundle.putString("imgPath", data.getImgPath());
		bundle.putString("category", data.getCategory());
		bundle.putString("country", data.getCountry());
		bundle.putString("content", data.getContent());
		bundle.putString("code", data.getCode());
		AppTools.toIntent(getActivity(), bundle, K_Content_Activity.class);
	}

	/**
	 * Empty lists are created first so that every field is non-null even when the cache has
	 * nothing, and the adapters in initView always get a list.
	 */
	private void initData() {
		inflater = LayoutInflater.from(getActivity());
		application = (K_Application) getActivity().getApplication();
		data_banner = new ArrayList<HomeBanner>();
		data_subject = new ArrayList<VideoSubject>();
		data_commend = new ArrayList<VideoCommend>();
		data_create = new ArrayList<VideoList_HomeData>();
		data_history = new ArrayList<VideoList_HomeData>();
		data_military = new ArrayList<VideoList_HomeData>();
		data_biological = new ArrayList<VideoList_HomeData>();
		data_medical = new ArrayList<VideoList_HomeData>();
		data_astronomical = new ArrayList<VideoList_HomeData>();
		data_speech = new ArrayList<VideoList_HomeData>();

		dotList = new ArrayList<View>();

		// A cache hit replaces the empty list with the cached list object, so the first screen
		// shows old data until the tasks return.
		if (application.cache.get("homeBanner") != null) {
			data_banner = (ArrayList<HomeBanner>) application.cache.get("homeBanner");
		}
		if (application.cache.get("videosubject") != null) {
			data_subject = (ArrayList<VideoSubject>) application.cache.get("videosubject");
		}
		if (application.cache.get("videocommend") != null) {
			data_commend = (ArrayList<VideoCommend>) application.cache.get("videocommend");
		}
		// Splits the mixed home list into one row per category id 1001 to 1007. Other ids are
		// dropped. This must match the switch in GetHomeVideoTask.onPostExecute.
		if (application.cache.get("homevideo") != null) {
			ArrayList<VideoList_HomeData> homeData = (ArrayList<VideoList_HomeData>) application.cache.get("homevideo");
			for (VideoList_HomeData data : homeData) {
				switch (data.getClassTypeID()) {
				case 1001:
					data_create.add(data);
					break;
				case 1002:
					data_history.add(data);
					break;
				case 1003:
					data_military.add(data);
					break;
				case 1004:
					data_biological.add(data);
					break;
				case 1005:
					data_medical.add(data);
					break;
				case 1006:
					data_astronomical.add(data);
					break;
				case 1007:
					data_speech.add(data);
					break;
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before initView, and both before the tasks start, since onPostExecute
		// calls the adapters and views that initView sets up.
		initData();
		initView();
		dataTask_homeBanner = new GetHomeBannerTask();
		dataTask_homeData = new GetHomeVideoTask();
		dataTask_subject = new GetVideoSubjectTask();
		dataTask_commend = new GetVideoCommendTask();
		// The first load also counts toward freshComplete_FLAG, so after these four post, the
		// counter is back at 0 before any pull.
		dataTask_homeBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
		dataTask_homeData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
		dataTask_subject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
		dataTask_commend.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
	}

	/**
	 * Highlights exactly one dot and clears the rest; an index outside the list, or an empty
	 * dotList, leaves every dot unfocused.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < dotList.size(); i++) {
			if (i == selectItems) {
				dotList.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				dotList.get(i).setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new executor is made on each start because the previous one was shut down in onStop;
		// ticks begin after 1 second and then repeat every time seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, time, TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		// shutdown stops further ticks; a message already posted to the handler may still select
		// the next banner.
		scheduledExecutorService.shutdown();
	}

	// 自动滚动
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread; gallery is non-null here because onActivityCreated
			// runs before onStart.
			synchronized (gallery) {
				curIndex = gallery.getSelectedItemPosition();
				// Moving forward one position from the current one shows the next banner; thanks
				// to the modulo mapping, going past the last banner wraps to the first.
				curIndex = curIndex + 1;
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Fetches banners off the main flow, then rebuilds the list, the dots and the adapter in
	 * onPostExecute.
	 */
	public class GetHomeBannerTask extends AsyncTask<Object, Void, HomeBanner_Bean> {
		private boolean isRefresh;

		@Override
		protected HomeBanner_Bean doInBackground(Object... params) {
			// Callers must pass a Boolean as the first argument; every call here passes true.
			isRefresh = (Boolean) params[0];
			HomeBanner_Bean homeBanner_Data = null;
			try {
				// A K_Exception is printed and swallowed, leaving null, which onPostExecute treats
				// as no banners.
				homeBanner_Data = application.getHomeBanner(isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return homeBanner_Data;
		}

		@Override
		protected void onPostExecute(HomeBanner_Bean result) {
			// Clearing before the null check means a failed fetch empties the banner row instead
			// of keeping old items.
			data_banner.clear();
			if (result != null && result.getData() != null) {
				data_banner.addAll(result.getData());
			}

			dotList.clear();
			dots_ll.removeAllViews();

			for (int i = 0; i < data_banner.size(); i++) {
				// Inflated with no parent, so the layout params set below decide the dot's size
				// inside dots_ll.
				View view = inflater.inflate(R.layout.banner_dot_item, null);
				dotList.add(view);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins on LayoutParams are in pixels, so dots are spaced 4 pixels apart
				// whatever the screen density.
				lp.leftMargin = 2;
				lp.rightMargin = 2;
				dots_ll.addView(dotList.get(i), lp);
			}
			// dotList is complete before the adapter is notified, so a selection callback can find
			// a dot for every banner.
			adapter_banner.notifyDataSetChanged();
			// 刷新完成

			freshComplete_FLAG++;
			// Only the fourth task to finish, in whatever order they complete, ends the refresh
			// and resets the count.
			if (freshComplete_FLAG == 4) {
				k_home_scrollView.onRefreshComplete();
				freshComplete_FLAG = 0;
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Fetches one mixed list and sorts it into the seven category rows by class type id.
	 */
	private class GetHomeVideoTask extends AsyncTask<Object, Void, HomeVideo_Bean> {
		private boolean isRefresh;

		@Override
		protected HomeVideo_Bean doInBackground(Object... params) {
			isRefresh = (Boolean) params[0];
			HomeVideo_Bean homeVideo_Data = null;
			try {
				homeVideo_Data = application.getVideoList_HomeData(isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return homeVideo_Data;
		}

		@Override
		protected void onPostExecute(HomeVideo_Bean result) {
			data_create.clear();
			data_history.clear();
			data_military.clear();
			data_biological.clear();
			data_medical.clear();
			data_astronomical.clear();
			data_speech.clear();
			// A null result or null data leaves all seven rows empty after the clears above.
			ArrayList<VideoList_HomeData> datas = result != null ? result.getData() : null;
			if (datas != null) {
				for (VideoList_HomeData data : datas) {
					switch (data.getClassTypeID()) {
					case 1001:
						data_create.add(data);
						break;
					case 1002:
						data_history.add(data);
						break;
					case 1003:
						data_military.add(data);
						break;
					case 1004:
						data_biological.add(data);
						break;
					case 1005:
						data_medical.add(data);
						break;
					case 1006:
						data_astronomical.add(data);
						break;
					case 1007:
						data_speech.add(data);
						break;
					}
				}
			}

			// Every category adapter is notified, even for rows whose list did not change, so each
			// one redraws from its list.
			galleryAdapter_create.notifyDataSetChanged();
			galleryAdapter_history.notifyDataSetChanged();
			galleryAdapter_military.notifyDataSetChanged();
			galleryAdapter_biological.notifyDataSetChanged();
			galleryAdapter_medical.notifyDataSetChanged();
			galleryAdapter_astronomical.notifyDataSetChanged();
			galleryAdapter_speech.notifyDataSetChanged();

			// 刷新完成
			freshComplete_FLAG++;
			if (freshComplete_FLAG == 4) {
				k_home_scrollView.onRefreshComplete();
				freshComplete_FLAG = 0;
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Refreshes the subject row; a failed fetch empties it.
	 */
	private class GetVideoSubjectTask extends AsyncTask<Object, Void, VideoSubject_Bean> {
		private boolean isRefresh;

		@Override
		protected VideoSubject_Bean doInBackground(Object... params) {
			isRefresh = (Boolean) params[0];
			VideoSubject_Bean videoSubject_Data = null;
			try {
				videoSubject_Data = application.getVideoSubject_Data(isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoSubject_Data;
		}

		@Override
		protected void onPostExecute(VideoSubject_Bean result) {
			data_subject.clear();
			// The list is replaced in place, so the subject click listener indexes the new
			// contents.
			if (result != null && result.getData() != null) {
				data_subject.addAll(result.getData());
			}
			galleryAdapter_subject.notifyDataSetChanged();
			// 刷新完成
			freshComplete_FLAG++;
			if (freshComplete_FLAG == 4) {
				k_home_scrollView.onRefreshComplete();
				freshComplete_FLAG = 0;
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Refreshes the recommendation row, the same way as the subject task.
	 */
	private class GetVideoCommendTask extends AsyncTask<Object, Void, VideoCommend_Bean> {
		private boolean isRefresh;

		@Override
		protected VideoCommend_Bean doInBackground(Object... params) {
			isRefresh = (Boolean) params[0];
			VideoCommend_Bean videoCommend_Data = null;
			try {
				videoCommend_Data = application.getVideoCommend_Data(isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoCommend_Data;
		}

		@Override
		protected void onPostExecute(VideoCommend_Bean result) {

			// The list is cleared before the result is checked, so a null result leaves the row
			// empty rather than stale.
			data_commend.clear();
			if (result != null && result.getData() != null) {
				data_commend.addAll(result.getData());
			}
			galleryAdapter_commend.notifyDataSetChanged();
			// 刷新完成
			freshComplete_FLAG++;
			// Same completion rule as the other three tasks; the fourth to post stops the refresh
			// spinner.
			if (freshComplete_FLAG == 4) {
				k_home_scrollView.onRefreshComplete();
				freshComplete_FLAG = 0;
			}

			super.onPostExecute(result);
		}

	}
}

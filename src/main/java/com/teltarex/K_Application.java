/*
 * Serves as the app-wide data hub. onCreate sets up an in-memory cache map, a crash handler and
 * the global image loader. Most network getters share one pattern: they answer from a serialized
 * file under a fixed key when offline, or when no refresh is asked and the file exists; otherwise
 * they fetch through DataManager, save the result, and on K_Exception fall back to the file or an
 * empty bean. Favourites, history, pending downloads and completed downloads are whole ArrayLists,
 * each under its own key, and every change reads, edits and rewrites the full list. An in-memory
 * list of DownLoadModel tasks is kept beside them, and onSuccess links the two by moving the
 * finished entry from the pending list to the completed list before dropping its task.
 */
package com.teltarex;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.teltarex.bean.HomeBanner_Bean;
import com.teltarex.bean.HomeVideo_Bean;
import com.teltarex.bean.VideoCommend_Bean;
import com.teltarex.bean.VideoComment_Bean;
import com.teltarex.bean.VideoImage_Bean;
import com.teltarex.bean.VideoInfo_Bean;
import com.teltarex.bean.VideoList_Bean;
import com.teltarex.bean.VideoProblem_Bean;
import com.teltarex.bean.VideoRelated_Bean;
import com.teltarex.bean.VideoSubject_Bean;
import com.teltarex.bean.VideoWeekly_Bean;
import com.teltarex.common.DataManager;
import com.teltarex.model.DownLoadModel;
import com.teltarex.model.DownLoad_Model;
import com.teltarex.model.VideoHistory;
import com.teltarex.model.VideoModel;
import com.teltarex.util.AppTools;
import com.teltarex.util.BitmapUtil;
import com.teltarex.util.EncryptionUtil;
import com.teltarex.util.FileUtil;
import com.teltarex.util.HttpUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the DownLoadModel callback target, but only onSuccess has a body; onStart, onFailure and
 * onProgress do nothing.
 */
public class K_Application extends Application implements DownLoadModel.DownLoadCallBack {

	/** 缓存 */
	public HashMap<String, Object> cache;
	
	/**热门搜素关键词*/
	public   List<String> hotwords = new ArrayList<String>();
	
	public  static   NotificationManager mNotificationManager;	
	public static   Notification notification;

	/** 是否准备好提示下载 */
	public boolean isReadyTipDownload;

	public boolean isReadyTipDownload() {
		return isReadyTipDownload;
	}

	public void setReadyTipDownload(boolean isReadyTipDownload) {
		this.isReadyTipDownload = isReadyTipDownload;
	}

	/**用户名称*/
	public String username;
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}



	@Override
	public void onCreate() {
		// The cache map must exist before any getLocal* method runs, because each of those puts
		// its result straight into it.
		super.onCreate();
		cache = new HashMap<String, Object>();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		
		// Universal Image Loader must be given a configuration before ImageLoader.getInstance() is
		// used to load images, so this runs while the application is created.
		initImageLoader(getApplicationContext());
	}
	
	/**
	 * 获取视频列表数据
	 * 
	 * @param videoType
	 *            视频组类型
	 * @param page
	 *            分页页数
	 * @throws K_Exception
	 */
	public VideoList_Bean getVideoList_Data(String videoType, int page,
			boolean isRefresh) throws K_Exception {
		// Passes isCache as true, so a page-1 result fetched through this overload is always
		// written to the cache file.
		return getVideoList_Data(videoType, page, isRefresh, true);
	}
	
	/**
	 * Images are cached on disk with no size limit, in a directory named by
	 * BitmapUtil.IMAGELOAD_CACHE, with MD5 file names. LIFO order serves the newest requests
	 * first, worker threads run two below normal priority, and each image is kept in memory at one
	 * size only.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				BitmapUtil.IMAGELOAD_CACHE);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获得系统基本信息
	 * 
	 * @return
	 */
	public Map<String, String> getSystemInfo() {
		// The returned map always holds exactly three keys: device_id, device (the fixed text
		// android) and device_info (the OS release string).
		Map<String, String> map = new HashMap<String, String>();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		map.put("device_id", imei);
		map.put("device", "android");
		String release = Build.VERSION.RELEASE;
		map.put("device_info", release);

		return map;
	}

	 /**
     * 得到设备的uuid（长度36）
     */
    public String getUuid() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Adding each value to an empty string turns a null result into the text null, so the
        // hashCode calls below never see null. The same device, SIM and Android ID therefore give
        // the same UUID on every call.
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The high 64 bits come from the Android ID hash, and the low 64 bits put the device ID
        // hash in the upper half and the SIM serial hash, unsigned, in the lower half.
        // UUID.toString always gives 36 characters in the 8-4-4-4-12 form.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        return deviceUuid.toString();
    }

	/**
	 * 发送页面访问统计
	 * 
	 * @param layout 页面标识
	 * @param extra 附加参数
	 */
	public void sendCountPage(final int layout, final String extra) {

		// Each call starts a new thread, and getUuid is evaluated on that thread every time, so
		// nothing is cached between sends.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// A null extra makes URLEncoder.encode throw; the catch below absorbs it and no
				// request is sent. The one-argument encode uses the platform default charset.
				try {

					// An unknown layout id makes PAGE_NAMES.get return null, which is inserted as the
					// text "null". The request runs on its own thread, and failures are only
					// printed.
					final String url = String
							.format(K_Constant.COUNTPAGE,
									getUuid(),
									K_Constant.PAGE_NAMES.get(layout)
											+ URLEncoder.encode(extra));

					// The response is ignored; only the side effect of the GET matters.
					HttpUtil.httpGet(null, url);

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 发送统计播放时间
	 * @param videoid 视频ID
	 * @param videoplaytime 视频播放时间
	 */
	public void sendCountPlayTime(final String videoid, final String videoplaytime) {

		// Runs on a new thread, like sendCountPage, and drops any failure after printing it.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// The format fills its placeholders with the uuid, the video id and the play
					// time in that order. Unlike sendCountPage, neither argument is URL-encoded
					// here.
					final String url = String
							.format(K_Constant.COUNTPLAYEDTIME,getUuid(),videoid,videoplaytime);

					HttpUtil.httpGet(null, url);

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 获取视频列表数据
	 * @param videoType 视频组类型
	 * @param page 分页页数
	 * @param isRefresh 是否刷新数据
	 * @param isCache 是否缓存数据
	 * @throws K_Exception
	 */
	public VideoList_Bean getVideoList_Data(String videoType, int page,
			boolean isRefresh, boolean isCache) throws K_Exception {
		// Example: with the network up, page 1, isRefresh false and a saved file, the file answers
		// and no request is made. With page 2 the same test fails, so the server is asked and the
		// result is not saved. With page 1 and isRefresh true the server is asked and its result
		// overwrites the file.
		String key = videoType;
		VideoList_Bean bean = null;
		// The cache file holds page 1 only. It is used when there is no network, or for page 1
		// when a refresh is not requested and a file exists. Otherwise the server is asked and the
		// result is saved.
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && page <= 1 && FileUtil.isExistDataFile(key, this))) {
			bean = page <= 1 ? (VideoList_Bean) FileUtil.readData(key, this) : null;
			// A missing or unreadable file, or a later page, gives an empty bean, so this method
			// never returns null from the cache path.
			if (bean == null) {
				bean = new VideoList_Bean();
			}
		} else {
			try {
				// If DataManager returns null without throwing, nothing is saved and null reaches
				// the caller, so only the offline and error paths are certain to give a bean.
				bean = DataManager.getVideoList_Data(videoType,page);
				// The cache key is the video type alone and only page 1 or below is saved. Later
				// pages never overwrite the first page, and are never answered from it.
				if (bean != null && page <= 1 && isCache) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				// On a fetch error, page 1 falls back to the file and any later page gives an
				// empty bean. The K_Exception is swallowed and never reaches the caller.
				bean = page <= 1 ? (VideoList_Bean) FileUtil.readData(key, this) : null;
				if (bean == null) {
					bean = new VideoList_Bean();
				}
			}
		}
		return bean;
	}
	
	/**
	 * 从网络获取首页视频数据
	 * @param isRefresh
	 * @return
	 * @throws K_Exception
	 */
	public HomeVideo_Bean getVideoList_HomeData(boolean isRefresh)throws K_Exception {
		// Uses the same offline-or-cached-else-fetch pattern, but there is no page number, so any
		// call with isRefresh false answers from the file once it exists.
		String key = "homevideo";
		HomeVideo_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			bean = (HomeVideo_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new HomeVideo_Bean();
			}
		} else {
			try {
				bean = DataManager.getVideoList_HomeData();
				if (bean != null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (HomeVideo_Bean) FileUtil.readData(key, this);
				if (bean == null) {
					bean = new HomeVideo_Bean();
				}
			}
		}
		return bean;
	}
	
	/**
	 * 从本地获取首页视屏列表数据.
	 * */
	public void getLocalHomeData() {
		
		// The file key and the cache map key are the same text, so screens can read the map entry
		// that matches the file getVideoList_HomeData writes.
		String key = "homevideo";
		HomeVideo_Bean bean = null;
		boolean isRefresh = false;
		// isRefresh is a local set to false, so only a missing file takes the empty-bean branch.
		if (isRefresh || !FileUtil.isExistDataFile(key, this)) {
			bean = new HomeVideo_Bean();
		} else {
			bean = (HomeVideo_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new HomeVideo_Bean();
			}
		}
		// The map stores the bean's data, not the bean itself.
		cache.put(key, bean.getData());

	}

	/**
	 * 从网络获取首页视屏列表banner
	 * */
	public HomeBanner_Bean getHomeBanner(boolean isRefresh) throws K_Exception {
		// Follows the same pattern as getVideoList_HomeData, under the key homeBanner.
		String key = "homeBanner";
		HomeBanner_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			bean = (HomeBanner_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new HomeBanner_Bean();
			}
		} else {
			try {
				bean = DataManager.getHomeBanner();
				if (bean != null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (HomeBanner_Bean) FileUtil.readData(key, this);
				if (bean == null) {
					bean = new HomeBanner_Bean();
				}
			}
		}
		return bean;

	}

	/**
	 * 从本地获取首页视屏列表banner
	 * */
	public void getLocalHomeBanner() {
		
		String key = "homeBanner";
		HomeBanner_Bean bean = null;
		boolean isRefresh = false;
		// Reads only the local file and never touches the network; a missing or unreadable file
		// puts the data of an empty bean into the cache.
		if (isRefresh || !FileUtil.isExistDataFile(key, this)) {
			bean = new HomeBanner_Bean();
		} else {
			bean = (HomeBanner_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new HomeBanner_Bean();
			}
		}
		cache.put(key, bean.getData());
		
	}

	 
	/**
	 * 获取视频列表图片列表数据
	 * 
	 * @param video_id
	 *            视频ID
	 * @throws K_Exception
	 */
	public VideoImage_Bean getVideoImage_Data(String video_id,
			boolean isRefresh) throws K_Exception {

		// The key includes the video id, so each video has its own image-list file and refreshing
		// one video never touches another's.
		String key = "videoImage_list_" + video_id;
		VideoImage_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			bean = (VideoImage_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoImage_Bean();
			}
		} else {
			try {
				bean = DataManager.getVideoImage_Data(video_id);
				if (bean != null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (VideoImage_Bean) FileUtil.readData(key, this);
				if (bean == null) {
					bean = new VideoImage_Bean();
				}
			}
		}
		return bean;
	}

	/**
	 * 获取视频列表相关列表数据
	 * 
	 * @param video_id
	 *            视频ID
	 * @throws K_Exception
	 */
	public VideoRelated_Bean getVideoRelated_Data(String video_id,
			boolean isRefresh) throws K_Exception {
		// Each video's related list is cached separately under a key that includes its id.
		String key = "Relatedvideo_list_" + video_id;
		VideoRelated_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			bean = (VideoRelated_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoRelated_Bean();
			}
		} else {
			try {
				bean = DataManager.getVideoRelated_Data(video_id);
				if (bean != null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (VideoRelated_Bean) FileUtil.readData(key, this);
				if (bean == null) {
					bean = new VideoRelated_Bean();
				}
			}
		}
		return bean;
	}

	/**
	 * 从网络获取热门推荐
	 * */
	public VideoCommend_Bean getVideoCommend_Data(boolean isRefresh)
			throws K_Exception {
		// The key is fixed, so one recommendation file is shared by every caller and each
		// successful fetch replaces it.
		String key = "videocommend";
		VideoCommend_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			bean = (VideoCommend_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoCommend_Bean();
			}
		} else {
			try {
				bean = DataManager.getVideoCommend_Data();
				if (bean!= null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (VideoCommend_Bean) FileUtil.readData(key, this);
				if (bean == null) {
					bean = new VideoCommend_Bean();
				}
			}
		}
		return bean;
	}

	/**
	 * 从本地获取推荐视屏列表.
	 * */
	public void getLocalCommendData() {
		String key = "videocommend";
		VideoCommend_Bean bean = null;
		boolean isRefresh = false;
		// Only a missing file creates an empty bean here; a file that exists but cannot be read
		// gives an empty bean too.
		if (isRefresh || !FileUtil.isExistDataFile(key, this)) {
			bean = new VideoCommend_Bean();
		} else {
			bean = (VideoCommend_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoCommend_Bean();
			}
		}
		cache.put(key, bean.getData());
	}

	/**
	 * 从网络获取专题视屏列表
	 * */
	public VideoSubject_Bean getVideoSubject_Data(boolean isRefresh)
			throws K_Exception {
		// The subject list follows the same cache-or-fetch rules, under the fixed key
		// videosubject.
		String key = "videosubject";
		VideoSubject_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			bean = (VideoSubject_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoSubject_Bean();
			}
		} else {
			try {
				bean = DataManager.getVideoSubject_Data();

				if (bean != null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (VideoSubject_Bean) FileUtil.readData(key, this);
				if (bean == null) {
					bean = new VideoSubject_Bean();
				}
			}
		}

		return bean;
	}

	/**
	 * 从本地获取专题视屏列表.
	 * */
	public void getLocalSubjectData() {
		String key = "videosubject";
		VideoSubject_Bean bean = null;
		boolean isRefresh = false;
		if (isRefresh || !FileUtil.isExistDataFile(key, this)) {
			bean = new VideoSubject_Bean();
		} else {
			bean = (VideoSubject_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoSubject_Bean();
			}
		}
		cache.put(key, bean.getData());
	}

	/**
	 * 获取视频列表每周推荐视频列表数据
	 * 
	 * @param video_id
	 *            视频ID
	 * @throws K_Exception
	 */
	public VideoWeekly_Bean getVideoWeekly_Data(String video_id,
			boolean isRefresh) throws K_Exception {
		// The weekly list is keyed per video id, like the image and related lists.
		String key = "videoweekly_" + video_id;
		VideoWeekly_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			bean = (VideoWeekly_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoWeekly_Bean();
			}
		} else {
			try {
				bean = DataManager.getVideoWeekly_Data(video_id);
				if (bean != null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (VideoWeekly_Bean) FileUtil.readData(key, this);
				if (bean == null) {
					bean = new VideoWeekly_Bean();
				}
			}
		}
		return bean;
	}

	/**
	 * 获取视频列表评论数据
	 * 
	 * @param video_id
	 *            视频ID
	 * @throws K_Exception
	 */
	public VideoComment_Bean getVideoComment_Data(String video_id,
			boolean isRefresh) throws K_Exception {
		// Comments are cached per video. Without a refresh, a saved file is returned even when the
		// network is available, so new comments only appear after a refresh.
		String key = "videocomment_" + video_id;
		VideoComment_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			bean = (VideoComment_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoComment_Bean();
			}
		} else {
			try {
				bean = DataManager.getVideoComment_Data(video_id);
				if (bean != null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (VideoComment_Bean) FileUtil.readData(key, this);
				if (bean == null) {
					bean = new VideoComment_Bean();
				}
			}
		}
		return bean;
	}

	/**
	 * 获取视频详细列表数据
	 * 
	 * @throws K_Exception
	 */
	public VideoInfo_Bean getVideoInfo_Data(String video_id, boolean isRefresh)
			throws K_Exception {
		String key = "videoInfo_" + video_id;
		VideoInfo_Bean bean = null;
		if (!AppTools.isNetworkAvailable(this)
				|| (!isRefresh && FileUtil.isExistDataFile(key, this))) {
			// Offline with no file still gives an empty bean rather than an exception; only the
			// online failure path below can throw.
			bean = (VideoInfo_Bean) FileUtil.readData(key, this);
			if (bean == null) {
				bean = new VideoInfo_Bean();
			}
		} else {
			try {
				bean = DataManager.getVideoInfo_Data(video_id);
				if (bean != null) {
					FileUtil.saveData(key, bean, this);
				}
			} catch (K_Exception e) {
				bean = (VideoInfo_Bean) FileUtil.readData(key, this);
				// On a network error the cached bean is answered; with no cache the caller gets
				// the K_Exception.
				if (bean == null) {
					throw e;
				}
			}
		}
		return bean;
	}

	/**
	 * 获取视频播放地址
	 */
	public static String getVideo_url(String video_code) throws K_Exception {
		// Static, so it can be called without the application instance. Errors from the GET itself
		// propagate to the caller.
		String play_url = null;
		String request_url = K_Constant.VIDEO_ONLINE_URL + video_code;
		final String result = HttpUtil.httpGet(null, request_url);
		try {

			final JSONObject jsonObject = new JSONObject(result);
			// optString returns an empty string when PlayUrl is absent. A response that is not
			// valid JSON is printed and leaves play_url null, so callers can receive null, an
			// empty string or a URL.
			play_url = jsonObject.optString("PlayUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return play_url;
	}

	public void saveVideoInfo_Data(String video_id, VideoInfo_Bean data) {
		// Writes under the same key getVideoInfo_Data reads, so a later call without refresh
		// returns this bean instead of asking the server. A null bean is ignored.
		String key = "videoInfo_" + video_id;
		if (data != null) {
			FileUtil.saveData(key, data, this);
		}
	}

	/**
	 * 获取视频任务详细列表数据
	 * 
	 * @param video_id
	 * @throws K_Exception
	 */
	public VideoProblem_Bean getVideoProblem_Data(String video_id,
			boolean isRefresh) throws K_Exception {
		// isRefresh is not used; this always goes to DataManager, with no file cache and no
		// fallback.
		return DataManager.getVideoProblem_Data(video_id);
	}

	/**
	 * 判断视频是否未收藏（未收藏时返回true）
	 */
	public boolean isVideoNotCollected(String video_id) {
		// Returns true exactly when no saved favourite has this id. For example, with favourites
		// [A, B], the id B gives false and C gives true. A missing file is created empty as a side
		// effect and gives true.
		String key = "Video_Collection";
		boolean collection_type = false;
		ArrayList<VideoModel> data = null;
		boolean iscollection = true;
		if (!FileUtil.isExistDataFile(key, this)) {
			data = new ArrayList<VideoModel>();// 暂时支持
			FileUtil.saveData(key, data, this);
			collection_type = true;
		} else {
			data = (ArrayList<VideoModel>) FileUtil.readData(key, this);
			if (data.size() < 1) {
				collection_type = true;
				return collection_type;
			}
			iscollection = false;

			for (VideoModel videoModel : data) {
				// Ids are compared with equals on each stored model's id, so a stored model with a
				// null id would throw here.
				if (videoModel.getId().equals(video_id)) {
					iscollection = true;
					break;
				}
			}
			if (!iscollection) {
				collection_type = true;
				return collection_type;
			}

		}
		return collection_type;
	}

	/**
	 * 视频收藏
	 */
	public boolean collectionVideo(VideoModel data) throws K_Exception {
		// Toggles favourites: an absent id is appended, saved and gives true; a present id is
		// removed, saved and gives false. For example, [A, B] with B becomes [A] and returns
		// false, then calling again with B gives [A, B] and returns true.
		String key = "Video_Collection";
		boolean collection_type = false;
		ArrayList<VideoModel> data_list = null;
		boolean iscollection = true;
		if (!FileUtil.isExistDataFile(key, this)) {
			data_list = new ArrayList<VideoModel>();// 暂时支持
			data_list.add(data);
			FileUtil.saveData(key, data_list, this);
			collection_type = true;
		} else {
			data_list = (ArrayList<VideoModel>) FileUtil.readData(key, this);
			if (data_list.size() < 1) {
				data_list = new ArrayList<VideoModel>();// 暂时支持
				data_list.add(data);
				FileUtil.saveData(key, data_list, this);
				collection_type = true;
				return collection_type;
			}
			iscollection = false;
			// i follows the for-each position, so it always names the element that matched.
			int i = 0;

			for (VideoModel videoModel : data_list) {
				if (videoModel.getId().equals(data.getId())) {
					iscollection = true;
					// Breaking right after the removal stops the for-each before the iterator
					// advances again, which avoids a ConcurrentModificationException.
					data_list.remove(i);
					FileUtil.saveData(key, data_list, this);
					break;
				}
				i++;
			}
			if (!iscollection) {
				data_list.add(data);
				FileUtil.saveData(key, data_list, this);
				collection_type = true;
				return collection_type;
			}

		}
		return collection_type;
	}

	/**
	 * 从本地获取视频收藏列表数据
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<VideoModel> getCollectionVideoData() throws K_Exception {
		// The first read with no file creates and saves an empty list, so later calls take the
		// read branch.
		String key = "Video_Collection";
		ArrayList<VideoModel> data_list = null;
		if (!FileUtil.isExistDataFile(key, this)) {
			data_list = new ArrayList<VideoModel>();// 暂时支持
			FileUtil.saveData(key, data_list, this);
		} else {
			data_list = (ArrayList<VideoModel>) FileUtil.readData(key, this);

		}
		return data_list;
	}

	/**
	 * 从本地删除视频收藏列表数据
	 */
	@SuppressWarnings("unchecked")
	public boolean removeCollectionVideoData(int index) throws K_Exception {
		// Removes by position in the saved list, so index must come from the same ordering
		// getCollectionVideoData returned. Returns false only when no file exists.
		String key = "Video_Collection";
		ArrayList<VideoModel> data_list = null;
		boolean isCollection = false;
		if (!FileUtil.isExistDataFile(key, this)) {
			isCollection = false;
		} else {
			data_list = (ArrayList<VideoModel>) FileUtil.readData(key, this);
			data_list.remove(index);
			FileUtil.saveData(key, data_list, this);
			isCollection = true;
		}
		return isCollection;
	}

	/**
	 * 记录视频观看历史
	 */
	public boolean historyVideo(VideoHistory data) throws K_Exception {
		// Each call appends; there is no check for an existing entry, so the same video can be
		// listed many times, oldest first. Every path that finishes returns true.
		String key = "Video_History";
		boolean collection_type = false;
		ArrayList<VideoHistory> data_list = null;
		boolean iscollection = true;
		if (!FileUtil.isExistDataFile(key, this)) {
			data_list = new ArrayList<VideoHistory>();// 暂时支持
			data_list.add(data);
			FileUtil.saveData(key, data_list, this);
			collection_type = true;
		} else {
			data_list = (ArrayList<VideoHistory>) FileUtil
					.readData(key, this);
			if (data_list.size() < 1) {
				data_list = new ArrayList<VideoHistory>();// 暂时支持
				data_list.add(data);
				FileUtil.saveData(key, data_list, this);
				collection_type = true;
				return collection_type;
			}
			// The flag is cleared just before it is tested, so the append below runs for every
			// non-empty list.
			iscollection = false;

			if (!iscollection) {
				data_list.add(data);
				FileUtil.saveData(key, data_list, this);
				collection_type = true;
				return collection_type;
			}
		}
		return collection_type;
	}

	/**
	 * 从本地获取视频观看历史列表数据
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<VideoHistory> gethistoryVideoData() throws K_Exception {
		// Like getCollectionVideoData, the first read with no file creates and saves an empty
		// list.
		String key = "Video_History";
		ArrayList<VideoHistory> data_list = null;
		if (!FileUtil.isExistDataFile(key, this)) {
			data_list = new ArrayList<VideoHistory>();// 暂时支持
			FileUtil.saveData(key, data_list, this);
		} else {
			data_list = (ArrayList<VideoHistory>) FileUtil
					.readData(key, this);

		}
		return data_list;
	}

	/**
	 * 从本地删除视频观看历史列表数据
	 */
	@SuppressWarnings("unchecked")
	public boolean removehistoryVideoData(int index) throws K_Exception {
		// index refers to the list order from gethistoryVideoData; the result is true whenever the
		// file exists and the removal succeeds.
		String key = "Video_History";
		ArrayList<VideoHistory> data_list = null;
		boolean isCollection = false;
		if (!FileUtil.isExistDataFile(key, this)) {
			isCollection = false;
		} else {
			data_list = (ArrayList<VideoHistory>) FileUtil
					.readData(key, this);
			data_list.remove(index);
			FileUtil.saveData(key, data_list, this);
			isCollection = true;
		}
		return isCollection;
	}

	/**
	 * 从本地删除所有视频观看历史列表数据
	 */
	@SuppressWarnings("unchecked")
	public boolean removeAllhistoryVideoData() throws K_Exception {
		String key = "Video_History";
		ArrayList<VideoHistory> data_list = null;
		boolean isCollection = false;
		// Clearing keeps the file, saved as an empty list, so later reads take the read branch
		// rather than the create branch. Returns false only when no file exists.
		if (!FileUtil.isExistDataFile(key, this)) {
			isCollection = false;
		} else {
			data_list = (ArrayList<VideoHistory>) FileUtil
					.readData(key, this);
			data_list.clear();
			FileUtil.saveData(key, data_list, this);
			isCollection = true;
		}
		return isCollection;
	}

	/**
	 * 视频下载
	 */
	public boolean downloadVideo(DownLoad_Model data) throws K_Exception {
		// Adds the entry only if no saved entry has the same id, and returns true only when it was
		// added. For example, pending [A] with A returns false and leaves the list unchanged.
		String key = "Video_download";
		boolean collection_type = false;
		ArrayList<DownLoad_Model> data_list = null;
		boolean iscollection = true;
		if (!FileUtil.isExistDataFile(key, this)) {
			data_list = new ArrayList<DownLoad_Model>();// 暂时支持
			data_list.add(data);
			FileUtil.saveData(key, data_list, this);
			collection_type = true;
		} else {
			data_list = (ArrayList<DownLoad_Model>) FileUtil
					.readData(key, this);
			if (data_list.size() < 1) {
				data_list = new ArrayList<DownLoad_Model>();// 暂时支持
				data_list.add(data);
				FileUtil.saveData(key, data_list, this);
				collection_type = true;
				return collection_type;
			}
			iscollection = false;

			// Iterating DownLoad_Model items as VideoModel compiles only because DownLoad_Model is
			// a subtype of VideoModel, which is also where getId comes from.
			for (VideoModel videoModel : data_list) {
				if (videoModel.getId().equals(data.getId())) {
					iscollection = true;
					break;
				}
			}
			if (!iscollection) {
				data_list.add(data);
				FileUtil.saveData(key, data_list, this);
				collection_type = true;
				return collection_type;
			}

		}
		return collection_type;
	}

	/**
	 * 从本地获取视频下载列表数据
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DownLoad_Model> getDownloadVideoData() throws K_Exception {
		// Holds pending downloads; finished ones move to the separate Video_download_complete
		// list.
		String key = "Video_download";
		ArrayList<DownLoad_Model> data_list = null;
		if (!FileUtil.isExistDataFile(key, this)) {
			data_list = new ArrayList<DownLoad_Model>();// 暂时支持
			FileUtil.saveData(key, data_list, this);
		} else {
			data_list = (ArrayList<DownLoad_Model>) FileUtil
					.readData(key, this);

		}
		return data_list;
	}

	/**
	 * 从本地删除视频下载列表数据
	 */
	@SuppressWarnings("unchecked")
	public boolean removeDownloadVideoData(int index) throws K_Exception {
		// Removes by position, with index taken from getDownloadVideoData's order, and returns
		// false only when no file exists.
		String key = "Video_download";
		ArrayList<DownLoad_Model> data_list = null;
		boolean isCollection = false;
		if (!FileUtil.isExistDataFile(key, this)) {
			isCollection = false;
		} else {
			data_list = (ArrayList<DownLoad_Model>) FileUtil
					.readData(key, this);
			data_list.remove(index);
			FileUtil.saveData(key, data_list, this);
			isCollection = true;
		}
		return isCollection;
	}

	/**
	 * 从本地删除视频下载列表数据
	 * 
	 * @param url
	 *            下载路径
	 * @param action
	 *            传入1说明是下载完成
	 */
	@SuppressWarnings("unchecked")
	public boolean removeDownloadVideoDataForUrl(String url, int action)
			throws K_Exception {
		// Matches entries by video URL, not by id. Returns true whenever the file exists and
		// nothing throws, even if no entry matched. Any exception, including one from
		// completeDownloadVideo or a null url, makes the method return false and skips the save.
		String key = "Video_download";
		ArrayList<DownLoad_Model> data_list = null;
		boolean isCollection = false;
		if (!FileUtil.isExistDataFile(key, this)) {
			isCollection = false;
		} else {
			try {
				data_list = (ArrayList<DownLoad_Model>) FileUtil.readData(key,
						this);
				int i = 0;
				for (DownLoad_Model videoModel : data_list) {
					String video_url = videoModel.getVideo_url();
					if (url.equals(video_url)) {
						// 判断是不是下载完成
						if (action == 1) {
							// The entry is copied to the completed list before it leaves the
							// pending list. If that copy throws, the catch returns false and the
							// pending file is not rewritten.
							completeDownloadVideo(data_list.get(i));
						}
						data_list.remove(i);
						break;
					} else {
						i++;
					}
				}
				// The list is saved even when no URL matched, which rewrites the file unchanged.
				FileUtil.saveData(key, data_list, this);
			} catch (Exception e) {
				// 列表没能读写，下载任务留着
				return false;
			}
			isCollection = true;
		}
		return isCollection;
	}

	/**
	 * 视频下载完成
	 */
	public boolean completeDownloadVideo(DownLoad_Model data)
			throws K_Exception {
		// Uses the same add-if-id-absent rule as downloadVideo, but on the completed list, so a
		// video finished twice is recorded once.
		String key = "Video_download_complete";
		boolean collection_type = false;
		ArrayList<DownLoad_Model> data_list = null;
		boolean iscollection = true;
		if (!FileUtil.isExistDataFile(key, this)) {
			data_list = new ArrayList<DownLoad_Model>();// 暂时支持
			data_list.add(data);
			FileUtil.saveData(key, data_list, this);
			collection_type = true;
		} else {
			data_list = (ArrayList<DownLoad_Model>) FileUtil
					.readData(key, this);
			if (data_list.size() < 1) {
				data_list = new ArrayList<DownLoad_Model>();// 暂时支持
				data_list.add(data);
				FileUtil.saveData(key, data_list, this);
				collection_type = true;
				return collection_type;
			}
			iscollection = false;

			for (VideoModel videoModel : data_list) {
				if (videoModel.getId().equals(data.getId())) {
					iscollection = true;
					break;
				}
			}
			if (!iscollection) {
				data_list.add(data);
				FileUtil.saveData(key, data_list, this);
				collection_type = true;
				return collection_type;
			}

		}
		return collection_type;
	}

	/**
	 * 从本地获取视频下载完成列表数据
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DownLoad_Model> getCompleteDownloadVideoData()
			throws K_Exception {
		// Like the other getters, the first call creates the file with an empty list.
		String key = "Video_download_complete";
		ArrayList<DownLoad_Model> data_list = null;
		if (!FileUtil.isExistDataFile(key, this)) {
			data_list = new ArrayList<DownLoad_Model>();// 暂时支持
			FileUtil.saveData(key, data_list, this);
		} else {
			data_list = (ArrayList<DownLoad_Model>) FileUtil
					.readData(key, this);

		}
		return data_list;
	}

	/**
	 * 从本地删除视频下载完成列表数据
	 */
	@SuppressWarnings("unchecked")
	public boolean removeCompleteDownloadVideoData(int index)
			throws K_Exception {
		// index follows the order from getCompleteDownloadVideoData.
		String key = "Video_download_complete";
		ArrayList<DownLoad_Model> data_list = null;
		boolean isCollection = false;
		if (!FileUtil.isExistDataFile(key, this)) {
			isCollection = false;
		} else {
			data_list = (ArrayList<DownLoad_Model>) FileUtil
					.readData(key, this);
			data_list.remove(index);
			FileUtil.saveData(key, data_list, this);
			isCollection = true;
		}
		return isCollection;
	}

	/**
	 * 注册
	 * @throws K_Exception
	 */
	public static String getRegist_Data(List<NameValuePair> params)
			throws K_Exception {
		return DataManager.getRegist_Data(params);
	}

	/**
	 * Tasks live only in memory and are not written to any file. The field is private and never
	 * reassigned in this class.
	 */
	private ArrayList<DownLoadModel> downloader_list = new ArrayList<DownLoadModel>();

	/**
	 * 获取所有下载任务
	 * 
	 * @return
	 */
	public ArrayList<DownLoadModel> getDownloaders() {
		// Returns the list itself, not a copy, so callers that change it change the application's
		// task list.
		return downloader_list;
	}

	/**
	 * 添加一个下载任务
	 * 
	 * @param downloader
	 *            下载任务
	 */
	public boolean addDownloader(DownLoadModel downloader) {
		// Tasks are deduplicated by URL; a second task with a URL already present is not added and
		// the call returns false. For example, adding tasks for u1, u1 and u2 gives true, false,
		// true and leaves two tasks.
		if (downloader_list != null) {
			boolean isDuplicate = false;
			for (DownLoadModel cache_downloader : downloader_list) {
				if (cache_downloader.getUrl().equals(downloader.getUrl())) {
					isDuplicate = true;
					break;
				}
			}
			if (!isDuplicate) {
				downloader_list.add(downloader);
			}
			return !isDuplicate;
		}
		return true;
	}
	
	/**
	 * 暂停所有下载任务
	 * 
	 * @return
	 */
	public void stopAllDownloader() {
		// Pauses each task but keeps it in the list, so the tasks can be resumed later.
		if (downloader_list != null) {
			for (DownLoadModel downloader : downloader_list) {
				downloader.pause();
			}
		}
	}

	/**
	 * 移除一个下载任务
	 * 
	 * @param which
	 *            下标
	 */
	public void removeDownloader(int which) {
		// Removes by position without pausing the task.
		if (downloader_list != null) {
			downloader_list.remove(which);
		}
	}

	/**
	 * 移除所有下载任务
	 * 
	 */
	public void removeAllDownloader() {
		if (downloader_list != null) {
			downloader_list.clear();
		}
	}

	/**
	 * 获取正在下载数量
	 * 
	 * @return
	 */
	public int getDownloadersize() {
		// Counts only tasks in the LOADING state, so paused or waiting tasks are not counted. For
		// example, tasks in states LOADING, PAUSED and LOADING give 2.
		int i = 0;
		if (downloader_list != null) {
			for (DownLoadModel downloader : downloader_list) {
				if (downloader.getDownLoadState() == HttpHandler.State.LOADING) {
					i++;
				}
			}
			return i;
		} else {
			return 0;
		}
	}

	/**
	 * 按下载路径移除一个下载任务
	 * 
	 * @param url
	 *            下载路径
	 */
	public void removeDownloaderForUrl(String url) {
		if (downloader_list != null) {
			int i = 0;
			for (DownLoadModel downloader : downloader_list) {
				// Only the first task with this URL is removed; addDownloader keeps URLs unique in
				// the list.
				if (downloader.getUrl().equals(url)) {
					// The break right after the removal keeps the for-each iterator from advancing
					// over the changed list.
					downloader_list.remove(i);
					break;
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public void onStart(String url) {

	}

	@Override
	public void onSuccess(String url, String target) {
		// Toast.makeText needs a thread with a Looper, so this callback is expected on the main
		// thread.
		Toast.makeText(this, "下载完成！", Toast.LENGTH_SHORT).show();
		// 完成后移除下载列表视频并且移除下载完成
		try {
			// 移除下载列表
			boolean isdelete = removeDownloadVideoDataForUrl(url, 1);
			// 成功移除了下载列表中的内容
			if (isdelete) {
				// 移除对应的下载任务
				removeDownloaderForUrl(url);
			}
			// Runs whether or not the persisted entry was removed. If this call throws a
			// K_Exception, the rename below is skipped and the error is only printed.
			EncryptionUtil.setEncryptionFile(target);
			File file = new File(target);
			if (file.exists()) {
				// 标识下载完毕
				int i = target.lastIndexOf(".");
				String newFilepath = target.substring(0, i);
				File newfile = new File(newFilepath + K_Constant.END_WITH);
				// The boolean result of renameTo is not checked, so the second setEncryptionFile
				// call runs on the new path even if the rename did not happen.
				file.renameTo(newfile);
				EncryptionUtil.setEncryptionFile(newfile.getAbsolutePath());
			}
		} catch (K_Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed download leaves both the in-memory task and the persisted pending entry in place.
	 */
	@Override
	public void onFailure(String url) {
	}

	@Override
	public void onProgress(String url, int progress) {
	}
}

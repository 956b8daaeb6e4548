/*
 * Holds the app's fixed values: download-tip modes, file suffixes, server endpoints built on one
 * base address, storage folders on external storage, and a table naming each screen layout. Most
 * endpoint strings are String.format templates whose %s slots callers fill in order, while a few
 * end in "=" and take a value by plain appending. Every static field is set once, in source order,
 * when the class is first loaded, so BASE_URL is read before any URL that uses it.
 */
package com.teltarex;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量
 */
public class K_Constant {
	/** 下载弹出是否提示框[无=0 ,第一次=1,每次=2] */
	public final static int DOWNLOAD_TIP_NO = 0;
	public final static int DOWNLOAD_TIP_ONCE = 1;
	public final static int DOWNLOAD_EACH = 2;
	public final static String END_CACHE_WITH = ".tmp";
	public final static String END_WITH = ".f4v";
	/**
	 * Read once at class initialization. Every URL below is concatenated at that same moment, so
	 * setting the property after K_Constant has loaded changes none of them.
	 */
	public final static String BASE_URL = System.getProperty("teltarex.base.url", "http://www.media-site.example"); // 基础的连接(系统属性 teltarex.base.url 优先)
	public final static String CONSTANT_PIC = BASE_URL + "/Image/LOGO.jpg";
	public final static String APP_FEEDBACK = BASE_URL + "/app/Suggestion.aspx?Content="; // APP反馈
	public static final String VIDEOLIST_HOME = BASE_URL + "/app/IndexCmd.aspx"; // IndexCmd
	public static final String HOTWORD = BASE_URL + "/app/HotWord.aspx"; // HOTWORD
	/**
	 * Slots are filled by position with no encoding, so String.format(WEEKLY, "12") yields
	 * BASE_URL + "/app/subjectinfo.aspx?thisid=12". A value containing & or spaces must be
	 * URL-encoded by the caller first.
	 */
	public static final String WEEKLY = BASE_URL + "/app/subjectinfo.aspx?thisid=%s"; // 专题周刊
	public static final String SHOWCOMMENT = BASE_URL + "/app/ShowComment.aspx?ThisID=%s"; // 显示评论
	/**
	 * Three slots in the order ThisID, content, userName. K_Comment_Activity URL-encodes the
	 * content and user name before they reach the submit call.
	 */
	public static final String SUBMITCOMMENT = BASE_URL + "/app/SubmitComment.aspx?ThisID=%s&content=%s&userName=%s"; // 提交评论
	public static final String RELATIONVIDEO = BASE_URL + "/app/RelationVideo.aspx?thisId=%s"; // 相关视频
	public static final String VIDEOSEARCH = BASE_URL + "/app/VideoSearch.aspx?page=%s&key=%s"; // 视频搜索
	public static final String VIDEOLIST = BASE_URL + "/app/videoList.aspx?ThisID=%s&page=%s"; // 视频列表
	/**
	 * Only videoid is a slot; the userip value is fixed in the string.
	 */
	public static final String VIDEO_INFO = BASE_URL + "/app/GetUserIP.aspx?userip=203.0.113.1&videoid=%s"; // 视频IP
	public static final String VIDEOIMAGE = BASE_URL + "/app/videoImage.aspx?thisid=%s"; // 视频图片
	public static final String SUBJECT = BASE_URL + "/app/subject.aspx"; // 专题
	public static final String CHECKLOGIN = BASE_URL + "/app/CheckLogin.aspx"; // 登陆POST
	/**
	 * Has no BASE_URL prefix because it is a body string, not an address. Its slots take the user
	 * name, then the password.
	 */
	public static final String CHECKLOGIN_FORM = "userName=%s&password=%s"; // 登陆表单(密码不进地址)
	public static final String REGIST = BASE_URL + "/app/person.aspx"; // 注册POST
	public static final String REGIST_GET = BASE_URL + "/app/person.aspx?UserName=%s&Pwd=%s&RealName=%s&Gender=%s&Mobile=%s&Tel=%s&Email=%s&Address=%s&NickName=%s"; // 注册GET
	/**
	 * This and the other strings ending in "=" take their value by appending, e.g. VIDEO_URL +
	 * code, not through String.format.
	 */
	public static final String VIDEO_URL = BASE_URL + "/app/videoinfo.aspx?code=";// 视频信息
	public static final String VIDEO_ONLINE_URL = BASE_URL + "/app/playurl.aspx?code="; // 视频在线观看
	public static final String VIDEO_PROBLEM = BASE_URL + "/app/ProblemList.aspx?thisID="; // 视频问题反馈--根据VIDEOID获取问题列表
	public static final String VIDEO_PROBLEMFEEDBACK = BASE_URL + "/app/ProblemAdd.aspx?txt_id=%s&txt_answer=%s"; // 提交问题
	public static final String COMMEND = BASE_URL + "/app/videoCommend.aspx"; // 视频推荐
	public static final String HOME_BANNER = BASE_URL + "/app/indexCmd_ad.aspx"; // 首页广告条
	public static final String UPDATE = BASE_URL + "/app/download.aspx"; // 升级
	/**
	 * This and SHARE_MESSAGE are absolute and ignore BASE_URL, so the system property does not
	 * move them.
	 */
	public static final String WECHAT_SHARE = "http://www.share-site.example/topicSum/em/em2/dow_two.html"; // 微信分享
	public static final String VIDEOPLAY_NUM = BASE_URL + "/app/VideoCount.aspx?Code=";// 视频播放量
	public static final String COUNTPLAYEDTIME = BASE_URL + "/app/CountVideo.aspx?uuid=%s&videoid=%s&videoplaytime=%s";// 视频播放时长
	public static final String COUNTPAGE = BASE_URL + "/app/CountAction.aspx?uuid=%s&pageid=%s";// 页面跳转计数
	public static final String DEVICE_INFO = BASE_URL + "/app/deviceinfo.aspx";	//设备信息获取
	
	public static final String SHARE_MESSAGE = "http://fusion.qq.com/app_download?appid=YOUR_APP_ID&platform=qzone&via=QZ.MOBILEDETAIL.QRCODE&u=YOUR_USER_ID"; // 分享消息

	/**
	 * Built from the external storage root at class load. Each path ends in "/" so a file name can
	 * be appended directly.
	 */
	public static final String EXCEPTION_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KW/EXCEPTION/"; // 异常记录
	public static final String VIDEO_SUBTITLE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KW/SUBTITLE/";
	public static final String VIDEO_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KW/VIDEO/";
	
	public static final String GUIDE_FLAG = "first_pref" ;

	/**
	 * map[相对应的布局界面，统计页面名称]
	 */
	public static final Map<Integer, String> PAGE_NAMES = new HashMap<Integer, String>() {
		{
			// Filled by an instance initializer of an anonymous HashMap subclass and keyed by
			// layout resource id. k_commend_layout has no key here; K_Commend_Activity reports
			// itself under k_listview_layout instead.
			put(R.layout.k_main_layout, "主页面");
			put(R.layout.k_subject_layout, "专题页面");
			put(R.layout.k_weekly_layout, "专题周刊页面");
			put(R.layout.k_offline_layout, "离线观看页面");
			put(R.layout.k_classification_layout, "分类页面");
			put(R.layout.k_listview_layout, "列表页面");
			put(R.layout.k_content_layout, "内容页面");
			put(R.layout.k_personalcenter_layout, "用户中心页面");
			put(R.layout.k_login_layout, "登录页面");
			put(R.layout.k_regist_layout, "注册页面");
			put(R.layout.k_setting_layout, "设置页面");
			put(R.layout.k_history_layout, "浏览历史页面");
			put(R.layout.k_collection_layout, "收藏页面");
			put(R.layout.k_feedback_layout, "意见反馈页面");
			put(R.layout.k_help_layout, "帮助页面");
			put(R.layout.k_comment_layout, "评论页面");
			put(R.layout.k_play_layout, "播放页面");
		}
	};
}

/*
 * Wraps each server endpoint in one static call: it builds the address or form from a `K_Constant`
 * value, sends it through `HttpUtil`, and either parses the JSON reply with the matching bean's
 * `dataParser` or returns the raw body. The class keeps no state, and every K_Exception from the
 * request or the parser goes straight to the caller.
 */
package com.teltarex.common;

import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Constant;
import com.teltarex.K_Exception;
import com.teltarex.bean.HomeBanner_Bean;
import com.teltarex.bean.HomeVideo_Bean;
import com.teltarex.bean.Login_Bean;
import com.teltarex.bean.VideoCommend_Bean;
import com.teltarex.bean.VideoComment_Bean;
import com.teltarex.bean.VideoImage_Bean;
import com.teltarex.bean.VideoInfo_Bean;
import com.teltarex.bean.VideoList_Bean;
import com.teltarex.bean.VideoProblem_Bean;
import com.teltarex.bean.VideoRelated_Bean;
import com.teltarex.bean.VideoSubject_Bean;
import com.teltarex.bean.VideoWeekly_Bean;
import com.teltarex.model.AppUpdate;
import com.teltarex.util.HttpUtil;
import com.teltarex.util.JsonUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class DataManager {
	
	public static HomeVideo_Bean getVideoList_HomeData() throws K_Exception{
		String url = K_Constant.VIDEOLIST_HOME;
		String jsondata = HttpUtil.httpGet(null, url);
		return HomeVideo_Bean.dataParser(jsondata);
	}
	
	public static HomeBanner_Bean getHomeBanner() throws K_Exception{
		String url = K_Constant.HOME_BANNER;
		String jsondata = HttpUtil.httpGet(null, url);
		return HomeBanner_Bean.dataParser(jsondata);
	}
	
	/**
	 * `String.format` fills the template's placeholders in argument order, here the type and then
	 * the page.
	 */
	public static VideoList_Bean getVideoList_Data(String videoType, int page) throws K_Exception{
		String url = String.format(K_Constant.VIDEOLIST, videoType, page);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoList_Bean.dataParser(jsondata);
	}
	
	public static VideoImage_Bean getVideoImage_Data(String video_id) throws K_Exception{
		String url = String.format(K_Constant.VIDEOIMAGE, video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoImage_Bean.dataParser(jsondata);
	}
	
	public static VideoRelated_Bean getVideoRelated_Data(String video_id) throws K_Exception{
		String url = String.format(K_Constant.RELATIONVIDEO, video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoRelated_Bean.dataParser(jsondata);
	}
	
	public static VideoCommend_Bean getVideoCommend_Data() throws K_Exception{
		String url = K_Constant.COMMEND;
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoCommend_Bean.dataParser(jsondata);
	}
	
	public static VideoSubject_Bean getVideoSubject_Data() throws K_Exception{
		String url = K_Constant.SUBJECT;
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoSubject_Bean.dataParser(jsondata);
	}
	
	public static VideoWeekly_Bean getVideoWeekly_Data(String video_id) throws K_Exception{
		String url = String.format(K_Constant.WEEKLY, video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoWeekly_Bean.dataParser(jsondata);
	}
	
	/**
	 * `videoType` is not used. The search template takes the page and then the key, and the key
	 * goes into the URL as given, with no encoding here.
	 */
	public static VideoList_Bean getVideoList_Data(String videoType, int page, String search_key) throws K_Exception{
		String url = String.format(K_Constant.VIDEOSEARCH, page, search_key);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoList_Bean.dataParser(jsondata);
	}
	
	public static VideoComment_Bean getVideoComment_Data(String video_id) throws K_Exception{
		String url = String.format(K_Constant.SHOWCOMMENT, video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoComment_Bean.dataParser(jsondata);
	}
	
	public static VideoInfo_Bean getVideoInfo_Data(String video_id) throws K_Exception{
		String url = String.format(K_Constant.VIDEO_INFO, video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoInfo_Bean.dataParser(jsondata);
	}
	
	/**
	 * Returns the raw reply, not a parsed bean. The id, content and user name are formatted into
	 * the URL in that order.
	 */
	public static String getSubmitVideoComment_Data(String video_id, String content, String username) throws K_Exception{
		String url = String.format(K_Constant.SUBMITCOMMENT, video_id, content, username);
		return HttpUtil.httpGet(null, url);
	}
	
	public static String getSubmitFeedback_Data(String content) throws K_Exception{
		// The text is appended straight to the endpoint, with no encoding here.
		String url = K_Constant.APP_FEEDBACK + content;
		return HttpUtil.httpGet(null, url);
	}
	
	public static VideoProblem_Bean getVideoProblem_Data(String video_id) throws K_Exception{
		String url = K_Constant.VIDEO_PROBLEM + video_id;
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoProblem_Bean.dataParser(jsondata);
	}
	
	/**
	 * The reply is discarded, so only a thrown K_Exception shows that the request failed.
	 */
	public static void getVideoProblemFeedback_Data(String video_id, String answer) throws K_Exception{
		String url = String.format(K_Constant.VIDEO_PROBLEMFEEDBACK, video_id, answer);
		HttpUtil.httpGet(null, url);
	}
	
	/**
	 * Reports a play for the given code and ignores the reply.
	 */
	public static void getVideoPlay_Num(String code) throws K_Exception{
		String url = K_Constant.VIDEOPLAY_NUM + code;
		HttpUtil.httpGet(null, url);
	}
	
	public static Login_Bean getLogin_Data(String username, String password) throws K_Exception{
		// Credentials go into a POST body built from the form template, user name first and then
		// password.
		String form = String.format(K_Constant.CHECKLOGIN_FORM, username, password);
		String jsondata = HttpUtil.httpPost(K_Constant.CHECKLOGIN, form);
		return Login_Bean.dataParser(jsondata);	
	}
	
	public static String getRegist_Data(List<NameValuePair> list) throws K_Exception{
		// 表单的值已由调用者编码；密码和个人信息放在请求体里，不进地址
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : list) {
			// Puts '&' before every pair except the first, e.g. pairs a=1 and b=2 give "a=1&b=2".
			// An empty list posts an empty body.
			form.append(form.length() > 0 ? "&" : "").append(pair.getName()).append('=').append(pair.getValue());
		}
		return HttpUtil.httpPost(K_Constant.REGIST, form.toString());
	}
	
	public static AppUpdate getAppUpdateData() throws K_Exception{
		String url = K_Constant.UPDATE;
		String jsonString = HttpUtil.httpGet(null, url);
		// The anonymous TypeToken subclass captures AppUpdate as a runtime Type, which the generic
		// JSON mapper needs in place of a bean-specific parser.
		return (AppUpdate)JsonUtil.DataToObject(jsonString, new TypeToken<AppUpdate>() {
		}.getType());
	}
}

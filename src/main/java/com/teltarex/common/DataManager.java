package com.teltarex.common;

import com.google.gson.reflect.TypeToken;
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
		String url = "http://app-server.example/app/IndexCmd.aspx";
		String jsondata = HttpUtil.httpGet(null, url);
		return HomeVideo_Bean.dataParser(jsondata);
	}
	
	public static HomeBanner_Bean getHomeBanner() throws K_Exception{
		String url = "http://app-server.example/app/indexCmd_ad.aspx";
		String jsondata = HttpUtil.httpGet(null, url);
		return HomeBanner_Bean.dataParser(jsondata);
	}
	
	public static VideoList_Bean getVideoList_Data(String videoType, int page) throws K_Exception{
		String url = String.format("http://app-server.example/app/videoList.aspx?ThisID=%s&page=%s", videoType, page);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoList_Bean.dataParser(jsondata);
	}
	
	public static VideoImage_Bean getVideoImage_Data(String video_id) throws K_Exception{
		String url = String.format("http://app-server.example/app/videoImage.aspx?thisid=%s", video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoImage_Bean.dataParser(jsondata);
	}
	
	public static VideoRelated_Bean getVideoRelated_Data(String video_id) throws K_Exception{
		String url = String.format("http://app-server.example/app/RelationVideo.aspx?thisId=%s", video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoRelated_Bean.dataParser(jsondata);
	}
	
	public static VideoCommend_Bean getVideoCommend_Data() throws K_Exception{
		String url = "http://app-server.example/app/videoCommend.aspx";
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoCommend_Bean.dataParser(jsondata);
	}
	
	public static VideoSubject_Bean getVideoSubject_Data() throws K_Exception{
		String url = "http://app-server.example/app/subject.aspx";
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoSubject_Bean.dataParser(jsondata);
	}
	
	public static VideoWeekly_Bean getVideoWeekly_Data(String video_id) throws K_Exception{
		String str_url = String.format("http://app-server.example/app/subjectinfo.aspx?thisid=%s", video_id);
		String jsondata = HttpUtil.httpGet(null, str_url);
		return VideoWeekly_Bean.dataParser(jsondata);
	}
	
	public static VideoList_Bean getVideoList_Data(String videoType, int page, String search_key) throws K_Exception{
		String url = String.format("http://app-server.example/app/VideoSearch.aspx?page=%s&key=%s", page, search_key);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoList_Bean.dataParser(jsondata);
	}
	
	public static VideoComment_Bean getVideoComment_Data(String video_id) throws K_Exception{
		String url = String.format("http://app-server.example/app/ShowComment.aspx?ThisID=%s", video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoComment_Bean.dataParser(jsondata);
	}
	
	public static VideoInfo_Bean getVideoInfo_Data(String video_id) throws K_Exception{
		String url = String.format("http://app-server.example/app/GetUserIP.aspx?userip=203.0.113.1&videoid=%s", video_id);
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoInfo_Bean.dataParser(jsondata);
	}
	
	public static String getSubmitVideoComment_Data(String video_id, String content, String username) throws K_Exception{
		String url = String.format("http://app-server.example/app/SubmitComment.aspx?ThisID=%s&content=%s&userName=%s", video_id, content, username);
		String jsondata = HttpUtil.httpGet(null, url);
		return jsondata;
	}
	
	public static String getSubmitFeedback_Data(String content) throws K_Exception{
		String url = "http://app-server.example/app/Suggestion.aspx?Content=" + content;
		String jsondata = HttpUtil.httpGet(null, url);
		return jsondata;
	}
	
	public static VideoProblem_Bean getVideoProblem_Data(String video_id) throws K_Exception{
		String url = "http://app-server.example/app/ProblemList.aspx?thisID=" + video_id;
		String jsondata = HttpUtil.httpGet(null, url);
		return VideoProblem_Bean.dataParser(jsondata);
	}
	
	public static void getVideoProblemFeedback_Data(String video_id, String answer) throws K_Exception{
		String url = String.format("http://app-server.example/app/ProblemAdd.aspx?txt_id=%s&txt_answer=%s", video_id, answer);
		HttpUtil.httpGet(null, url);
	}
	
	public static void getVideoPlay_Num(String code) throws K_Exception{
		String url = "http://app-server.example/app/VideoCount.aspx?Code=" + code;
		HttpUtil.httpGet(null, url);
	}
	
	public static Login_Bean getLogin_Data(String username, String password) throws K_Exception{
		String url = String.format("http://app-server.example/app/CheckLogin.aspx?userName=%s&password=%s", username, password);
		String jsondata = HttpUtil.httpGet(null, url);
		return Login_Bean.dataParser(jsondata);	
	}
	
	public static String getRegist_Data(List<NameValuePair> list) throws K_Exception{
		String url = String.format("http://app-server.example/app/person.aspx?UserName=%s&Pwd=%s&RealName=%s&Gender=%s&Mobile=%s&Tel=%s&Email=%s&Address=%s&NickName=%s", list.get(0).getValue(),list.get(1).getValue(),list.get(2).getValue(),list.get(3).getValue(),list.get(4).getValue(),list.get(5).getValue(),list.get(6).getValue(),list.get(7).getValue(),list.get(8).getValue());
		String jsondata = HttpUtil.httpGet(null, url);
		return jsondata;	
	}
	
	public static AppUpdate getAppUpdateData() throws K_Exception{
		String url = "http://app-server.example/app/download.aspx";
		String jsonString = HttpUtil.httpGet(null, url);
		AppUpdate appUpdate = (AppUpdate)JsonUtil.DataToObject(jsonString, new TypeToken<AppUpdate>() {
		}.getType());
	    return appUpdate;
	}
}

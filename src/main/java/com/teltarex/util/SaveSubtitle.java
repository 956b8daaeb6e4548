/*
 * Turns a bracket-tagged subtitle string such as "[00:01]text[00:04]text" into cues. The two
 * SaveFile overloads append SRT blocks to a file, and ToSubtitle returns the cues as
 * Video_Subtitle_Model items. All three first count '[' characters and use that count to bound a
 * loop. The loop repeatedly cuts the leading tag and the text after it off a working copy of the
 * string. The bilingual overload walks a second string in step and joins the two texts with "$$".
 */
package com.teltarex.util;

import com.teltarex.K_Constant;
import com.teltarex.model.Video_Subtitle_Model;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SaveSubtitle {

	/**
	 * 注明，因为字幕是可以双语，所以加入双语字幕，分离，
	 * 
	 */
	public static void SaveFile(String st,String st_en, String fileName)
			throws IOException, StringIndexOutOfBoundsException {// 保存字幕新文件

		// The directory is created first because FileWriter does not create missing parent
		// directories.
		String srt_path = K_Constant.VIDEO_SUBTITLE_PATH + fileName + ".srt";
		final File subtitle_dir = new File(K_Constant.VIDEO_SUBTITLE_PATH);
		if (!subtitle_dir.exists()) {
			subtitle_dir.mkdirs();
		}
		String str = st;
		String str_en = st_en;
		int count = 0;
		for (int j = 0; j < str.length(); j++) {
			if (str.charAt(j) == '[') {
				count++;
			}

		}
		
		// Numbering runs from 1 to count-1 because each cue ends at the next tag's time, so the
		// last tag only closes the previous cue. For "[00:01]a[00:04]b[00:07]" count is 3, and two
		// cues are written: 00:01 to 00:04 "a" and 00:04 to 00:07 "b".
		for (int i = 1; i < count; i++) {
			int start;
			int end;
			int start_n;
			int end_n;
			int start_en;
			int end_en;
			int start_n_en;
			int end_n_en;
			if (str.indexOf("[") == -1 || str.length() < 1) {
				break;
			}
			start = str.indexOf("[");
			end = str.indexOf("]");
			String time = str.substring(start + 1, end);
			str = str.substring(end + 1, str.length());
			start = str.indexOf("[");
			String text = str.substring(0, start);
			
			// The next tag's time becomes this cue's end time, and str is cut back to begin at
			// that tag so it starts the next iteration.
			start_n = str.indexOf("[");
			end_n = str.indexOf("]");
			String time_n = str.substring(start_n + 1, end_n);
			str = str.substring(start_n, str.length());
			
			
			// The English string is consumed the same way, one tag per cue, and the two strings
			// are paired only by position.
			if (str_en.indexOf("[") == -1 || str_en.length() < 1) {
				break;
			}
			start_en = str_en.indexOf("[");
			end_en = str_en.indexOf("]");
			String time_en = str_en.substring(start_en + 1, end_en);
			str_en = str_en.substring(end_en + 1, str_en.length());
			start_en = str_en.indexOf("[");
			String text_en = str_en.substring(0, start_en);
			
			start_n_en = str_en.indexOf("[");
			end_n_en = str_en.indexOf("]");
			str_en = str_en.substring(start_n_en, str_en.length());
			
			
			
			// The writer opens in append mode for every cue, so calling SaveFile again with the
			// same fileName adds blocks after the existing ones instead of replacing the file.
			FileWriter fileWriter = new FileWriter(srt_path, true);

			fileWriter.write(i + "");
			fileWriter.write("\r\n");
			// A tag value "00:01" becomes the SRT time 00:00:01,000 through the "00:" prefix and
			// ",000" suffix.
			fileWriter.write("00:");
			fileWriter.write(time);
			fileWriter.write(",000 --> ");
			fileWriter.write("00:");
			fileWriter.write(time_n);
			fileWriter.write(",000");
			fileWriter.write("\r\n");
			fileWriter.write(text);
			fileWriter.write("$$");
			fileWriter.write(text_en);
			fileWriter.write("\r\n");
			fileWriter.write("\r\n");
			fileWriter.flush();
			fileWriter.close();
		}

	}
	
	/**
	 * Parses and writes exactly like the bilingual overload, but with one text per cue and no "$$"
	 * join.
	 */
	public static void SaveFile(String st, String fileName)//只取出单语字幕
			throws IOException {// 保存字幕新文件

		String srt_path = K_Constant.VIDEO_SUBTITLE_PATH + fileName + ".srt";
		final File subtitle_dir = new File(K_Constant.VIDEO_SUBTITLE_PATH);
		if (!subtitle_dir.exists()) {
			subtitle_dir.mkdirs();
		}
		String str = st;
		int count = 0;
		for (int j = 0; j < str.length(); j++) {
			if (str.charAt(j) == '[') {
				count++;
			}

		}

		for (int i = 1; i < count; i++) {
			int start;
			int end;
			int start_n;
			int end_n;

			if (str.indexOf("[") == -1 || str.length() < 1) {
				break;
			}
			start = str.indexOf("[");
			end = str.indexOf("]");
			String time = str.substring(start + 1, end);
			str = str.substring(end + 1, str.length());
			start = str.indexOf("[");
			String text = str.substring(0, start);

			start_n = str.indexOf("[");
			end_n = str.indexOf("]");
			String time_n = str.substring(start_n + 1, end_n);
			str = str.substring(start_n, str.length());
			FileWriter fileWriter = new FileWriter(srt_path, true);

			fileWriter.write(i + "");
			fileWriter.write("\r\n");
			fileWriter.write("00:");
			fileWriter.write(time);
			fileWriter.write(",000 --> ");
			fileWriter.write("00:");
			fileWriter.write(time_n);
			fileWriter.write(",000");
			fileWriter.write("\r\n");
			fileWriter.write(text);
			fileWriter.write("\r\n");
			fileWriter.write("\r\n");
			fileWriter.flush();
			fileWriter.close();
		}

	}

	
	

	
	/**
	 * 
	 * 字幕解析：把以下这种格式解析为字幕列表 [00]沙漠的形成 前言[00]Some deserts
	 * are the result[04]我们目前居住的地球 [07] M6de in America.[10]沙漠与我们每个人都 是密切相关的
	 * @param st
	 * @return
	 */
	public static ArrayList<Video_Subtitle_Model> ToSubtitle(String st)
			throws IOException {// 对于字幕的放置

		ArrayList<Video_Subtitle_Model> sub_list = new ArrayList<Video_Subtitle_Model>();
		String str = st;
		int count = 0;
		for (int j = 0; j < str.length(); j++) {
			if (str.charAt(j) == '[') {
				count++;
			}

		}
		// Unlike SaveFile, this loop runs count times, so the last tag also produces an item.
		for (int i = 0; i < count; i++) {
			int start;
			int end;

			if (str.indexOf("[") == -1 || str.length() < 1) {
				break;
			}
			start = str.indexOf("[");
			end = str.indexOf("]");
			String time = str.substring(start + 1, end);

			str = str.substring(end + 1, str.length());
			start = str.indexOf("[");
			// With no later tag the text runs to the end of the string, so "[10]end" gives time
			// "10" and text "end".
			if(start == -1 || str.length() < 1){
				start=str.length();
			}
			String text = str.substring(0, start);

			str = str.substring(start, str.length());

			Video_Subtitle_Model subtitle = new Video_Subtitle_Model();
			subtitle.setDate_s(time);
			subtitle.setSubmit_s(text);
			sub_list.add(subtitle);

		}
		return sub_list;
	}

}

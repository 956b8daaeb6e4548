/*
 * Parses JSON text with Gson into a list of maps, a map, or a caller-chosen Type; each method
 * returns null for null input and lets Gson's parse exceptions pass through.
 */
package com.teltarex.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtil {

	public static List DataToList(String jsonData){
		List list = null ;
		if(jsonData!=null){
			Gson gson = new Gson();
			// Map values carry no declared types, so Gson gives its defaults, such as Double for
			// numbers.
			list  = gson.fromJson(jsonData, new TypeToken<List<Map>>(){}.getType());
		}
		return list;
	}
	
	public static Map DataToMap(String jsonData){
		Map map = null ;
		if(jsonData!=null){
			Gson gson = new Gson();
			map = gson.fromJson(jsonData, new TypeToken<Map>(){}.getType());
		}
		return map;
	}
	
	public static Object DataToObject(String jsonData,Type type){
		Object obj = null ;
		if(jsonData!=null){
			Gson gson = new Gson();
			obj = gson.fromJson(jsonData, type);
		}
		return obj;
	} 
}

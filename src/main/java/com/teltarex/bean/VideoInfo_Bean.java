/*
 * Turns JSON text into a list of VideoInfo objects held in a fresh bean that the static dataParser
 * returns.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoInfo;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoInfo_Bean implements Serializable {


    private ArrayList<VideoInfo> msg;


    public ArrayList<VideoInfo> getData() {
        return msg;
    }

    public void setData(ArrayList<VideoInfo> msg) {
        this.msg = msg;
    }

    public static VideoInfo_Bean dataParser(String data) throws K_Exception {
        VideoInfo_Bean bean = new VideoInfo_Bean();
        try {

            // The anonymous TypeToken subclass records ArrayList<VideoInfo> for runtime use,
            // keeping the element type despite erasure; the cast itself is unchecked, and a
            // JsonParseException here skips setData.
            ArrayList<VideoInfo> parsed = (ArrayList<VideoInfo>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<VideoInfo>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            throw K_Exception.dataParser(e);
        }

    }
}

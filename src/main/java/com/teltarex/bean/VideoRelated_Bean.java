/*
 * Wraps a list of VideoRelated objects parsed from JSON text; the static dataParser builds and
 * fills a bean in one call.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoRelated;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoRelated_Bean implements Serializable {


    private ArrayList<VideoRelated> msg;


    public ArrayList<VideoRelated> getData() {
        return msg;
    }

    public void setData(ArrayList<VideoRelated> msg) {
        this.msg = msg;
    }

    public static VideoRelated_Bean dataParser(String data) throws K_Exception {
        VideoRelated_Bean bean = new VideoRelated_Bean();
        try {

            ArrayList<VideoRelated> parsed = (ArrayList<VideoRelated>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<VideoRelated>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            // Malformed JSON surfaces as a JsonParseException, which is rethrown through
            // K_Exception.dataParser; no bean is returned in that case.
            throw K_Exception.dataParser(e);
        }
    }

}

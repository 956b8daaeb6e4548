/*
 * Parses JSON text into a list of VideoSubject objects stored in a new bean; the field is named
 * msg while its accessors are getData and setData.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoSubject;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoSubject_Bean implements Serializable {

    private ArrayList<VideoSubject> msg;


    public ArrayList<VideoSubject> getData() {
        return msg;
    }

    public void setData(ArrayList<VideoSubject> msg) {
        this.msg = msg;
    }

    public static VideoSubject_Bean dataParser(String data) throws K_Exception {
        VideoSubject_Bean bean = new VideoSubject_Bean();
        try {

            // The anonymous TypeToken captures ArrayList<VideoSubject> so the parser knows the
            // element class despite erasure; the resulting cast is unchecked.
            ArrayList<VideoSubject> parsed = (ArrayList<VideoSubject>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<VideoSubject>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            throw K_Exception.dataParser(e);
        }

    }
}

/*
 * Builds a bean holding a list of VideoList_HomeData parsed from a JSON string; each call to
 * dataParser returns a new instance, so one parse never overwrites the bean of another.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoList_HomeData;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeVideo_Bean implements Serializable {
    private ArrayList<VideoList_HomeData> msg;


    public ArrayList<VideoList_HomeData> getData() {
        return msg;
    }

    public void setData(ArrayList<VideoList_HomeData> msg) {
        this.msg = msg;
    }

    public static HomeVideo_Bean dataParser(String data) throws K_Exception {
        HomeVideo_Bean bean = new HomeVideo_Bean();
        try {

            ArrayList<VideoList_HomeData> parsed = (ArrayList<VideoList_HomeData>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<VideoList_HomeData>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            // Only JsonParseException is caught here; it is rethrown as whatever
            // K_Exception.dataParser builds from it, and other runtime failures pass through
            // unchanged.
            throw K_Exception.dataParser(e);
        }

    }
}

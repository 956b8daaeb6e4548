/*
 * Converts JSON text into a list of VideoCommend objects held by a new bean; callers call the
 * static dataParser and then read the list through getData.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoCommend;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCommend_Bean implements Serializable {


    private ArrayList<VideoCommend> msg;


    public ArrayList<VideoCommend> getData() {
        return msg;
    }

    public void setData(ArrayList<VideoCommend> msg) {
        this.msg = msg;
    }

    public static VideoCommend_Bean dataParser(String data) throws K_Exception {
        VideoCommend_Bean bean = new VideoCommend_Bean();
        try {

            ArrayList<VideoCommend> parsed = (ArrayList<VideoCommend>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<VideoCommend>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            // A JsonParseException from malformed input is rethrown through
            // K_Exception.dataParser, so no partly filled bean is returned.
            throw K_Exception.dataParser(e);
        }

    }
}

/*
 * Decodes a JSON string into a list of VideoComment entries and returns them inside a new bean;
 * setData stores the given list by reference rather than copying it.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoComment;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoComment_Bean implements Serializable {

    private ArrayList<VideoComment> msg;


    public ArrayList<VideoComment> getData() {
        return msg;
    }

    public void setData(ArrayList<VideoComment> msg) {
        this.msg = msg;
    }

    public static VideoComment_Bean dataParser(String data) throws K_Exception {
        VideoComment_Bean bean = new VideoComment_Bean();
        try {

            // The TypeToken keeps the generic element type VideoComment visible at runtime, which
            // a plain class literal cannot express, so the list holds VideoComment objects.
            ArrayList<VideoComment> parsed = (ArrayList<VideoComment>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<VideoComment>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            throw K_Exception.dataParser(e);
        }

    }
}

/*
 * Parses a JSON string into a list of VideoImage objects wrapped in a new bean; getData hands back
 * the stored list itself, so changes made to it are seen by the bean.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoImage;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoImage_Bean implements Serializable {

    private ArrayList<VideoImage> msg;


    public ArrayList<VideoImage> getData() {
        return msg;
    }

    public void setData(ArrayList<VideoImage> msg) {
        this.msg = msg;
    }

    public static VideoImage_Bean dataParser(String data) throws K_Exception {
        VideoImage_Bean bean = new VideoImage_Bean();
        try {

            ArrayList<VideoImage> parsed = (ArrayList<VideoImage>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<VideoImage>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            // Only JsonParseException is translated via K_Exception.dataParser; other unchecked
            // exceptions from JsonUtil propagate as they are.
            throw K_Exception.dataParser(e);
        }

    }
}

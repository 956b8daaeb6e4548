/*
 * Parses a JSON string into one VideoList_Data object and wraps it in a new bean; getData returns
 * whatever object JsonUtil produced for that input.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoList_Data;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;

public class VideoList_Bean implements Serializable {
    private VideoList_Data msg;


    public VideoList_Data getData() {
        return msg;
    }

    public void setData(VideoList_Data msg) {
        this.msg = msg;
    }

    /**
     * The bean is created before parsing but returned only after setData runs; on a
     * JsonParseException it is dropped and K_Exception.dataParser builds the thrown exception.
     */
    public static VideoList_Bean dataParser(String data) throws K_Exception {
        VideoList_Bean bean = new VideoList_Bean();
        try {

            // The target is a single VideoList_Data object, not a list.
            // msg therefore holds one parsed value.
            VideoList_Data parsed = (VideoList_Data) JsonUtil.DataToObject(data,
                    new TypeToken<VideoList_Data>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            throw K_Exception.dataParser(e);
        }

    }
}

/*
 * Parses a JSON string into a single VideoWeekly object held by a new bean, which dataParser
 * returns and getData reads back.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoWeekly;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;

public class VideoWeekly_Bean implements Serializable {
    private VideoWeekly msg;


    public VideoWeekly getData() {
        return msg;
    }

    public void setData(VideoWeekly msg) {
        this.msg = msg;
    }

    public static VideoWeekly_Bean dataParser(String data) throws K_Exception {
        VideoWeekly_Bean bean = new VideoWeekly_Bean();
        try {

            // The target is one VideoWeekly object, not a list, so msg
            // holds that single value.
            VideoWeekly parsed = (VideoWeekly) JsonUtil.DataToObject(data,
                    new TypeToken<VideoWeekly>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            // Only JsonParseException is converted through K_Exception.dataParser; when parsing
            // fails, the bean built at the start of dataParser is discarded and never returned.
            throw K_Exception.dataParser(e);
        }

    }
}

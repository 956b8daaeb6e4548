/*
 * Parses a JSON string into a list of HomeBanner objects and stores it in a fresh bean, whose
 * getData returns that list.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.HomeBanner;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBanner_Bean implements Serializable {
    private ArrayList<HomeBanner> msg;


    public ArrayList<HomeBanner> getData() {
        return msg;
    }

    public void setData(ArrayList<HomeBanner> msg) {
        this.msg = msg;
    }

    public static HomeBanner_Bean dataParser(String data) throws K_Exception {
        HomeBanner_Bean bean = new HomeBanner_Bean();
        try {

            // The anonymous TypeToken subclass carries the full ArrayList<HomeBanner> type at
            // runtime, which erasure would lose, so elements are built as HomeBanner; the cast is
            // unchecked.
            ArrayList<HomeBanner> parsed = (ArrayList<HomeBanner>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<HomeBanner>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            throw K_Exception.dataParser(e);
        }

    }
}

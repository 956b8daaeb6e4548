/*
 * Decodes a JSON string into a list of VideoProblem objects and returns it wrapped in a new bean,
 * read back through getData.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.VideoProblem;
import com.teltarex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoProblem_Bean implements Serializable {

    private ArrayList<VideoProblem> msg;


    public ArrayList<VideoProblem> getData() {
        return msg;
    }

    public void setData(ArrayList<VideoProblem> msg) {
        this.msg = msg;
    }

    public static VideoProblem_Bean dataParser(String data) throws K_Exception {
        VideoProblem_Bean bean = new VideoProblem_Bean();
        try {

            // TypeToken keeps ArrayList<VideoProblem> available at runtime so elements become
            // VideoProblem objects; a JsonParseException here skips setData and goes straight to
            // the catch.
            ArrayList<VideoProblem> parsed = (ArrayList<VideoProblem>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<VideoProblem>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            throw K_Exception.dataParser(e);
        }

    }
}

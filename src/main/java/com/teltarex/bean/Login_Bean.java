/*
 * Wraps a list of LoginModel parsed from a JSON string; unlike the other beans in this package it
 * does not implement Serializable.
 */
package com.teltarex.bean;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teltarex.K_Exception;
import com.teltarex.model.LoginModel;
import com.teltarex.util.JsonUtil;

import java.util.ArrayList;

public class Login_Bean {

    private ArrayList<LoginModel> msg;


    public ArrayList<LoginModel> getData() {
        return msg;
    }

    public void setData(ArrayList<LoginModel> msg) {
        this.msg = msg;
    }

    public static Login_Bean dataParser(String data) throws K_Exception {
        Login_Bean bean = new Login_Bean();
        try {

            // JsonUtil gets the target type from the TypeToken, so the parsed value is built as
            // ArrayList<LoginModel>; the unchecked cast only restores the static type.
            ArrayList<LoginModel> parsed = (ArrayList<LoginModel>) JsonUtil.DataToObject(data,
                    new TypeToken<ArrayList<LoginModel>>() {
                    }.getType());
            bean.setData(parsed);
            return bean;
        } catch (JsonParseException e) {
            throw K_Exception.dataParser(e);
        }

    }
}

/*
 * Keeps remembered logins as one string under key "Login" in the private preferences file "WWW".
 * Entries are separated by commas, and each entry is an encoded username and password joined by
 * "/". getSP parses that string into LoginHistory objects. saveSP and deleteSP both read the list
 * through getSP, edit it and write the whole string back.
 */
package com.teltarex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.teltarex.model.LoginHistory;

import java.util.ArrayList;
import java.util.List;

public class SharePreferenceUtil{
	
     private Context mContext;
     private SharedPreferences sharedPreferences;

    public SharePreferenceUtil(Context context) {
        this.mContext = context;
    }

    /**
    * 取存在本地中的登录信息
    */
    public List<LoginHistory> getSP(){
        List<LoginHistory> userInfos=new ArrayList<LoginHistory>();
         sharedPreferences =mContext.getSharedPreferences("WWW", Context.MODE_PRIVATE);
         String strUserInfos= sharedPreferences.getString("Login", "");
        // An empty or absent value returns null rather than an empty list, so callers must check
        // for null.
        if(!strUserInfos.isEmpty())
        {
            if(strUserInfos.contains(",")){
               String[] userArrays= strUserInfos.split(",");
                for (String s:userArrays) {
                   String[] infoArrays=  s.split("/");
                    userInfos.add(new LoginHistory(Uri.decode(infoArrays[0]),Uri.decode(infoArrays[1])));
                }
            }else{
               String[] infoArrays=  strUserInfos.split("/");
                userInfos.add(new LoginHistory(Uri.decode(infoArrays[0]),Uri.decode(infoArrays[1])));
            }
            return userInfos;
        }
        else {
            return null;
        }
    }

    /**
    * 保存登录信息到本地
    */
    public void saveSP(String username,String password){
        List<LoginHistory> existData = new ArrayList<LoginHistory>();
        // A stored entry with the same username is removed before the new one is appended. Each
        // username therefore appears once, and the latest save ends up last, so saving "b" over
        // "a,b,c" gives "a,c,b".
        if(getSP()!=null&&getSP().size()!=0){
            existData=getSP();
            for (int i = 0; i < existData.size(); i++) {
                if (existData.get(i).getUsername().equals(username)) {
                    existData.remove(i);
                    break;
                }
            }
        }

        existData.add(new LoginHistory(username, password));
        String strUserInfos="";
        for (LoginHistory userInfo:existData) {
            String uname = userInfo.getUsername();
            String pwd = userInfo.getPassword();
            // 用户名和密码编码后再存，其中的逗号和斜杠才不会被当成分隔符
            String strUserInfo = Uri.encode(uname) + "/" + Uri.encode(pwd);
            if (strUserInfos == "") {
                strUserInfos = strUserInfo;
            } else {
                //以逗号分隔各条登录记录
                strUserInfos += "," + strUserInfo;
            }
        }
        sharedPreferences = mContext.getSharedPreferences("WWW", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Login", strUserInfos);
        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here.
        editor.commit();        //提交
    }

    public void deleteSP(String username){
        List<LoginHistory> existData = getSP();
        // When nothing is stored there is nothing to delete, and the stored value is left
        // untouched.
        if (existData == null) {
            return;
        }
        if(existData.size()!=0) {
            for (int i = 0; i < existData.size(); i++) {
                if (existData.get(i).getUsername().equals(username)) {
                    existData.remove(i);
                    break;
                }
            }
        }

        String strUserInfos="";
        for (LoginHistory userInfo:existData) {
            String uname = userInfo.getUsername();
            String pwd = userInfo.getPassword();
            // 用户名和密码编码后再存，其中的逗号和斜杠才不会被当成分隔符
            String strUserInfo = Uri.encode(uname) + "/" + Uri.encode(pwd);
            if (strUserInfos == "") {
                strUserInfos = strUserInfo;
            } else {
                //以逗号分隔各条登录记录
                strUserInfos += "," + strUserInfo;
            }
        }
        // Removing the only entry stores an empty string, so later getSP calls return null.
        sharedPreferences = mContext.getSharedPreferences("WWW", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Login", strUserInfos);
        editor.commit();        //提交
    }
}

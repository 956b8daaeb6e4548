/*
 * Builds the personal center menu: one row logs in or out, four rows open other screens, and one
 * checks for an app update. All clicks go through one onClick that dispatches on the view id.
 * Login state is whether the application holds a username; logout sets it to null, and onResume
 * relabels the row as logout when a username is present. The update check runs on a background
 * thread that compares the installed versionCode with the server's version, then sends one Message
 * to a handler on the UI thread.
 */
package com.teltarex.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.activity.K_Collection_Activity;
import com.teltarex.activity.K_Help_Activity;
import com.teltarex.activity.K_History_Activity;
import com.teltarex.activity.K_Login_Activity;
import com.teltarex.activity.K_Setting_Activity;
import com.teltarex.common.DataManager;
import com.teltarex.common.UpdateManager;
import com.teltarex.model.AppUpdate;
import com.teltarex.util.AppTools;

/**
 * 个人中心界面
 */
public class K_PersonalCenter_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Each row is registered with this fragment as its click listener in initView.
     */
    private LinearLayout loginOrLogout_ll, collection_ll, history_ll, setting_ll, help_ll, update_ll;
    private K_Application application;
    private TextView loginOrLogout_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.k_personalcenter_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        application = (K_Application) getActivity().getApplication();
        initView();
    }

    private void initView() {
        loginOrLogout_tv = (TextView) getView().findViewById(R.id.loginorlogout);

        loginOrLogout_ll = (LinearLayout) getView().findViewById(R.id.k_personalcenter_login_layout);
        collection_ll = (LinearLayout) getView().findViewById(R.id.k_personalcenter_collection_layout);
        history_ll = (LinearLayout) getView().findViewById(R.id.k_personalcenter_history_layout);
        setting_ll = (LinearLayout) getView().findViewById(R.id.k_personalcenter_setting_layout);
        help_ll = (LinearLayout) getView().findViewById(R.id.k_personalcenter_help_layout);
        update_ll = (LinearLayout) getView().findViewById(R.id.k_personalcenter_update_layout);


        loginOrLogout_ll.setOnClickListener(this);
        collection_ll.setOnClickListener(this);
        history_ll.setOnClickListener(this);
        setting_ll.setOnClickListener(this);
        help_ll.setOnClickListener(this);
        update_ll.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the switch to the logout label happens here. The label goes back to login in
        // onClick when the user logs out.
        if (application.getUsername() != null) {
            loginOrLogout_tv.setText(getResources().getString(R.string.k_personalcenter_logout));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.k_personalcenter_login_layout:
                // Logging out only clears the username held by the application; the shown code
                // makes no server call.
                if (application.getUsername() != null) {// 注销
                    application.setUsername(null);
                    Toast.makeText(getActivity(), "用户已注销", Toast.LENGTH_SHORT).show();
                    loginOrLogout_tv.setText(getResources().getString(R.string.k_personalcenter_login));
                } else {
                    AppTools.toIntent(getActivity(), K_Login_Activity.class);
                }
                break;
            case R.id.k_personalcenter_collection_layout:
                AppTools.toIntent(getActivity(), K_Collection_Activity.class);
                break;
            case R.id.k_personalcenter_history_layout:
                AppTools.toIntent(getActivity(), K_History_Activity.class);
                break;
            case R.id.k_personalcenter_setting_layout:
                AppTools.toIntent(getActivity(), K_Setting_Activity.class);
                break;
            case R.id.k_personalcenter_help_layout:
                AppTools.toIntent(getActivity(), K_Help_Activity.class);
                break;
            case R.id.k_personalcenter_update_layout:
                getAppUpdateData();
                break;
        }
    }

    /**
     * 获取服务器端的APP版本信息
     */
    private void getAppUpdateData() {
        // Built on the UI thread inside this method, so the UI work runs there. what -1 shows the
        // exception prompt, -2 a network failure toast, 1 hands the server's info to
        // UpdateManager, and 3 says the app is current.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        K_Exception e = (K_Exception) msg.obj;
                        e.exception_Prompt(getActivity());
                        break;
                    case -2:
                        Toast.makeText(getActivity(), R.string.network_connection_fails, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        AppUpdate appinfo = (AppUpdate) msg.obj;

                        UpdateManager um = UpdateManager.getUpdateManager();
                        um.checkAppUpdate(getActivity(), appinfo.getUrl(), appinfo.getVers(), appinfo.getIntro());
                        break;
                    case 3:
                        Toast.makeText(getActivity(), R.string.app_version, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                // what starts at 0, which the handler ignores. It stays 0 when the package lookup
                // fails or the server version is null or empty, so the user sees nothing.
                Message msg = new Message();
                int currentversion;
                try {
                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
                    currentversion = info.versionCode;

                    AppUpdate appinfo = DataManager.getAppUpdateData();
                    // The version string is parsed as an int only when it is neither null nor
                    // empty.
                    if (appinfo.getVers() != null && !"".equals(appinfo.getVers())) {
                        int serverversion = Integer.parseInt(appinfo.getVers());
                        // Only a strictly greater version offers an update. With versionCode 12, a
                        // server value "13" gives what 1, while "12" or "11" gives what 3.
                        if (serverversion > currentversion) {
                            msg.what = 1;
                            msg.obj = appinfo;
                        } else {
                            msg.what = 3;
                        }
                    }
                } catch (K_Exception e) {
                    e.printStackTrace();
                    msg.obj = e;
                    msg.what = -1;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException | NumberFormatException jse) {
                    // A JSON parse failure, or a server version that is not a whole number (such
                    // as "2.1"), is reported to the user as a network connection failure.
                    msg.what = -2;
                }
                // One message is sent for every outcome the catches cover, including the silent
                // what 0 case.
                handler.sendMessage(msg);
            }
        }.start();
    }
}

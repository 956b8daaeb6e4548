/*
 * Shows the category screen and wires seven buttons to this fragment as their click listener. A
 * click maps the button id to a videoType code from 1001 to 1007, puts the code in a Bundle under
 * "videoType", and hands the Bundle with K_Listview_Activity.class to AppTools.toIntent. The
 * listeners are attached in onActivityCreated, once the fragment's view exists. The same method
 * reports the page through K_Application.sendCountPage.
 */
package com.teltarex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltarex.K_Application;
import com.teltarex.R;
import com.teltarex.activity.K_Listview_Activity;
import com.teltarex.util.AppTools;

/**
 * 分类界面：七个分类按钮，打开对应分类的列表（videoType 1001 到 1007）
 */
public class K_Classification_Fragment extends Fragment implements View.OnClickListener {

    private K_Application application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.k_classification_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getActivity() is non-null at this point because the fragment is attached to its
        // activity.
        application = (K_Application) getActivity().getApplication();
        initView();
        application.sendCountPage(R.layout.k_classification_layout, "");
    }

    private void initView() {
        getView().findViewById(R.id.k_classification_f1).setOnClickListener(this);
        getView().findViewById(R.id.k_classification_f2).setOnClickListener(this);
        getView().findViewById(R.id.k_classification_f3).setOnClickListener(this);
        getView().findViewById(R.id.k_classification_f4).setOnClickListener(this);
        getView().findViewById(R.id.k_classification_f5).setOnClickListener(this);
        getView().findViewById(R.id.k_classification_f6).setOnClickListener(this);
        getView().findViewById(R.id.k_classification_f7).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The codes are the same as the home page's category headers in K_Main_Activity.
        String videoType = null;
        switch (v.getId()) {
            case R.id.k_classification_f1://创意设计
                videoType = "1001";
                break;
            case R.id.k_classification_f2://历史视觉
                videoType = "1002";
                break;
            case R.id.k_classification_f3://军事视界
                videoType = "1003";
                break;
            case R.id.k_classification_f4://生物视觉
                videoType = "1004";
                break;
            case R.id.k_classification_f5://医药视谱
                videoType = "1005";
                break;
            case R.id.k_classification_f6://天文视屏
                videoType = "1006";
                break;
            case R.id.k_classification_f7://演讲视觉
                videoType = "1007";
                break;
        }
        // Only a matched button opens the list. For example, k_classification_f3 sends videoType
        // "1003".
        if (videoType != null) {
            Bundle bundle = new Bundle();
            bundle.putString("videoType", videoType);
            AppTools.toIntent(getActivity(), bundle, K_Listview_Activity.class);
        }
    }
}

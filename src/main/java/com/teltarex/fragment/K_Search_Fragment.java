/*
 * Lets the user type a search term or pick a popular word, then opens K_Search_Activity with the
 * URL-encoded term. The popular words are fetched over HTTP on a background thread and posted to
 * the handler, which refills hotwords and notifies the grid adapter. Tapping a word copies it into
 * the box and reuses the search icon's click path. The keyboard is hidden after a search and when
 * the hosting activity's header menu checkbox is touched.
 */
package com.teltarex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.teltarex.K_Constant;
import com.teltarex.R;
import com.teltarex.activity.K_Search_Activity;
import com.teltarex.adapter.K_Search_Adapter;
import com.teltarex.util.AppTools;
import com.teltarex.util.HttpUtil;
import com.teltarex.util.StringsUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class K_Search_Fragment extends Fragment {
    private EditText search_et;
    private ImageView search_iv;
    private GridView gridView;
    private CheckBox cb;
    private List<String> hotwords;
    private K_Search_Adapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.k_search_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData must come before initView because the adapter is built on hotwords. getData
        // comes last because its result is applied through that adapter.
        initData();
        initView();
        getData();
    }

    private void getData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> result = new ArrayList<>();
                    String url = K_Constant.HOTWORD;
                    String json = HttpUtil.httpGet(null, url);
                    // The response must be a JSON array of objects, each with a "title" string.
                    // For example, [{"title":"a"},{"title":"b"}] gives ["a","b"].
                    JSONArray arr = new JSONArray(json);
                    for (int i = 0; i < arr.length(); i++) {
                        result.add(((JSONObject)arr.get(i)).getString("title"));
                    }
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void initData(){
        hotwords = new ArrayList<>();
    }
    private void initView() {
        search_et = (EditText) getView().findViewById(R.id.search_et);
        search_iv = (ImageView) getView().findViewById(R.id.search_iv);
        gridView = (GridView) getView().findViewById(R.id.gridView);

        // The checkbox is looked up in the activity's view tree, not in this fragment's layout.
        cb = (CheckBox)getActivity().findViewById(R.id.k_head_menu);

        cb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                collapseSoftInputMethod();
                // Returning false leaves the touch for the checkbox to handle as usual after the
                // keyboard is hidden.
                return false;
            }
        });

       adapter = new K_Search_Adapter(getActivity(), hotwords);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                // arg2 is the tapped position in hotwords. performClick then runs the search
                // icon's listener with that text.
                search_et.setText(hotwords.get(arg2));
                search_iv.performClick();
            }
        });
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String search_content = search_et.getText().toString();
                if (!StringsUtil.isEmpty(search_content)) {
                    Bundle bundle = new Bundle();
                    // The one-argument URLEncoder.encode uses the platform's default charset.
                    bundle.putString("search_key", URLEncoder.encode(search_content));
                    AppTools.toIntent(getActivity(), bundle, K_Search_Activity.class);
                    // The box is cleared only after a search is launched; empty input leaves it
                    // untouched.
                    search_et.setText("");
                    collapseSoftInputMethod();
                }
            }
        });
    }
    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
        // Dropping focus stops the edit field from bringing the keyboard back straight away.
        search_et.clearFocus();
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hotwords.clear();
                    // The list is refilled in place, so the adapter keeps the same list object it
                    // was given in initView.
                    hotwords.addAll((List<String>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}

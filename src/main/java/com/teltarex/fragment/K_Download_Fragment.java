/*
 * Shows the user's offline videos in two tabs, one for completed downloads and one for unfinished
 * ones, with each tab label showing its count. GetDataTask reads both lists from the application
 * object on a worker thread, then on the UI thread refills the shared lists and the list of active
 * downloaders. It then rebinds the adapter and relabels the tabs. The adapter always shows
 * data_list, which is copied from complete_list or download_list as list_type says. The adapter is
 * given rehandler, and a message with what 2 starts a fresh load. edit() flips a static edit flag
 * and rebinds the list.
 */
package com.teltarex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.activity.K_Content_Activity;
import com.teltarex.adapter.K_Offline_Adapter;
import com.teltarex.model.DownLoadModel;
import com.teltarex.model.DownLoad_Model;
import com.teltarex.model.VideoModel;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;
import com.teltarex.view.ListViewLinearLayout;

import java.util.ArrayList;

/**
 * 下载界面
 */
public class K_Download_Fragment extends Fragment {

    private RadioGroup k_offline_rgp;
    private RadioButton k_offline_no_cun;
    private RadioButton k_offline_already_cun;
    private K_Application application;
    private GetDataTask dataTask;//异步任务
    /**
     * Static, so every instance of this fragment shares it and it outlives one; onDestroy puts it
     * back to false.
     */
    public static boolean editMode = false;//是否处于编辑模式

    /**
     * The list each adapter is built on. After initData it is only cleared and refilled, never
     * reassigned, so the reference the adapter holds stays current.
     */
    private ArrayList<VideoModel> data_list;//展现集合

    private ArrayList<VideoModel> download_list;//未下载集合
    private ArrayList<VideoModel> complete_list;//已下载集合
    /**
     * Refilled from application.getDownloaders() after each load and passed to every adapter.
     */
    private ArrayList<DownLoadModel> downloader_list;//正在下载

    /**
     * Picks the source of data_list both in the tab listener and after each load, and is passed to
     * the adapter.
     */
    private int list_type = 1;//1为已下载类型  2为未下载类型
    private ListViewLinearLayout k_offline_ListView;
    private K_Offline_Adapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.k_offline_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because initView builds the adapter from these lists and the
        // application object.
        initData();
        initView();

        // The lists are still empty here, so both counts read 0 until the first load finishes.
        k_offline_no_cun.setText(
                String.format(getActivity().getResources().getString(R.string.k_offline_no_cun), download_list.size()));
        k_offline_already_cun.setText(
                String.format(getActivity().getResources().getString(R.string.k_offline_already_cun), complete_list.size()));

        dataTask = new GetDataTask();
        // The params are null because doInBackground does not read them.
        dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        editMode = false;
        // A load still running when the screen goes would fill views of an activity that is gone.
        dataTask.cancel(true);
    }

    /**
     * 刷新下载的数据列表
     */
    public void refreshList() {
        // Each reload creates a new task and the field keeps only the newest one, so onDestroy
        // cancels only that one.
        dataTask = new GetDataTask();
        dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * 切换编辑与非编辑模式
     */
    public void edit() {
        // After the flag flips, the same adapter is handed to the list again so its rows rebind in
        // the new mode.
        editMode = !editMode;
        k_offline_ListView.setAdapter(adapter);
    }

    private void initData() {
        data_list = new ArrayList<>();

        download_list = new ArrayList<>();
        complete_list = new ArrayList<>();

        downloader_list = new ArrayList<>();
        application = (K_Application) getActivity().getApplication();
    }

    private void initView() {
        k_offline_rgp = (RadioGroup) getView().findViewById(R.id.k_offline_rgp);
        k_offline_already_cun = (RadioButton) getView().findViewById(R.id.k_offline_already_cun);
        k_offline_no_cun = (RadioButton) getView().findViewById(R.id.k_offline_no_cun);
        k_offline_rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab switch does not reload. It copies the cached list for that tab into
                // data_list and builds a new adapter with the matching list_type.
                switch (checkedId) {
                    case R.id.k_offline_already_cun:
                        data_list.clear();
                        data_list.addAll(complete_list);

                        list_type = 1;
                        adapter = new K_Offline_Adapter(getActivity(), data_list, downloader_list, application, rehandler, list_type);
                        k_offline_ListView.setAdapter(adapter);
                        break;
                    case R.id.k_offline_no_cun:
                        data_list.clear();
                        data_list.addAll(download_list);

                        list_type = 2;
                        adapter = new K_Offline_Adapter(getActivity(), data_list, downloader_list, application, rehandler, list_type);
                        k_offline_ListView.setAdapter(adapter);
                        break;
                }

                // The counts come from the cached lists, so they show the sizes from the last
                // finished load.
                k_offline_no_cun.setText(
                        String.format(getActivity().getResources().getString(R.string.k_offline_no_cun), download_list.size()));
                k_offline_already_cun.setText(
                        String.format(getActivity().getResources().getString(R.string.k_offline_already_cun), complete_list.size()));

            }
        });

        k_offline_ListView = (ListViewLinearLayout) getView().findViewById(R.id.k_offline_ListView);
        // A click on the list container carries the clicked row's view. Its tag gives the position
        // used below, and the video's details travel to K_Content_Activity in the bundle.
        k_offline_ListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read as a position in data_list, so it has to match the tab the
                // adapter is showing at that moment.
                int i = (Integer) v.getTag();
                VideoModel data = data_list.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("id", data.getId());
                bundle.putString("title", data.getTitle());
                bundle.putString("time", data.getLongtime());
                bundle.putString("imgPath", data.getImgPath());
                bundle.putString("category", data.getClassTypeName());
                bundle.putString("country", data.getFrom());
                bundle.putString("content", data.getContent());
                bundle.putString("code", data.getCode());

                AppTools.toIntent(getActivity(), bundle, K_Content_Activity.class);
            }
        });
        // The first adapter is built on empty lists with list_type 1, the completed tab. The load
        // started in onActivityCreated then fills it.
        adapter = new K_Offline_Adapter(getActivity(), data_list, downloader_list, application, rehandler, list_type);
        k_offline_ListView.setAdapter(adapter);
    }

    /*刷新正在下载的数据列表*/
    Handler rehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 2 is handled; every other message is ignored.
            switch (msg.what) {
                case 2:
                    // A finished download may ask after the fragment has left its activity.
                    if (getActivity() == null) {
                        break;
                    }
                    dataTask = new GetDataTask();
                    dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    break;
            }
        }
    };

    /**
     * The two fields carry the results from doInBackground to onPostExecute. The return value is
     * only handed to super.
     */
    private class GetDataTask extends AsyncTask<Object, Void, ArrayList<DownLoad_Model>> {
        private ArrayList<DownLoad_Model> datas = null;
        private ArrayList<DownLoad_Model> completeDatas = null;

        @Override
        protected ArrayList<DownLoad_Model> doInBackground(Object... params) {

            // Only the stored lists are read on the worker thread. onPostExecute refills the shared
            // lists from them on the UI thread, which the adapter and the tabs read them on.
            // If either call throws, the later value stays null, and the matching list below keeps
            // its previous contents.
            try {
                datas = application.getDownloadVideoData();

                completeDatas = application.getCompleteDownloadVideoData();
            } catch (K_Exception e) {
                e.printStackTrace();
            }

            // Only the completed list is returned, but onPostExecute reads both fields directly.
            return completeDatas;
        }

        @Override
        protected void onPostExecute(ArrayList<DownLoad_Model> result) {
            // The downloader list is always cleared, and it is refilled only when the application
            // returns a non-null list.
            ArrayList<DownLoadModel> cache_downloader_list = application.getDownloaders();
            downloader_list.clear();
            if (cache_downloader_list != null) {
                downloader_list.addAll(cache_downloader_list);
            }

            if (datas != null) {
                download_list.clear();
                download_list.addAll(datas);
            }
            if (completeDatas != null) {
                complete_list.clear();
                complete_list.addAll(completeDatas);
            }

            // Rebuilds what the current tab shows from the freshly loaded lists. For example, with
            // list_type 2 data_list becomes a copy of download_list.
            switch (list_type) {
                case 1:
                    data_list.clear();
                    if (complete_list != null) {
                        data_list.addAll(complete_list);
                    }
                    break;
                case 2:
                    data_list.clear();
                    if (download_list != null) {
                        data_list.addAll(download_list);
                    }
                    break;
            }

            // Rebinding the current adapter makes the list pick up the refilled data_list.
            k_offline_ListView.setAdapter(adapter);

            k_offline_no_cun.setText(
                    String.format(getActivity().getResources().getString(R.string.k_offline_no_cun), download_list.size()));
            k_offline_already_cun.setText(
                    String.format(getActivity().getResources().getString(R.string.k_offline_already_cun), complete_list.size()));

            super.onPostExecute(result);
        }
    }
}

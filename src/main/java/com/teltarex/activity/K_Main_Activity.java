/*
 * Main screen that hosts six fragments in a pager, a left drawer and the click handlers bound to
 * its views. onCreate fills the pager, then initData starts the share SDK, loads saved downloads
 * in the background and starts an update check on a worker thread, and initView wires the drawer.
 * The pager positions used by onClick match the order in which fragments are added. Share results
 * reach the field handler and update results reach a local handler, so toasts and dialogs appear
 * on the thread that created those handlers. onDestroy stops every downloader registered through
 * the application object.
 */
package com.teltarex.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonSyntaxException;
import com.teltarex.K_Application;
import com.teltarex.K_Constant;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.FragmentViewPagerAdapter;
import com.teltarex.common.DataManager;
import com.teltarex.common.UpdateManager;
import com.teltarex.fragment.K_Classification_Fragment;
import com.teltarex.fragment.K_Download_Fragment;
import com.teltarex.fragment.K_Feedback_Fragment;
import com.teltarex.fragment.K_Home_Fragment;
import com.teltarex.fragment.K_PersonalCenter_Fragment;
import com.teltarex.fragment.K_Search_Fragment;
import com.teltarex.model.AppUpdate;
import com.teltarex.model.DownLoadModel;
import com.teltarex.model.DownLoad_Model;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;
import com.teltarex.view.K_ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Title: K_Main_Activity.java
 * @Description: 主界面
 */
public class K_Main_Activity extends FragmentActivity {

    /**
     * Index in this list is the pager position: 0 home, 1 personal center, 2 search, 3
     * classification, 4 download, 5 feedback; onClick and DrawerItemClickListener depend on this
     * order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ImageView k_menu_edit;
    private CheckBox k_head_menu;
    /**
     * Kept apart from the list because onClick calls edit() and refreshList() on this exact
     * instance.
     */
    private K_Download_Fragment download_Fragment;
    private DrawerLayout drawer_layout;
    private K_ViewPager viewPager;
    private K_Application application;
    private GetDataTask dataTask;

    /**
     * Receives share outcomes posted by the callback in showShare: what 0 shows the failure toast,
     * what 1 the success toast, and any other value is ignored. Posting through a handler shows
     * the toast on the thread that built the activity rather than on the callback's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(K_Main_Activity.this, R.string.k_content_share_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(K_Main_Activity.this, R.string.k_content_share_success, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_main_layout);

        // Adding in this order fixes the page numbers that onClick passes to setCurrentItem.
        fragments.add(new K_Home_Fragment());
        fragments.add(new K_PersonalCenter_Fragment());
        fragments.add(new K_Search_Fragment());
        fragments.add(new K_Classification_Fragment());
        download_Fragment = new K_Download_Fragment();
        fragments.add(download_Fragment);
        fragments.add(new K_Feedback_Fragment());

        viewPager = (K_ViewPager) findViewById(R.id.viewpager);
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // The pager adapter is set first, so viewPager is ready before any click can reach
        // onClick.
        initData();
        initView();
    }


    /**
     * initView:初始化界面
     */
    private void initView() {
        k_menu_edit = (ImageView) findViewById(R.id.k_menu_edit);
        k_head_menu = (CheckBox) findViewById(R.id.k_head_menu);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content behind an open drawer undimmed.
        drawer_layout.setScrimColor(Color.TRANSPARENT);
        // Only open and close events matter here: they keep the header checkbox checked exactly
        // while the drawer is open, however the drawer was moved.
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                k_head_menu.setChecked(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                k_head_menu.setChecked(false);
            }
        });
    }

    /**
     * initData:初始化数据
     */
    private void initData() {
        //分享
        ShareSDK.initSDK(this);
        application = (K_Application) getApplication();
        dataTask = new GetDataTask();
        // Loading the saved download list off the main thread; GetDataTask ignores its parameters,
        // so null is passed.
        dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        // Starts its own thread and reports back through a handler, so onCreate does not wait on
        // the network.
        getAppUpdateData();
        application.sendCountPage(R.layout.k_main_layout, "");
    }

    /**
     * Maps a drawer list row straight to a pager page, so the rows must follow the order of the
     * fragments list.
     */
    public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * onClick:首页左上角按钮事件
     */
    public void onClick(View v) {
        // The header menu toggles the drawer and returns early, so the later closeDrawers call
        // cannot undo an open and the edit button is left as it is. Every other id falls through
        // to the edit-button and drawer logic below.
        switch (v.getId()) {
            case R.id.k_head_menu://TitleBar左上角导航点击事件
                if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
                    drawer_layout.closeDrawers();
                } else {
                    drawer_layout.openDrawer(Gravity.LEFT);
                }
                return;
            case R.id.k_menu_edit://标题栏右侧的编辑按钮点击事件
                download_Fragment.edit();
                break;
            case R.id.k_main_home://主界面
                // Passing false switches pages without the smooth-scroll animation.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.k_main_personalcenter://个人中心
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.k_main_search://搜索
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.k_main_classification://分类
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.k_main_download://下载
                viewPager.setCurrentItem(4, false);
                // Reloads the download list each time the user switches to the download page.
                download_Fragment.refreshList();
                break;
            case R.id.k_main_feedback://意见反馈
                viewPager.setCurrentItem(5, false);
                break;
            case R.id.k_main_share://分享
                // Not silent and with no platform, so the share UI lets the user pick a target;
                // the last argument is used as the image URL.
                showShare(false, null, getString(R.string.share_message), "http://fusion.qq.com/app_download?appid=YOUR_APP_ID&platform=qzone&via=QZ.MOBILEDETAIL.QRCODE&u=YOUR_USER_ID");
                break;
            default:
                break;
        }
        // The edit button is visible only on the download page (position 4), including when an
        // unmatched id leaves the page unchanged.
        if (viewPager.getCurrentItem() == 4) {
            k_menu_edit.setVisibility(View.VISIBLE);
        } else {
            k_menu_edit.setVisibility(View.INVISIBLE);
        }
        drawer_layout.closeDrawers();
    }

    /**
     * arrow_onClick:监听首页TitleBar下面的按钮事件
     */
    public void arrow_onClick(View v) {
        // One Bundle serves every case; category buttons store their "videoType" code in it before
        // opening the list screen. An unmatched id opens the list screen with an empty bundle, so
        // no videoType is sent.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.k_main_subject://主题
                AppTools.toIntent(this, K_Subject_Activity.class);
                break;
            case R.id.k_main_commend://名师推荐
                AppTools.toIntent(this, K_Commend_Activity.class);
                break;
            case R.id.k_main_create://创意设计
                bundle.putString("videoType", "1001");
                AppTools.toIntent(this, bundle, K_Listview_Activity.class);
                break;
            case R.id.k_main_history://历史视觉
                bundle.putString("videoType", "1002");
                AppTools.toIntent(this, bundle, K_Listview_Activity.class);
                break;
            case R.id.k_main_military://军事视界
                bundle.putString("videoType", "1003");
                AppTools.toIntent(this, bundle, K_Listview_Activity.class);
                break;
            case R.id.k_main_biological://生物视觉
                bundle.putString("videoType", "1004");
                AppTools.toIntent(this, bundle, K_Listview_Activity.class);
                break;
            case R.id.k_main_medical://医药视谱
                bundle.putString("videoType", "1005");
                AppTools.toIntent(this, bundle, K_Listview_Activity.class);
                break;
            case R.id.k_main_astronomical://天文视屏
                bundle.putString("videoType", "1006");
                AppTools.toIntent(this, bundle, K_Listview_Activity.class);
                break;
            case R.id.k_main_speech://演讲视觉
                bundle.putString("videoType", "1007");
                AppTools.toIntent(this, bundle, K_Listview_Activity.class);
                break;
            case R.id.k_main_mathematics://数学视县
                break;
            case R.id.k_main_physical://物理视野
                break;
            case R.id.k_main_chemical://化学视象
                break;
            case R.id.k_main_space://太空视觉
                break;
            default:
                AppTools.toIntent(this, bundle, K_Listview_Activity.class);
                break;
        }
    }

    /**
     * getAppUpdateData:获取程序更新的数据,并弹出提示框
     */
    private void getAppUpdateData() {
        // Created on the calling thread, so update dialogs and toasts run there. what 1 carries an
        // AppUpdate to show the update prompt, -1 carries a K_Exception that shows its own prompt,
        // and -2 shows the network toast. what 0 (no newer version, or the package lookup failed)
        // does nothing.
        Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        AppUpdate appinfo = (AppUpdate) msg.obj;
                        UpdateManager.getUpdateManager().checkAppUpdate(K_Main_Activity.this, appinfo.getUrl(), appinfo.getVers(), appinfo.getIntro());
                        break;
                    case -1: {
                        K_Exception exception = (K_Exception) msg.obj;
                        exception.exception_Prompt(K_Main_Activity.this);
                        break;
                    }
                    case -2: {
                        Toast.makeText(K_Main_Activity.this, R.string.network_connection_fails, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    default:
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                // A new Message starts with what 0, so any path that sets nothing ends in the
                // handler's default case.
                Message msg = new Message();
                try {
                    PackageManager manager = K_Main_Activity.this.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(K_Main_Activity.this.getPackageName(), 0);
                    int currentversion = info.versionCode;
                    AppUpdate appinfo = DataManager.getAppUpdateData();
                    // Example: installed versionCode 5 and server vers "6" gives 6 > 5, so an
                    // update is offered. "5" or an empty string leaves what at 0, and "6.1" throws
                    // NumberFormatException and becomes -2.
                    if (appinfo.getVers() != null && !"".equals(appinfo.getVers()) && Integer.parseInt(appinfo.getVers()) > currentversion) {
                        msg.what = 1;
                        msg.obj = appinfo;
                    }
                } catch (K_Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException | NumberFormatException e1) {
                    // Unparseable update data, a version that is not a whole number included, is
                    // reported to the user as a network failure.
                    msg.what = -2;
                }
                // Sent on every path, including the case with no update.
                updateHandler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the download-tip flag and stops all running downloads when the main screen is
        // destroyed.
        application.setReadyTipDownload(false);
        application.stopAllDownloader();
    }

    private void showShare(boolean silent, String platform, String content, String image_url) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(getString(R.string.app_name));
        oks.setTitleUrl("http://www.app-home.example");
        String share_content;
        // Content over 140 characters is cut to its first 138. A 150-character text keeps
        // characters 0 to 137, while a text of exactly 140 is kept whole. The client message and
        // constant are appended afterwards, so the final text can still be longer than 140.
        if (content.length() > 140) { //超过140个字限制的话，就截取前面138字
            share_content = content.substring(0, 138);
        } else {
            share_content = content;
        }

        oks.setText(share_content +
                getResources().getString(R.string.share_message_client) +
                K_Constant.SHARE_MESSAGE);
        oks.setImageUrl(image_url);
        oks.setUrl("http://www.app-home.example");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.app-home.example");
        oks.setSilent(silent);
        // With a null platform the share UI shows its own list of targets.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // Success and failure are only posted to handler (1 and 0); a cancel shows nothing.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.show(this);
    }

    /**
     * Rebuilds the application's downloader list from the stored download records.
     */
    private class GetDataTask extends AsyncTask<Object, Void, ArrayList<DownLoad_Model>> {
        @Override
        protected ArrayList<DownLoad_Model> doInBackground(Object... params) {
            ArrayList<DownLoad_Model> downloadList = null;
            try {
                // A K_Exception is logged and leaves the result null.
                downloadList = application.getDownloadVideoData();
            } catch (K_Exception e) {
                e.printStackTrace();
            }
            return downloadList;
        }

        @Override
        protected void onPostExecute(ArrayList<DownLoad_Model> result) {
            // A null result keeps the existing downloaders. Otherwise they are all removed before
            // re-adding, so no record is registered twice.
            if (result != null) {
                application.removeAllDownloader();
                for (DownLoad_Model videoModel : result) {
                    // Each video is written to VIDEO_DOWNLOAD_PATH + its id + END_CACHE_WITH, so a
                    // record's id alone determines its local file.
                    String localfile = K_Constant.VIDEO_DOWNLOAD_PATH + videoModel.getId() + K_Constant.END_CACHE_WITH;
                    application.addDownloader(new DownLoadModel(videoModel.getVideo_url(), localfile, application));
                }
            }
            super.onPostExecute(result);
        }
    }
}

/*
 * Sends the text typed in the feedback box to the server when the submit button is tapped and the
 * text is non-empty. The text is URL-encoded and handed to SubmitFeedbackGetDataTask, which calls
 * DataManager on a worker thread. A K_Exception is posted to the handler with what 1 so its prompt
 * is shown on the UI thread. A reply of exactly "ok" shows a success toast.
 */
package com.teltarex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.common.DataManager;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.StringsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 反馈界面
 */
public class K_Feedback_Fragment extends Fragment {
    private EditText k_feedback_edittext;
    private Button k_feedback_submit;
    private SubmitFeedbackGetDataTask submitFeedbackGetDataTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.k_feedback_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The task is null until the first submit, and only the most recent submit is cancelled.
        if (submitFeedbackGetDataTask != null) {
            submitFeedbackGetDataTask.cancel(true);
        }
    }

    private void initView() {
        k_feedback_edittext = (EditText) getView().findViewById(R.id.k_feedback_edittext);
        k_feedback_submit = (Button) getView().findViewById(R.id.k_feedback_submit);
        k_feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = k_feedback_edittext.getText().toString();
                // When StringsUtil.isEmpty reports the text empty, nothing is sent and nothing is
                // shown.
                if (!StringsUtil.isEmpty(content)) {
                    submitFeedbackGetDataTask = new SubmitFeedbackGetDataTask();
                    try {
                        submitFeedbackGetDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URLEncoder.encode(content,"utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /*提交反馈网络请求异步任务*/
    private class SubmitFeedbackGetDataTask extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... params) {
            // params[0] is the already encoded string passed by the click listener.
            String content = (String) params[0];
            String reply = null;
            try {
                reply = DataManager.getSubmitFeedback_Data(URLEncoder.encode(content,"utf-8"));
            } catch (K_Exception e) {
                e.printStackTrace();
                // doInBackground runs off the UI thread, so the error goes through the handler.
                // reply stays null, so onPostExecute shows no toast.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = e;
                handler.sendMessage(msg);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return reply;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only an exact "ok" counts as success. A null or any other reply ends with no
            // message, and the constant-first equals also copes with null.
            if ("ok".equals(result)) {
                Toast.makeText(getActivity(), R.string.k_feedback_submitsuccess, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this fragment, and
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    K_Exception e = (K_Exception) msg.obj;
                    e.exception_Prompt(getActivity());
                    break;
            }
        }
    };
}

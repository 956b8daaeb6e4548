/*
 * Runs a short multiple-choice practice for one video. A background task loads the questions, and
 * setProblemPosition puts one question and up to four options on screen. The radio group's
 * callback grades each choice: a correct one moves straight to the next question, a wrong one
 * shows the correct option's text and a next button. Every graded choice is also sent as feedback
 * on its own thread. position and answer_list hold the state the grading reads, and isclearCheck
 * silences the callback that clearing the selection causes.
 */
package com.teltarex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.bean.VideoProblem_Bean;
import com.teltarex.common.DataManager;
import com.teltarex.model.VideoProblem;
import com.teltarex.task.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 
 * 课件详情－随堂练习
 * 
 */
@SuppressLint("ValidFragment")
public class K_Content_Que_Fragment extends Fragment {

	private K_Application application;
	private ArrayList<VideoProblem> data_list;
	private GetDataTask dataTask;
	private String id;
	private RadioGroup k_content_rg;
	/**
	 * Option texts of the current question in A to D order, filled by setProblemPosition and read
	 * when a wrong choice must show the correct text.
	 */
	private String[] answer_list;
	private TextView k_content_que_title;
	private RadioButton k_content_rbtn_a, k_content_rbtn_b, k_content_rbtn_c,
			k_content_rbtn_d;
	private LinearLayout k_content_check_layout,k_content_true_answer_layout;
	/**
	 * Letters the question's getIsTrue value is compared with; index n belongs to radio button n.
	 */
	private String[] ANSWER_STR = { "A", "B", "C", "D" };
	private Button k_content_next;
	private TextView k_content_true_answer;

	public K_Content_Que_Fragment() {
		super();
	}

	public K_Content_Que_Fragment(String id) {
		super();
		this.id = id;
		// Kept in the arguments too, so the copy the system rebuilds with the no-argument
		// constructor (after rotation or a process restore) reads it back in onCreate.
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			id = getArguments().getString("id");
		application = (K_Application) getActivity().getApplication();
		data_list = new ArrayList<VideoProblem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.k_content_que_fragment_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		k_content_true_answer_layout=(LinearLayout) getView().findViewById(R.id.k_content_true_answer_layout);
		k_content_check_layout = (LinearLayout) getView().findViewById(R.id.k_content_check_layout);
		k_content_true_answer = (TextView) getView().findViewById(R.id.k_content_true_answer);
		k_content_que_title = (TextView) getView().findViewById(
				R.id.k_content_que_title);
		k_content_rg = (RadioGroup) getView().findViewById(R.id.k_content_rg);

		k_content_rbtn_a = (RadioButton) getView().findViewById(
				R.id.k_content_rbtn_a);
		k_content_rbtn_b = (RadioButton) getView().findViewById(
				R.id.k_content_rbtn_b);
		k_content_rbtn_c = (RadioButton) getView().findViewById(
				R.id.k_content_rbtn_c);
		k_content_rbtn_d = (RadioButton) getView().findViewById(
				R.id.k_content_rbtn_d);
		k_content_next = (Button) getView().findViewById(R.id.k_content_next);
		
		k_content_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing the selection also fires this callback, so isclearCheck is set just
				// before each clearCheck to make that call do nothing; it is reset here on every
				// call.
				if(!isclearCheck){
					switch (checkedId) {
					case R.id.k_content_rbtn_a:
						setDataView(k_content_rbtn_a.getText().toString(),
								ANSWER_STR[0]);
						break;
					case R.id.k_content_rbtn_b:
						setDataView(k_content_rbtn_b.getText().toString(),
								ANSWER_STR[1]);
						break;
					case R.id.k_content_rbtn_c:
						setDataView(k_content_rbtn_c.getText().toString(),
								ANSWER_STR[2]);
						break;
					case R.id.k_content_rbtn_d:
						setDataView(k_content_rbtn_d.getText().toString(),
								ANSWER_STR[3]);
						break;
					default:
						break;
					}
				}
				isclearCheck=false;
			}
		});
		k_content_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with three questions, a press at position 1 shows question 2, and a
				// press at position 2 shows the last-question toast; on a move the layouts return
				// to the unanswered state.
				if (position < data_list.size() - 1 && data_list.size() > 0) {
					setProblemPosition(++position);
					isclearCheck=true;
					k_content_rg.clearCheck();
					k_content_true_answer_layout.setVisibility(View.GONE);
					k_content_check_layout.setVisibility(View.VISIBLE);
					k_content_next.setVisibility(View.GONE);
				} else {
					Toast.makeText(getActivity(),
							R.string.k_content_last, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * feedback is the chosen option's text and ans its letter; any exception, such as an index
	 * error while no questions are loaded, is printed and nothing more happens.
	 */
	private void setDataView(String feedback, String ans) {
		try {
			// A right answer advances without showing anything, and on the last question it only
			// shows the toast.
			if (ans.equals(data_list.get(position).getIsTrue())) {
				if (position < data_list.size() - 1 && data_list.size() > 0) {
					k_content_next.setVisibility(View.GONE);
					setProblemPosition(++position);
					isclearCheck=true;
					k_content_rg.clearCheck();
				} else {
					Toast.makeText(getActivity(),
							R.string.k_content_last, Toast.LENGTH_SHORT)
							.show();
				}
			}else{
				// Maps the correct letter to its option text: correct value C with options
				// Red$Green$Blue gives Blue, and a letter outside A to D leaves the text empty.
				String ans_c="";
				if (data_list.get(position).getIsTrue().equals(ANSWER_STR[0])) {
					ans_c=answer_list[0];
				} else if (data_list.get(position).getIsTrue()
						.equals(ANSWER_STR[1])) {
					ans_c=answer_list[1];
				} else if (data_list.get(position).getIsTrue()
						.equals(ANSWER_STR[2])) {
					ans_c=answer_list[2];
				} else if (data_list.get(position).getIsTrue()
						.equals(ANSWER_STR[3])) {
					ans_c=answer_list[3];
				}
				k_content_true_answer.setText(ans_c);
				k_content_next.setVisibility(View.VISIBLE);
				k_content_true_answer_layout.setVisibility(View.VISIBLE);
				k_content_check_layout.setVisibility(View.GONE);
			}
			// Sent for right and wrong answers alike, after the screen is updated.
			feedback(feedback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private boolean isclearCheck;

	/**
	 * Calls DataManager on a new thread, ignores its result and prints any K_Exception; the
	 * single-argument URLEncoder.encode uses the platform default charset.
	 */
	private void feedback(final String feedback) {
		new Thread(){
			@Override
			public void run() {
				try {
					DataManager.getVideoProblemFeedback_Data(id,
							URLEncoder.encode(feedback));
				} catch (K_Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initData() {
		dataTask = new GetDataTask();
		// Passes false as the refresh flag, unlike the picture and related tabs, which pass true.
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id,
				false);
	}

	private class GetDataTask extends
			AsyncTask<Object, Void, VideoProblem_Bean> {
		private boolean isRefresh;

		@Override
		protected VideoProblem_Bean doInBackground(Object... params) {
			String video_id = (String) params[0];
			isRefresh = (Boolean) params[1];
			VideoProblem_Bean videoProblem_Data = null;
			try {
				videoProblem_Data = application.getVideoProblem_Data(video_id,
						isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoProblem_Data;
		}

		@Override
		protected void onPostExecute(VideoProblem_Bean result) {
			// A failed or empty load keeps the old list and skips setProblemPosition, so the
			// question views keep their layout contents.
			if (result != null && result.getData() != null) {
				data_list.clear();
				data_list.addAll(result.getData());
				setProblemPosition(0);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Index of the question on screen; the load sets it to 0, and the next button and correct
	 * answers move it forward by one.
	 */
	private int position;

	/**
	 * Splits the answer string on the dollar sign: Red$Green$Blue fills A to C, D keeps its
	 * earlier text, and parts beyond the fourth are ignored. An out-of-range position is caught
	 * and printed after this.position has already been stored.
	 */
	private void setProblemPosition(int position) {
		this.position = position;
		try {
			VideoProblem data = data_list.get(position);
			k_content_que_title.setText(data.getFname());
			answer_list = data.getAnswer().split("\\$");
			int i = 0;
			for (String string : answer_list) {
				switch (i) {
				case 0:
					k_content_rbtn_a.setText(string);
					break;
				case 1:
					k_content_rbtn_b.setText(string);
					break;
				case 2:
					k_content_rbtn_c.setText(string);
					break;
				case 3:
					k_content_rbtn_d.setText(string);
					break;
				default:
					break;
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Collects a registration form, checks it on the main thread and sends it to the server from a
 * background task. Submit reads every field and requires a non-empty username, password and
 * repeated password that match. It then URL-encodes nine values into name-value pairs and hands
 * the list to RegistTask. RegistTask calls K_Application.getRegist_Data off the main thread. Back
 * on the main thread it either shows a failure toast or returns the username and password to the
 * caller with RESULT_OK and closes. The chosen gender is held as an index that the radio group's
 * listener keeps up to date.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.task.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class K_Regist_Activity extends Activity {
	private ImageView head_right;
	// 用户名
	private EditText k_regist_username;
	private EditText k_regist_password;
	private EditText k_regist_repeatpassword;
	private EditText k_regist_fullname;
	private EditText k_regist_nickname;
	private EditText k_regist_mobilenumber;
	private EditText k_regist_telephone;
	private EditText k_regist_email;
	private EditText k_regist_address1;
	private EditText k_regist_address2;
	private EditText k_regist_address3;
	private RadioGroup k_regist_rg;

	/**
	 * Index into sex_str (0, 1 or 2), set by the radio group listener. It starts at 0, so if the
	 * user never changes the selection the first label is sent.
	 */
	private int sex_i;
	private String[] sex_str = new String[] { "男", "女", "保密" };

	private K_Application application;

	private RegistTask registTask;

	/**
	 * Kept as fields rather than locals so RegistTask's onPostExecute can put them in the result
	 * intent. Each submit overwrites them.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_regist_layout);
		application = (K_Application) getApplication();
		initView();
		application.sendCountPage(R.layout.k_regist_layout, "");
	}

	private void initView() {
		head_right = (ImageView) findViewById(R.id.edit);
		// The shared header's edit button is not used here. GONE also removes its space from the
		// layout.
		head_right.setVisibility(View.GONE);
		k_regist_username = (EditText) findViewById(R.id.k_regist_username);
		k_regist_password = (EditText) findViewById(R.id.k_regist_password);
		k_regist_repeatpassword = (EditText) findViewById(R.id.k_regist_repeatpassword);
		k_regist_fullname = (EditText) findViewById(R.id.k_regist_fullname);
		k_regist_nickname = (EditText) findViewById(R.id.k_regist_nickname);
		k_regist_mobilenumber = (EditText) findViewById(R.id.k_regist_mobilenumber);
		k_regist_telephone = (EditText) findViewById(R.id.k_regist_telephone);
		k_regist_email = (EditText) findViewById(R.id.k_regist_email);
		k_regist_address1 = (EditText) findViewById(R.id.k_regist_address1);
		k_regist_address2 = (EditText) findViewById(R.id.k_regist_address2);
		k_regist_address3 = (EditText) findViewById(R.id.k_regist_address3);
		k_regist_rg = (RadioGroup) findViewById(R.id.k_regist_rg);
		k_regist_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.k_regist_m:
							sex_i = 0;
							break;
						case R.id.k_regist_w:
							sex_i = 1;
							break;
						case R.id.k_regist_p:
							sex_i = 2;
							break;
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.k_register_submit:
			username = k_regist_username.getText().toString();
			password = k_regist_password.getText().toString();
			String repeatpassword = k_regist_repeatpassword.getText().toString();
			String fullname = k_regist_fullname.getText().toString();
			String nickname = k_regist_nickname.getText().toString();
			String mobilenumber = k_regist_mobilenumber.getText().toString();
			String telephone = k_regist_telephone.getText().toString();
			String email = k_regist_email.getText().toString();
			// The three parts are joined with "-" whether or not they are filled in, e.g. "A", "",
			// "C" gives "A--C".
			String address = k_regist_address1.getText().toString() + "-"
					+ k_regist_address2.getText().toString() + "-"
					+ k_regist_address3.getText().toString();
			String sex = sex_str[sex_i];
			// Only the username and both password fields are required. The other fields may be
			// empty strings and are sent as they are.
			if (!"".equals(username) && !"".equals(password)
					&& !"".equals(repeatpassword)) {
				// The comparison is exact and case-sensitive, so "abc" against "ABC" shows the
				// mismatch toast.
				if (password.equals(repeatpassword)) {
					// Each value is URL-encoded before it goes into its pair, so a space becomes
					// "+".
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName", URLEncoder
							.encode(username)));
					params.add(new BasicNameValuePair("Pwd", URLEncoder
							.encode(password)));
					params.add(new BasicNameValuePair("RealName", URLEncoder
							.encode(fullname)));
					params.add(new BasicNameValuePair("Gender", URLEncoder
							.encode(sex)));
					params.add(new BasicNameValuePair("Mobile", URLEncoder
							.encode(mobilenumber)));
					params.add(new BasicNameValuePair("Tel", URLEncoder
							.encode(telephone)));
					params.add(new BasicNameValuePair("Email", URLEncoder
							.encode(email)));
					params.add(new BasicNameValuePair("Address", URLEncoder
							.encode(address)));
					params.add(new BasicNameValuePair("NickName", URLEncoder
							.encode(nickname)));
					// A new task is started on each valid submit. The pair list is its only
					// argument.
					registTask = new RegistTask();
					registTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				} else {
					Toast.makeText(this, R.string.k_regist_ptip,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.k_regist_subtip,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private class RegistTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			// This unchecked cast relies on onClick passing a List<NameValuePair> as the first
			// argument.
			List<NameValuePair> datas = (List<NameValuePair>) params[0];
			String regist_Data = null;
			try {
				// A K_Exception is printed and swallowed, so null is returned and onPostExecute
				// shows the failure toast.
				regist_Data = K_Application.getRegist_Data(datas);
			} catch (K_Exception e) {
				e.printStackTrace();
			}

			return regist_Data;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request threw. It and any reply other than "ok" show the
			// failure toast.
			if (result != null) {
				// Only the exact reply "ok" counts as success.
				if ("ok".equals(result)) {
					Toast.makeText(K_Regist_Activity.this,
							R.string.k_regist_success, Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					intent.putExtra("username", username);
					intent.putExtra("password", password);
					// The caller receives the credentials just entered under "username" and
					// "password". The result must be set before finish() for it to be delivered.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(K_Regist_Activity.this,
							R.string.k_regist_fail, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(K_Regist_Activity.this,
						R.string.k_regist_fail, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}

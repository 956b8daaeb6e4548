/*
 * Runs the login screen. The username row opens a popup of accounts saved in SharePreferenceUtil,
 * where picking a row fills both fields and the delete button forgets that account. Pressing login
 * checks that neither field is empty, then runs LoginTask on the thread pool. On success,
 * onPostExecute stores the name in K_Application, saves the pair and closes the screen. The
 * register button opens K_Regist_Activity for a result, and the returned name and password are
 * written into the fields. onDestroy dismisses the popup and cancels any running task.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.bean.Login_Bean;
import com.teltarex.common.DataManager;
import com.teltarex.model.LoginHistory;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.SharePreferenceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class K_Login_Activity extends Activity {
	// 打开注册界面的请求码
	private static final int REQUEST_REGIST = 1;

	private K_Application application;
	private EditText username_et;
	private EditText password_et;
	// 用户名一行，点击弹出保存过的账号
	private LinearLayout user_ll;

	private SharePreferenceUtil sharePreferenceUtil;
	// 保存过的账号
	private List<LoginHistory> loginHistories;
	private PopupWindow popupWindow;
	private DropdownAdapter dropdownAdapter;

	private LoginTask loginTask;

	/**
	 * 正在登录的用户名和密码，登录成功后保存
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_login_layout);
		application = (K_Application) getApplication();
		sharePreferenceUtil = new SharePreferenceUtil(this);
		initView();
		application.sendCountPage(R.layout.k_login_layout, "");
	}

	private void initView() {
		username_et = (EditText) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);
		user_ll = (LinearLayout) findViewById(R.id.user_ll);

		loginHistories = new ArrayList<LoginHistory>();
		dropdownAdapter = new DropdownAdapter();
		ListView listView = new ListView(this);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(dropdownAdapter);
		// The popup is focusable and has a background with outside touch enabled, so a tap outside
		// it closes it.
		popupWindow = new PopupWindow(listView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);

		user_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDropdown();
			}
		});
	}

	/**
	 * 在用户名下面列出保存过的账号，没有保存过时不弹出
	 */
	private void showDropdown() {
		// The list is reloaded from preferences on every open, so accounts saved or deleted since
		// the last open are shown. A null result is treated as empty.
		List<LoginHistory> saved = sharePreferenceUtil.getSP();
		loginHistories.clear();
		if (saved != null) {
			loginHistories.addAll(saved);
		}
		dropdownAdapter.notifyDataSetChanged();
		if (loginHistories.size() > 0) {
			// The popup takes the row's current width, which is only known after layout, so it is
			// set here rather than in initView.
			popupWindow.setWidth(user_ll.getWidth());
			popupWindow.showAsDropDown(user_ll);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_btn:
			// The values are kept in fields so onPostExecute saves exactly what was submitted,
			// even if the inputs are edited while the request runs.
			username = username_et.getText().toString();
			password = password_et.getText().toString();
			// Both fields must be non-empty; whitespace-only input still passes this check.
			if (!"".equals(username) && !"".equals(password)) {
				loginTask = new LoginTask();
				loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						username, password);
			} else {
				Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.register_btn:
			Intent intent = new Intent(this, K_Regist_Activity.class);
			startActivityForResult(intent, REQUEST_REGIST);
			break;
		}
	}

	/**
	 * 注册成功后K_Regist_Activity带回用户名和密码，填入输入框
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK
				&& data != null) {
			username_et.setText(data.getStringExtra("username"));
			password_et.setText(data.getStringExtra("password"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// cancel(true) interrupts the background call. A task cancelled this way is not expected
		// to reach onPostExecute and touch a destroyed activity.
		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}

	/**
	 * 登录请求，服务器返回的账号列表不为空就是登录成功
	 */
	private class LoginTask extends AsyncTask<Object, Void, Login_Bean> {

		@Override
		protected Login_Bean doInBackground(Object... params) {
			// The parameters arrive in the order given to executeOnExecutor: name first, then
			// password.
			String name = (String) params[0];
			String pwd = (String) params[1];
			Login_Bean login_Data = null;
			try {
				// 用户名和密码放进地址前先编码，中文和特殊字符才能原样到达服务器
				login_Data = DataManager.getLogin_Data(URLEncoder.encode(name),
						URLEncoder.encode(pwd));
			} catch (K_Exception e) {
				// A K_Exception leaves login_Data null, which onPostExecute reports as a failed
				// login.
				e.printStackTrace();
			}
			return login_Data;
		}

		@Override
		protected void onPostExecute(Login_Bean result) {
			// Success requires a non-null bean whose data list has at least one entry. Null, a
			// null list and an empty list all show the failure toast.
			if (result != null && result.getData() != null
					&& result.getData().size() > 0) {
				application.setUsername(username);
				// The saved pair is the raw text, not the URL-encoded form sent to the server.
				sharePreferenceUtil.saveSP(username, password);
				Toast.makeText(K_Login_Activity.this, "登录成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(K_Login_Activity.this, "登录失败，用户名或密码错误",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 保存过的账号列表，每行是dropdown_item：点击行填入用户名和密码，点击删除按钮删掉这个账号
	 */
	private class DropdownAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loginHistories.size();
		}

		@Override
		public Object getItem(int position) {
			return loginHistories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the click listeners are set again on every call and capture
			// the item for this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(K_Login_Activity.this)
						.inflate(R.layout.dropdown_item, parent, false);
			}
			TextView textview = (TextView) convertView
					.findViewById(R.id.textview);
			View delete = convertView.findViewById(R.id.delete);
			final LoginHistory item = loginHistories.get(position);
			textview.setText(item.getUsername());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					username_et.setText(item.getUsername());
					password_et.setText(item.getPassword());
					popupWindow.dismiss();
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The account is removed from preferences and from the in-memory list, so the
					// popup updates without reloading.
					sharePreferenceUtil.deleteSP(item.getUsername());
					loginHistories.remove(item);
					notifyDataSetChanged();
					// The popup closes once the last saved account is deleted, matching
					// showDropdown, which does not open on an empty list.
					if (loginHistories.size() == 0) {
						popupWindow.dismiss();
					}
				}
			});
			return convertView;
		}
	}
}

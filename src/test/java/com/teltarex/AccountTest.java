/*
 * Robolectric tests for login, registration and the saved-account store, run against the server
 * replacement that AppTestSupport.online() starts. Each test drives the real activities through
 * their views, waits for the background request with AppTestSupport.waitFor, then checks toasts,
 * the username held by K_Application, the stored accounts and the requests the server recorded.
 * Server records are counted before an action and compared after, because records from earlier
 * tests and runs stay on the server.
 */
package com.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.teltarex.activity.K_Login_Activity;
import com.teltarex.activity.K_Regist_Activity;
import com.teltarex.model.LoginHistory;
import com.teltarex.util.SharePreferenceUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private K_Application app;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.online();
	}

	@Test // CheckLogin (password in a POST body, not the URL), username kept in K_Application, account saved, saved accounts shown and deletable
	public void login() throws Exception {
		// Counted first so that only the increase by one is credited to this login; the method
		// POST pair checks how the request was sent.
		int logins = matches("logins", "userName", "demo", "ok", "true", "method", "POST");
		K_Login_Activity a = login("demo", "123456");
		assertTrue(AppTestSupport.waitFor(a::isFinishing));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("demo", app.getUsername());
		assertEquals(logins + 1, matches("logins", "userName", "demo", "ok", "true", "method", "POST"));
		// A fresh login screen must list the account that the login above saved.
		K_Login_Activity b = Robolectric.buildActivity(K_Login_Activity.class).setup().get();
		b.findViewById(R.id.user_ll).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// The popup's content view is itself the list of saved accounts.
		ListView saved = (ListView) pop.getContentView();
		assertEquals(1, saved.getCount());
		assertEquals("demo", ((TextView) row(saved, 0).findViewById(R.id.textview)).getText().toString());
		// Picking a row closes the popup and fills both fields with that account's name and
		// password.
		row(saved, 0).performClick();
		assertFalse(pop.isShowing());
		assertEquals("demo", text(b, R.id.username_et));
		assertEquals("123456", text(b, R.id.password_et));
		b.findViewById(R.id.user_ll).performClick();
		// saved still refers to the list from the first opening, so this relies on the popup
		// showing the same list again; deleting the only account closes it and leaves getSP()
		// returning null, not an empty list.
		row(saved, 0).findViewById(R.id.delete).performClick();
		assertFalse(pop.isShowing());
		assertNull(new SharePreferenceUtil(app).getSP());
	}

	@Test // register, reached from the login screen's link for result: the result fills the login form, log in
	public void register() throws Exception {
		K_Login_Activity login = Robolectric.buildActivity(K_Login_Activity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		// The login screen starts registration for a result; the same intent is handed back later
		// through receiveResult.
		ShadowActivity.IntentForResult link = shadowOf(login).getNextStartedActivityForResult();
		K_Regist_Activity r = Robolectric.buildActivity(K_Regist_Activity.class, link.intent).setup().get();
		// nanoTime makes the name new on each run, so the server never finds it taken.
		String name = "用户" + System.nanoTime();
		int[] ids = { R.id.k_regist_username, R.id.k_regist_password, R.id.k_regist_repeatpassword, R.id.k_regist_fullname,
				R.id.k_regist_nickname, R.id.k_regist_mobilenumber, R.id.k_regist_telephone, R.id.k_regist_email,
				R.id.k_regist_address1, R.id.k_regist_address2, R.id.k_regist_address3 };
		// The & in the password must reach the server unchanged; the three address parts come back
		// joined as 北京-海淀-1号.
		String[] values = { name, "pw&1", "pw&1", "张三", "小张", "13800000000", "010-1234", "z@example.org", "北京", "海淀", "1号" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) r.findViewById(ids[i])).setText(values[i]);
		}
		// This tap is what makes Gender arrive as 女 in the server record.
		r.findViewById(R.id.k_regist_w).performClick();
		r.findViewById(R.id.k_register_submit).performClick();
		assertTrue(AppTestSupport.waitFor(r::isFinishing));
		assertEquals(r.getString(R.string.k_regist_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals(1, matches("users", "method", "POST", "UserName", name, "Pwd", "pw&1", "Gender", "女", "Address", "北京-海淀-1号", "NickName", "小张"));
		// The login screen fills its form from the result intent, as the next two checks show.
		shadowOf(login).receiveResult(link.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals(name, text(login, R.id.username_et));
		assertEquals("pw&1", text(login, R.id.password_et));
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppTestSupport.waitFor(login::isFinishing));
		assertEquals(name, app.getUsername());
	}

	@Test // register and login refusals (empty fields, passwords that differ, a taken name, a wrong password)
	public void refusals() throws Exception {
		// Only the passwords are filled, so submitting stops at the empty-field message
		// k_regist_subtip.
		K_Regist_Activity r = Robolectric.buildActivity(K_Regist_Activity.class).setup().get();
		((EditText) r.findViewById(R.id.k_regist_password)).setText("a1");
		((EditText) r.findViewById(R.id.k_regist_repeatpassword)).setText("a1");
		r.findViewById(R.id.k_register_submit).performClick();
		assertEquals(r.getString(R.string.k_regist_subtip), ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.k_regist_username)).setText("demo");
		((EditText) r.findViewById(R.id.k_regist_repeatpassword)).setText("A1");
		// With the name filled, a1 against A1 gives k_regist_ptip, so the passwords are compared
		// case-sensitively.
		r.findViewById(R.id.k_register_submit).performClick();
		assertEquals(r.getString(R.string.k_regist_ptip), ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.k_regist_repeatpassword)).setText("a1");
		// demo already exists on the server, so registration is refused: the fail toast shows and
		// the screen stays open.
		r.findViewById(R.id.k_register_submit).performClick();
		String fail = r.getString(R.string.k_regist_fail);
		assertTrue(AppTestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(r.isFinishing());
		int refused = matches("logins", "userName", "demo", "ok", "false");
		// The empty password is refused with a toast on the device; no refused record is added for
		// it, as the later count increase of exactly one shows.
		K_Login_Activity a = login("demo", "");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.password_et)).setText("1234567");
		a.findViewById(R.id.login_btn).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "登录失败，用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(refused + 1, matches("logins", "userName", "demo", "ok", "false"));
		assertFalse(a.isFinishing());
		// Neither refusal logs anyone in or saves an account.
		assertNull(app.getUsername());
		assertNull(new SharePreferenceUtil(app).getSP());
	}

	@Test // saved accounts - the same name is replaced (and moves last), delete removes only that name; commas and slashes kept
	public void savedAccounts() {
		SharePreferenceUtil sp = new SharePreferenceUtil(app);
		sp.saveSP("甲", "1");
		sp.saveSP("乙", "2");
		sp.saveSP("甲", "3");
		assertEquals("乙/2,甲/3", joined(sp.getSP()));
		// Deleting a name that is not stored changes nothing.
		sp.deleteSP("丙");
		assertEquals("乙/2,甲/3", joined(sp.getSP()));
		sp.deleteSP("乙");
		// A new SharePreferenceUtil reads the stored data, so the deletion was written and not
		// only kept in sp.
		assertEquals("甲/3", joined(new SharePreferenceUtil(app).getSP()));
		sp.deleteSP("甲");
		assertNull(sp.getSP());
		// joined uses the same separators, so 甲,乙/1/2 here is name 甲,乙 with password 1/2.
		sp.saveSP("甲,乙", "1/2");
		sp.saveSP("丙", "p,3");
		assertEquals("甲,乙/1/2,丙/p,3", joined(new SharePreferenceUtil(app).getSP()));
	}

	/**
	 * Fills both fields and taps login without waiting; callers wait for the outcome themselves.
	 */
	private static K_Login_Activity login(String name, String password) {
		K_Login_Activity a = Robolectric.buildActivity(K_Login_Activity.class).setup().get();
		((EditText) a.findViewById(R.id.username_et)).setText(name);
		((EditText) a.findViewById(R.id.password_et)).setText(password);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The list has no size under the test, so it has no row views; measuring and laying it out at
	 * 480×800 creates the visible rows before getChildAt.
	 */
	private static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i);
	}

	/**
	 * Pairs joined as name/password with commas, e.g. 乙 with 2 and 甲 with 3 give 乙/2,甲/3; an empty
	 * list gives an empty string, and null throws.
	 */
	private static String joined(List<LoginHistory> accounts) {
		StringBuilder b = new StringBuilder();
		for (LoginHistory h : accounts) {
			b.append(b.length() > 0 ? "," : "").append(h.getUsername()).append('/').append(h.getPassword());
		}
		return b.toString();
	}

	/** How many records of that kind the server holds with all the given key/value pairs. */
	private static int matches(String kind, String... kv) throws Exception {
		int n = 0;
		// /records is a JSON object holding one array per kind of record.
		for (JsonElement e : JsonParser.parseString(AppTestSupport.serverGet("/records")).getAsJsonObject().getAsJsonArray(kind)) {
			boolean all = true;
			// kv alternates keys and values, e.g. ok then true; an element counts only if every
			// key exists and its value as a string equals the given one, so a JSON boolean true
			// also matches true.
			for (int i = 0; i < kv.length; i += 2) {
				all &= e.getAsJsonObject().has(kv[i]) && e.getAsJsonObject().get(kv[i]).getAsString().equals(kv[i + 1]);
			}
			n += all ? 1 : 0;
		}
		return n;
	}
}

/*
 * Exercises login, sign-up with SMS verification, and logout against the server. fill types text
 * into EditTexts by id and clicks a button. refused checks local validation, where pd stays null
 * and the latest toast gives the reason. Server refusals and offline runs are awaited through
 * their toasts, and the stored user id stays "0" whenever no account is stored.
 */
package com.belvivo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.belvivo.belvivo.R;
import com.belvivo.host.AppTestCase;
import com.belvivo.storage.SharedPreferenceStorage;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	<T extends Activity> T fill(T a, int button, Object... idText) {
		// idText alternates view id and text, so it needs an even length with Integer ids at even
		// positions, e.g. (R.id.a, "x", R.id.b, "y").
		for (int i = 0; i < idText.length; i += 2)
			((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		click(a, button);
		return a;
	}

	LoginActivity login(String mobile, String password) {
		return fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.login_btn,
				R.id.mobile_number_txt, mobile, R.id.password_txt, password);
	}

	RegistrationActivity signUp(String name, String mobile, String email, String pw, String confirm) {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.signup_btn);
		// Fills name, mobile, email, password and confirmation in that order, then clicks
		// register.
		return fill(startNext(l, RegistrationActivity.class), R.id.register_btn, R.id.name_txt, name,
				R.id.mobile_txt, mobile, R.id.emailid_txt, email, R.id.password_txt, pw, R.id.confirm_password_txt, confirm);
	}

	ValidateActivity validate(Intent i, String code) {
		return fill(Robolectric.buildActivity(ValidateActivity.class, i).setup().get(), R.id.validate_btn,
				R.id.random_number_txt, code);
	}

	<T extends Activity> T opens(Activity a, Class<T> next) throws Exception {
		// The screen's request finishes asynchronously, so this waits for the started activity
		// before building it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return startNext(a, next);
	}

	void refused(Object pd, String toast) {
		assertNull(pd);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seededUserLogsInToTabs() throws Exception {
		LoginActivity a = login("9833333333", "arun123");
		opens(a, TabBarActivity.class);
		// Logging in finishes LoginActivity and stores id 3, name Arun Mehta and type LEADER.
		assertTrue(a.isFinishing());
		assertEquals("3 Arun Mehta LEADER", SharedPreferenceStorage.getUserId(context) + " "
				+ context.getSharedPreferences("user_detail", 0).getString("name", "") + " " + SharedPreferenceStorage.getUserType(context));
	}

	@Test
	public void loginRefusals() throws Exception {
		// The wrong password reaches the server, which answers with the refusal toast.
		login("9811111111", "ravi124");
		waitForToast("Wrong user id or password");
		// An empty mobile, five digits and an empty password are each refused locally, before any
		// request.
		refused(login("", "x").pd, "Please enter mobile number");
		refused(login("98111", "x").pd, "Please enter valid mobile number");
		refused(login("9811111111", "").pd, "Please enter password");
		offline();
		login("9811111111", "ravi123");
		waitForToast(context.getString(R.string.internet_error));
		// The failed offline login stores nothing.
		assertEquals("0", SharedPreferenceStorage.getUserId(context));
	}

	@Test
	public void logoutFromTabShowsLoginAndNextStartRoutesThere() throws Exception {
		storeUser("1");
		TabBarActivity tabs = startTabs();
		// Tab 2 has the logout button; clicking it finishes the tab host too and clears the stored
		// user.
		Activity tab = showTab(tabs, 2);
		click(tab, R.id.logout_btn);
		assertTrue(tabs.isFinishing());
		startNext(tab, LoginActivity.class);
		assertEquals("0", SharedPreferenceStorage.getUserId(context));
		// With no user stored, a new splash goes to LoginActivity after three seconds.
		LaunchScreenActivity s = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		startNext(s, LoginActivity.class);
	}

	@Test
	public void signUpSendsSmsCodeAndVerifiedAccountLogsIn() throws Exception {
		ValidateActivity v = opens(signUp("Meena Das", "9866666666", "meena@x.in", "m1", "m1"), ValidateActivity.class);
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		Intent i = v.getIntent();
		assertEquals("9866666666", sms.getDestinationAddress());
		// The SMS sends a four-digit code to the entered mobile. The same code goes to
		// ValidateActivity as an int extra along with the form fields.
		assertTrue(sms.getText().matches("\\d{4}"));
		assertEquals(sms.getText() + " Meena Das 9866666666 meena@x.in m1", i.getIntExtra("validation_code", 0) + " "
				+ i.getStringExtra("name") + " " + i.getStringExtra("mobile") + " " + i.getStringExtra("email_id") + " " + i.getStringExtra("password"));
		// Entering that code creates user 6 on the server, stores that id and opens the tabs; the
		// new mobile and password then log in.
		opens(validate(i, sms.getText()), TabBarActivity.class);
		assertEquals("9866666666", server.user("6").getString("mobile"));
		assertEquals("6", SharedPreferenceStorage.getUserId(context));
		opens(login("9866666666", "m1"), TabBarActivity.class);
	}

	@Test
	public void signUpRefusals() throws Exception {
		// The checks run in this order: name, mobile, mobile length, password, match. An empty
		// email is not refused before them.
		refused(signUp("", "9866666666", "", "a", "a").pd, "Please enter your name");
		refused(signUp("N", "", "", "a", "a").pd, "Please enter your mobile number");
		refused(signUp("N", "986666666", "", "a", "a").pd, "Please enter valid mobile number");
		refused(signUp("N", "9866666666", "", "", "").pd, "Please enter password");
		refused(signUp("N", "9866666666", "", "a", "b").pd, "Password does not match");
		// The known mobile 9811111111 is refused by the server. An email that matches a registered
		// one except for letter case is refused too, and no next screen starts.
		signUp("N", "9811111111", "n@x.in", "a", "a");
		waitForToast("Mobile number already registered");
		RegistrationActivity r = signUp("N", "9866666666", "RAVI@example.com", "a", "a");
		waitForToast("Email already registered");
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void verifyRefusals() throws Exception {
		Intent i = new Intent(context, ValidateActivity.class).putExtra("validation_code", 1234).putExtra("name", "N")
				.putExtra("mobile", "9811111111").putExtra("email_id", "n@x.in").putExtra("password", "a");
		// Empty, three-digit and wrong codes are refused locally against the intent's 1234.
		refused(validate(i, "").pd, "Please enter code");
		refused(validate(i, "123").pd, "Please enter four digit code");
		refused(validate(i, "1243").pd, "Please enter valid code");
		// The right code for the registered mobile 9811111111 gets the generic error, and offline
		// the same attempt gets the internet error; no user id is stored either way.
		validate(i, "1234");
		waitForToast("Oops something went wrong.Please try again!");
		offline();
		validate(i, "1234");
		waitForToast(context.getString(R.string.internet_error));
		assertEquals("0", SharedPreferenceStorage.getUserId(context));
	}
}

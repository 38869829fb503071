/*
 * Tests the login screen. login fills the username and password fields and clicks the login
 * button, and saved reads the "Login" preferences the screen writes on success. A successful
 * request finishes the activity, so those tests wait on isFinishing before checking the result and
 * preferences; a failed login is detected by its toast instead. tearDown runs after every test to
 * let any snackbar a test raised run out.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.letSnackbarsRunOut;
import static com.calnovex.ashpazbashy.TestSupport.snackbarText;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ChefApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() {
        useService();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        letSnackbarsRunOut();
    }

    private void login(String username, String password) {
        ((EditText) activity.findViewById(R.id.edt_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_login_dialog).performClick();
    }

    private SharedPreferences saved() {
        return activity.getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    @Test
    public void rightPasswordSavesTheLoginAndReturnsTheUserName() {
        login("sara", "sara123");
        // The request completes asynchronously; the activity finishing is the sign that the answer
        // has been handled.
        until(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("sara", shadowOf(activity).getResultIntent().getStringExtra("edt_username"));
        // Success stores islogin 1, the user id and name, and a non-empty display name.
        assertEquals(1, saved().getInt("islogin", 0));
        assertEquals("1", saved().getString("userid", null));
        assertEquals("sara", saved().getString("username", null));
        assertTrue(saved().getString("namefamily", "").length() > 0);
    }

    @Test
    public void passwordTravelsInTheBodyNotInTheUrl() {
        List<String> urls = new ArrayList<>();
        // Records the URL of every request the app's Volley queue finishes, so the test can check
        // that the password is absent from each.
        ChefApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        login("sara", "sara123");
        until(activity::isFinishing);

        // A login makes exactly one request.
        assertEquals(1, urls.size());
        assertFalse(urls.get(0), urls.get(0).contains("sara123"));
    }

    @Test
    public void wrongPasswordSavesNothing() {
        login("sara", "wrong");
        // The error toast is the sign that the failed request has returned.
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("رمز عبور یا نام کاربری اشتباه است", ShadowToast.getTextOfLatestToast());
        assertNull(saved().getString("userid", null));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void emptyFieldsAskToFillThem() {
        // An empty password is caught before any request: a snackbar asks for it, and no toast
        // appears.
        login("sara", "");

        assertEquals("جای خالی را پر کنید", snackbarText(activity));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void signUpLinkOpensSignUp() {
        // The sign-up link starts SignUpActivity and finishes this screen.
        activity.findViewById(R.id.txt_signUp_dialog).performClick();

        assertEquals(SignUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

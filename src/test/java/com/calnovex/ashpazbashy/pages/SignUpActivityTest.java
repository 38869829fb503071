/*
 * Fills in the sign-up form and checks each refusal message in the order the screen checks them,
 * then a successful registration that the login screen accepts. Local checks show their result as
 * a Snackbar; answers from the service arrive as a toast or a Snackbar, which answer waits for.
 * tearDown lets each test's Snackbar expire so that the next test can show its own.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.letSnackbarsRunOut;
import static com.calnovex.ashpazbashy.TestSupport.snackbarText;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calnovex.ashpazbashy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private SignUpActivity activity;

    @Before
    public void setUp() {
        useService();
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, because any of them can leave a Snackbar queued.
        letSnackbarsRunOut();
    }

    /**
     * The full name is always the same; all the other fields come from the caller, and the submit
     * button is tapped last.
     */
    private void submit(String username, String email, String password, String again, String mobile) {
        ((EditText) activity.findViewById(R.id.edt_signUp_fullname)).setText("Laleh Karimi");
        ((EditText) activity.findViewById(R.id.edt_signUP_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edt_signUp_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_signUp_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edt_passwordagain)).setText(again);
        ((EditText) activity.findViewById(R.id.edt_signUp_Mobilenumber)).setText(mobile);
        activity.findViewById(R.id.btn_signUp_aler).performClick();
    }

    /**
     * Waits until the service has answered either way; the return value is null when the answer
     * came only as a toast.
     */
    private String answer() {
        until(() -> snackbarText(activity) != null || ShadowToast.getTextOfLatestToast() != null);
        return snackbarText(activity);
    }

    @Test
    public void anEmptyFieldAsksToFillIt() {
        submit("", "laleh@example.com", "pw1", "pw1", "09120000000");
        assertEquals("جای خالی را پرکنید", snackbarText(activity));
    }

    @Test
    public void aBadEmailIsRefusedFirst() {
        // Both the email and the password pair are wrong here, and the email message must be the
        // one shown.
        submit("laleh", "not-an-email", "pw1", "other", "0912");
        assertEquals("ایمیل را درست وارد کنید", snackbarText(activity));
    }

    @Test
    public void differentPasswordsAreRefused() {
        submit("laleh", "laleh@example.com", "pw1", "other", "0912");
        assertEquals("رمز عبور ها یکسان نیست", snackbarText(activity));
    }

    @Test
    public void aShortMobileNumberIsRefused() {
        // The number holds ten digits with a space on each side, and it is still refused.
        submit("laleh", "laleh@example.com", "pw1", "pw1", " 0912000000 ");
        assertEquals("شماره موبایل اشتباه است", snackbarText(activity));
    }

    @Test
    public void aNewUserIsRegisteredAndCanLogIn() {
        submit("laleh", "laleh@example.com", "pw1", "pw1", "09120000000");
        // Success comes back from the service as a toast, so the test waits for it.
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("ثبت نام با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog());
        // The dialog's cancel button closes the sign-up screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_show_alert).performClick();
        assertTrue(activity.isFinishing());

        // Logging in with the new name and password finishes the login screen, which shows that
        // the service stored the account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText("laleh");
        ((EditText) login.findViewById(R.id.edt_password)).setText("pw1");
        login.findViewById(R.id.btn_login_dialog).performClick();
        until(login::isFinishing);
    }

    @Test
    public void aRepeatedUsernameIsRefused() {
        // An upper-case form of a name in the seed data is still reported as taken.
        submit("SARA", "new@example.com", "pw1", "pw1", "09120000000");
        assertEquals("نام کاربری تکراری است", answer());
    }

    @Test
    public void aRepeatedEmailIsRefused() {
        submit("newname", "sara@example.com", "pw1", "pw1", "09120000000");
        assertEquals("ایمیل قبلا ثبت شده است", answer());
    }
}

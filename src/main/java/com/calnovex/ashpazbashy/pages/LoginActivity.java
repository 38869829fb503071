/*
 * Runs the sign-in screen. attemptLogin posts the typed username and password through the shared
 * Volley queue from ChefApplication, and the JSON reply decides the outcome. A reply whose "login"
 * object has "false" as username or password shows an error toast. Any other reply saves the
 * account fields in the "Login" preferences, returns RESULT_OK with the typed username and closes
 * the screen. Empty fields never reach the network and raise a Snackbar instead, and the progress
 * bar is stopped on every response, parse-error and network-error path.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBarUtils;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.calnovex.ashpazbashy.utils.YekanFontApplier;

public class LoginActivity extends AppCompatActivity {

    EditText usernameEdit, passwordEdit;
    TextView signUpText, backText, asterisk, asterisk2 ;
    CheckBox showPasswordCheckBox ;
    Button loginButton;
    public View rootView;
    YekanFontApplier fontUtil;
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences loginPreferences;
    SmoothProgressBar progressBar ;
    CoordinatorLayout coordinatorLayout ;
    ApiUrls appConfig ;
    Toolbar toolbar ;

    /**
     * Trimmed values of the last login attempt. getParams reads these fields rather than copies,
     * so the request body carries whatever attemptLogin stored most recently.
     */
    private String username, password ;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated activity_login
     * layout.
     */
    public void bindViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolBar_login) ;
        showPasswordCheckBox = (CheckBox) findViewById(R.id.chb_login) ;
        usernameEdit = (EditText) findViewById(R.id.edt_username) ;
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        signUpText = (TextView) findViewById(R.id.txt_signUp_dialog) ;
        backText = (TextView) findViewById(R.id.txt_back_main) ;
        asterisk = (TextView) findViewById(R.id.txt_aster) ;
        asterisk2 = (TextView) findViewById(R.id.txt_aster2) ;
        loginButton = (Button) findViewById(R.id.btn_login_dialog);
        progressBar = (SmoothProgressBar) findViewById(R.id.login_progress) ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        bindViews() ;

        rootView = getWindow().findViewById(android.R.id.content);
        fontUtil = new YekanFontApplier() ;
        fontUtil.applyFont(getApplicationContext(), rootView);


        // These views are set after applyFont, so the two asterisk views end up with this icon
        // typeface, loaded from the fontawesome-webfont.ttf asset, whatever applyFont gave them.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fontawesome-webfont.ttf");
        asterisk2.setTypeface(font);
        asterisk.setTypeface(font);

        // The editor is created once and kept in a field so the response listener can stage and
        // commit the account values later.
        loginPreferences = getApplicationContext().getSharedPreferences("Login", MODE_PRIVATE);
        preferencesEditor = loginPreferences.edit();

        // Builds the bar's background from the pocket_background_colors array, using the
        // indeterminate drawable's own stroke width so the background matches the animated line.
        progressBar.setSmoothProgressDrawableBackgroundDrawable(
                SmoothProgressBarUtils.generateDrawableWithColors(
                        getApplicationContext().getResources().getIntArray(R.array.pocket_background_colors),
                        ((SmoothProgressDrawable) progressBar.getIndeterminateDrawable()).getStrokeWidth()));

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Checked shows the password as plain text by removing the transformation. Unchecked
        // restores masking with a new PasswordTransformationMethod.
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("inside checkbox chnge", isChecked + "");
                if (isChecked) {
                    passwordEdit.setTransformationMethod(null);
                }
                else {
                    passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        // Finishing after starting SignUpActivity takes this screen off the back stack, so Back
        // from sign-up does not return here.
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SignUpActivity.class) ;
                startActivity(intent);
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

    }


    /**
     * Validates the two fields, then sends one POST per tap, and the result arrives later on the
     * listeners below. Trimming means "  ali " is sent as "ali", and an input of only spaces
     * counts as empty and takes the Snackbar branch.
     */
    private void attemptLogin() {

        username = usernameEdit.getText().toString().trim() ;
        password = passwordEdit.getText().toString().trim() ;

        if (!username.equals("") && !password.equals("")) {

            final String url = appConfig.LOGIN_URL ;

            RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
            progressBar.setVisibility(View.VISIBLE);
            progressBar.progressiveStart();

            // POST request
            requestQueue.add(new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // A reply that is not JSON, lacks a "login" object, or lacks any
                                // field read below throws JSONException and lands in the catch,
                                // which shows the server-connection error toast.
                                JSONObject object = new JSONObject(response);

                                JSONObject loginObject = object.getJSONObject("login");

                                // These locals shadow the fields. They hold the server's values,
                                // which are what get saved, while the result intent below carries
                                // the typed field value.
                                String username = loginObject.getString("username");
                                String password = loginObject.getString("password");

                                // The server marks a wrong username or password by sending the
                                // string "false" in either field, and the toast tells the user
                                // that one of them is wrong.
                                if (username.equals("false") || password.equals("false")) {

                                    progressBar.progressiveStop();
                                    Toast.makeText(LoginActivity.this.getApplicationContext(), "رمز عبور یا نام کاربری اشتباه است", Toast.LENGTH_SHORT).show();
                                }

                                else {

                                    String userid = loginObject.getString("userid");
                                    Log.e("Userid", userid);
                                    String email = loginObject.getString("email");

                                    // Values are only staged in the editor until commit writes
                                    // them. Commit is reached only if every getString, including
                                    // namefamily's below, succeeds, so a missing field writes
                                    // nothing to disk.
                                    preferencesEditor.putInt("islogin", 1);
                                    preferencesEditor.putString("username", username) ;
                                    preferencesEditor.putString("password", password) ;
                                    preferencesEditor.putString("userid", userid) ;
                                    preferencesEditor.putString("email", email) ;
                                    preferencesEditor.putString("namefamily", loginObject.getString("namefamily")) ;
                                    preferencesEditor.commit() ;

                                    progressBar.progressiveStop();
                                    Toast.makeText(LoginActivity.this.getApplicationContext(), "وارد شدید", Toast.LENGTH_LONG).show();

                                    // The caller receives RESULT_OK and, under the "edt_username"
                                    // key, the trimmed username the user typed.
                                    Intent intent = new Intent();
                                    intent.putExtra("edt_username", LoginActivity.this.username);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressBar.progressiveStop();
                                Toast.makeText(getApplicationContext(), "خطا در بر قراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network failures and HTTP error statuses end here. The toast reports a
                // server-connection error and the error is logged.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.progressiveStop();
                    Toast.makeText(getApplicationContext(), "خطا در بر قراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                    Log.e("error ", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("password", password);

                    return params;
                }

            });
        }

        else {

            // Shown when either trimmed field is empty. The message asks the user to fill in the
            // blanks, and its text view gets the Yekan.ttf typeface.
            Snackbar snackbar = Snackbar.make(coordinatorLayout ,"جای خالی را پر کنید", Snackbar.LENGTH_SHORT) ;
            // Use the Yekan font for the message text
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "Yekan.ttf");
            textView.setTypeface(font) ;
            View snackbarView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbarView.getLayoutParams();
            snackbarView.setLayoutParams(params);

            snackbar.show();

        }
    }

}

/*
 * Registers a new account. The form fields are checked on the device, then sent as a POST to the
 * registration endpoint through the app-wide Volley queue, and the server's result string decides
 * which message appears. onCreate binds the views, colours the progress bar from a resource array,
 * applies the Yekan font and makes the sign-up button call submitSignUp. The progress bar starts
 * just before the request is queued, and every response and error branch stops it. On success a
 * dialog opens that tapping outside won't close, and its button ends the activity.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.api.JsonObjectRequest;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBarUtils;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    EditText usernameEdit, emailEdit, passwordEdit, passwordAgainEdit, fullNameEdit, mobileEdit;
    Button signUpButton, cancelButton;
    TextView backText;
    SmoothProgressBar progressBar;
    ApiUrls apiUrls;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;


    /**
     * Built only in the success branch of the sign-up response; the cancel button reads dialog
     * when it is tapped.
     */
    View dialogView;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    CoordinatorLayout coordinatorLayout;
    YekanFontApplier fontApplier;

    public View rootView;


    /**
     * Checks run in order and stop at the first failure: an empty required field, then the email
     * format, then a password mismatch, then mobile length. Email is not part of the empty-field
     * test, so an empty email is left to EmailValidator.isValid.
     */
    private void submitSignUp() {
        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        final String passwordagain = passwordAgainEdit.getText().toString();
        final String email = emailEdit.getText().toString();
        final String namefamily = fullNameEdit.getText().toString();
        final String mobileNumber = mobileEdit.getText().toString();


        // Only exact empty strings fail here; fields are not trimmed, so a field of spaces passes.
        if (!username.equals("") && !password.equals("") && !passwordagain.equals("") && !namefamily.equals("") && !mobileNumber.equals("")) {

            if (!EmailValidator.isValid(email)) {
                Snackbar.make(coordinatorLayout, "\u0627\u06cc\u0645\u06cc\u0644 \u0631\u0627 \u062f\u0631\u0633\u062a \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f", Snackbar.LENGTH_SHORT).show();
            } else if (!password.equals(passwordagain)) {
                Snackbar.make(coordinatorLayout, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0647\u0627 \u06cc\u06a9\u0633\u0627\u0646 \u0646\u06cc\u0633\u062a", Snackbar.LENGTH_SHORT).show();
            } else if (mobileNumber.trim().length() < 11) {
                Snackbar.make(coordinatorLayout, "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a", Snackbar.LENGTH_SHORT).show();


            } else {

                String url = ApiUrls.REGISTER_URL;

                // The keys are the field names sent to the server; each value is the raw text from
                // its EditText.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("userlogin", username);
                params.put("userpassword", password);
                params.put("useremail", email);
                params.put("namefamily", namefamily);
                params.put("mobile", mobileNumber);

                JsonObjectRequest signUpRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                // Logs the full server response at error level on every reply.
                                Log.e("Response_ofSignUp: ", response.toString());

                                try {
                                    // "true" means success, while "repeatemail" and
                                    // "repeatusername" mark duplicates and any other value shows
                                    // the general failure message. A missing result throws and
                                    // lands in the catch, which shows that same message.
                                    String result = response.getString("result");
                                    if (result.equals("true")) {
                                        Toast.makeText(getApplicationContext(), "\u062b\u0628\u062a \u0646\u0627\u0645 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f", Toast.LENGTH_SHORT).show();

                                        // Inflated with no parent, since the dialog becomes its
                                        // parent when setView attaches it.
                                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        dialogView = inflater.inflate(R.layout.alert_dialog_signup_show, null);
                                        cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel_show_alert);

                                        dialogBuilder = new AlertDialog.Builder(SignUpActivity.this);

                                        // setView is applied after create and before show, so the
                                        // custom layout is in place when the dialog first draws.
                                        dialog = dialogBuilder.create();
                                        dialog.setView(dialogView);
                                        // Outside taps don't dismiss it; the only way out it
                                        // provides is cancelButton.
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();

                                        fontApplier = new YekanFontApplier();
                                        // The font is applied to the dialog's own view tree, which
                                        // the onCreate pass over the activity's content did not
                                        // reach.
                                        fontApplier.applyFont(getApplicationContext(), dialogView);

                                        progressBar.progressiveStop();


                                        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // finish does not destroy the activity at once, so
                                                // the dialog is still open when cancel closes it
                                                // right after.
                                                finish();
                                                dialog.cancel();
                                            }
                                        });

                                    } else if (result.equals("repeatemail")) {
                                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "\u0627\u06cc\u0645\u06cc\u0644 \u0642\u0628\u0644\u0627 \u062b\u0628\u062a \u0634\u062f\u0647 \u0627\u0633\u062a", Snackbar.LENGTH_SHORT);
                                        snackbar.setActionTextColor(Color.WHITE);
                                        snackbar.show();
                                        // Each branch stops the bar itself, since none of them
                                        // shares a common exit.
                                        progressBar.progressiveStop();


                                    } else if (result.equals("repeatusername")) {
                                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062a\u06a9\u0631\u0627\u0631\u06cc \u0627\u0633\u062a", Snackbar.LENGTH_SHORT);
                                        snackbar.setActionTextColor(Color.WHITE);
                                        snackbar.show();
                                        progressBar.progressiveStop();
                                    } else {
                                        result.equals(false);
                                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "\u062e\u0637\u0627 \u062f\u0631 \u062b\u0628\u062a \u0646\u0627\u0645", Snackbar.LENGTH_SHORT);
                                        snackbar.setActionTextColor(Color.WHITE);
                                        snackbar.show();
                                        progressBar.progressiveStop();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Snackbar.make(coordinatorLayout, "\u062e\u0637\u0627 \u062f\u0631 \u062b\u0628\u062a \u0646\u0627\u0645", Snackbar.LENGTH_SHORT).show();
                                    progressBar.progressiveStop();
                                }

                            }


                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley reports network and HTTP failures here; the response listener
                        // above is not called.
                        Log.d("ResponseError: ", error.toString());
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "\u062e\u0637\u0627 \u062f\u0631 \u062b\u0628\u062a \u0646\u0627\u0645", Snackbar.LENGTH_SHORT);
                        // Only this path paints the snackbar red, which tells a failed request
                        // apart from a refusal sent by the server.
                        snackbar.getView().setBackgroundColor(Color.RED);
                        snackbar.setActionTextColor(Color.WHITE);
                        snackbar.show();
                        progressBar.progressiveStop();

                    }
                });


                // The bar is made visible and started before the request is queued. Each response
                // branch above and the error listener call progressBar.progressiveStop().
                RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.progressiveStart();
                requestQueue.add(signUpRequest);

            }

        } else {
            Snackbar.make(coordinatorLayout, "\u062c\u0627\u06cc \u062e\u0627\u0644\u06cc \u0631\u0627 \u067e\u0631\u06a9\u0646\u06cc\u062f", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView and before onCreate touches progressBar or sets the click
     * listeners.
     */
    private void bindViews() {
        usernameEdit = (EditText) findViewById(R.id.edt_signUP_username);
        emailEdit = (EditText) findViewById(R.id.edt_signUp_email);
        passwordEdit = (EditText) findViewById(R.id.edt_signUp_password);
        passwordAgainEdit = (EditText) findViewById(R.id.edt_passwordagain);
        fullNameEdit = (EditText) findViewById(R.id.edt_signUp_fullname);
        mobileEdit = (EditText) findViewById(R.id.edt_signUp_Mobilenumber);
        signUpButton = (Button) findViewById(R.id.btn_signUp_aler);
        backText = (TextView) findViewById(R.id.txt_back_main1);
        progressBar = (SmoothProgressBar) findViewById(R.id.signUp_progress);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_signup);
        prefs = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bindViews();


        // The cast assumes the bar's indeterminate drawable is a SmoothProgressDrawable. Its
        // stroke width is reused so the coloured background drawable matches the width of the
        // bar's line.
        final int[] colors = getApplicationContext().getResources().getIntArray(R.array.pocket_background_colors);
        final Drawable drawable = progressBar.getIndeterminateDrawable();
        progressBar.setSmoothProgressDrawableBackgroundDrawable(
                SmoothProgressBarUtils.generateDrawableWithColors(colors, ((SmoothProgressDrawable) drawable).getStrokeWidth())
        );


        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The font is applied to every view under the content root, so every form field gets it.
        rootView = getWindow().findViewById(android.R.id.content);
        fontApplier = new YekanFontApplier();
        fontApplier.applyFont(getApplicationContext(), rootView);


        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The click only calls submitSignUp, and every check and message happens there.
                submitSignUp();


            }
        });


    }
}

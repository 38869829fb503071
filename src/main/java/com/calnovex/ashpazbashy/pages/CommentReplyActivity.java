/*
 * Displays the activity_comment_reply layout and nothing more; it keeps no state and sets no
 * listeners.
 */
package com.calnovex.ashpazbashy.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calnovex.ashpazbashy.R;

public class CommentReplyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
    }
}

/*
 * Sends the subject typed in one field to ListsActivity. The click handler reads the field's text
 * at click time and rejects an empty field with a toast. Otherwise it URL-encodes the text into an
 * "&subject=" query suffix and starts the list screen with the extras that screen reads: suffix,
 * JSON keys and title.
 */
package com.calnovex.ashpazbashy.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.pages.ListsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * "By subject" page of SearchActivity: one text field whose text is sent to ListsActivity as a
 * subject search.
 */
public class SearchFragment2 extends Fragment {

    EditText searchInput;
    Button searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search2, container, false);

        searchInput = (EditText) rootView.findViewById(R.id.edt_search_subject);
        searchButton = (Button) rootView.findViewById(R.id.btn_search_subject);

        // Set once per view creation; the handler holds no state between clicks.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As in SearchFragment, only a completely empty field is rejected.
                String txtSearch = searchInput.getText().toString();

                if (txtSearch.equals("")) {
                    // Nothing is started; the user stays on the page to type again.
                    Toast.makeText(getActivity().getApplicationContext(), "لطفا متنی را وارد نمایید", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // ListsActivity requests SERVICE_URL + "searchresult" + this suffix and
                        // reads the "searchresult" array of the answer.
                        Intent mIntent = new Intent(v.getContext(), ListsActivity.class);
                        // URLEncoder turns a space into "+" and each non-ASCII letter into %XX
                        // escapes of its UTF-8 bytes, e.g. "a b" becomes "&subject=a+b". So a
                        // field of only spaces passes the check and is sent as plus signs.
                        mIntent.putExtra("extraString", "&subject=" + URLEncoder.encode(txtSearch, "UTF-8"));
                        mIntent.putExtra("extraJsonOBJ1", "searchresult");
                        mIntent.putExtra("extraJsonOBJ2", "searchresult");
                        mIntent.putExtra("extraTitle", "جستجو");
                        v.getContext().startActivity(mIntent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return rootView;
    }
}

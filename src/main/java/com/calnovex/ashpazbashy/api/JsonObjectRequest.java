package com.calnovex.ashpazbashy.api;

import com.a.a.i;
import com.a.a.k;
import com.a.a.l;
import com.a.a.n;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a caller-supplied header map and hands each parsed JSON response to the listener given
 * at construction.
 */
public class JsonObjectRequest extends l<JSONObject>
{

    private n.b<JSONObject> listener;
    private Map<String, String> headers;


    public JsonObjectRequest(int method, String url, Map<String, String> headers, n.b<JSONObject> listener, n.a errorListener)
    {
        super(method, url, errorListener);

        this.listener = listener;
        // Kept by reference, so later changes the caller makes to the map show up in requests.
        this.headers = headers;
    }


    @Override
    protected n<JSONObject> a(i response)
    {
        // Encoding and JSON errors are caught here and returned as values; neither escapes this
        // method.
        try
        {
            String jsonString = new String(response.b, com.a.a.a.e.a(response.c));
            return n.a(new JSONObject(jsonString), com.a.a.a.e.a(response));
        }
        catch (UnsupportedEncodingException e)
        {
            return n.a(new k(e));
        }
        catch (JSONException je)
        {
            return n.a(new k(je));
        }
    }


    @Override
    protected void a(JSONObject response)
    {
        listener.a(response);
    }


    @Override
    protected Map<String, String> l()
    {
        // Returns the constructor's map as given, including null if null was passed.
        return headers;
    }
}

/*
 * Volley request that decodes a response body into a JSONObject for the success listener and
 * offers the caller's map as form parameters.
 */
package com.calnovex.ashpazbashy.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries the caller's parameter map and hands each parsed JSON response to the listener given
 * at construction.
 */
public class JsonObjectRequest extends Request<JSONObject>
{

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;


    public JsonObjectRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(method, url, errorListener);

        this.listener = listener;
        this.params = params;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            // The body bytes are decoded with the charset named in the response headers before
            // JSON parsing, and parseCacheHeaders builds the cache entry from those same headers.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            // Both failures become a ParseError, which Volley hands to the error listener instead
            // of the success listener.
            return Response.error(new ParseError(e));
        }
        catch (JSONException je)
        {
            return Response.error(new ParseError(je));
        }
    }


    @Override
    protected void deliverResponse(JSONObject response)
    {
        listener.onResponse(response);
    }


    @Override
    protected Map<String, String> getParams()
    {
        // Volley encodes this map as the form body for POST and PUT requests; a null map gives no
        // body.
        return params;
    }
}

/*
 * Posts requestBody as UTF-8 JSON and parses the reply text into a Boolean. parseNetworkResponse
 * runs on a Volley worker thread, and deliverResponse then hands the value to the listener.
 */
package com.ralvilix.truenorth.service;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Sends a JSON body and delivers the server's true/false answer. Any other answer is a
 * ParseError for the error listener.
 */
public class BooleanRequest extends Request<Boolean> {

    private final String requestBody;
    private final Response.Listener<Boolean> listener;

    public BooleanRequest(int method, String url, String requestBody, Response.Listener<Boolean> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response headers and trims whitespace, so a
            // body of " TRUE\n" becomes "TRUE".
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers)).trim();
            if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
                // Boolean.valueOf ignores case, so "TRUE" yields true; the response's cache
                // headers are kept for Volley's cache.
                return Response.success(Boolean.valueOf(text), HttpHeaderParser.parseCacheHeaders(response));
            }
            // Anything else, including an empty body, goes to the error listener with the received
            // text in the message.
            return Response.error(new ParseError(new IllegalArgumentException("Not a boolean: " + text)));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Boolean response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body means the request is sent without content.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}

package app.support;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/**
 * Overrides only the parsing step so the body is always decoded as UTF-8, whatever charset the
 * headers name.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Decodes a String network response as UTF-8 before we deliver it.
     *
     * @param response the raw buffered entity
     * @return the decoded response
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Cache headers from the response still control caching.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }
}

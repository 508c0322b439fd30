package b.a.a.t;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Request whose parsed result is a String handed to a single success listener; parsing is not
 * provided here and always throws.
 */
public class i extends Request<String> {
    private final Response.Listener<String> o;

    public i(int method, String url, Response.Listener<String> listener,
             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.o = listener;
    }

    public i(String url, Response.Listener<String> listener,
             Response.ErrorListener errorListener) {
        // Method code 0 is the default used when no method is given.
        this(0, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        this.o.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Any call fails with AbstractMethodError, so a response can never be parsed through this
        // class.
        throw new AbstractMethodError();
    }
}

/*
 * Acts as a single shared loader that fetches text, images and PDF files and reports every outcome
 * through a listener callback instead of a return value. Text goes through a Volley request queue
 * whose cache doubles as the offline fallback: when no network is available, fetchString answers
 * from the bytes cached under the same URL. Images go to the Universal Image Loader. PDF downloads
 * run on a background AsyncTask that streams the response into app-private storage named by the
 * PDF id, then checks the file length against the expected size. The single instance is built when
 * the class is first used, and the constructor takes its context from UiState's activity, so that
 * activity must already be set.
 */
package app.bookmark;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import app.callback.StringLoadListener;
import app.callback.ImageLoadListener;
import app.callback.DownloadListener;
import app.core.UiState;
import app.support.AppConfig;
import app.support.DeviceId;
import app.support.StringRequest;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and Caches all Content from internet or local storage<br/>
 * Provides callback mechanism to notify on completion
 */

public class ContentLoader {

    private static final Logger logger = LoggerFactory.getLogger("brieden.aycr");
    /**
     * Created eagerly during class initialisation, so the first call to getInstance runs the
     * constructor and depends on UiState already holding an activity.
     */
    private static final ContentLoader instance = new ContentLoader();
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by the GET and POST requests; its cache is also read directly by getCachedBytes for
     * offline loads.
     */
    private final RequestQueue requestQueue;


    /**
     * Carries a readable message to the listeners' error callbacks; as a non-static inner class,
     * each instance is tied to the loader.
     */
    public class LoadException extends Exception {
        LoadException(String message) {
            super(message);
        }
    }

    /**
     * Taking the application context keeps the queue and the image loader from holding a reference
     * to the current activity.
     */
    private ContentLoader() {
        requestQueue = Volley.newRequestQueue(UiState.getInstance().getActivity().getApplicationContext());
        // the loader is a single instance, so the image loader is set up once, at the app's start
        imageLoader.init(ImageLoaderConfiguration.createDefault(UiState.getInstance().getActivity().getApplicationContext()));
    }

    /**
     * Maps the library's callbacks onto the listener: completion delivers the bitmap, failure
     * calls the error callback, start is ignored, and cancellation starts the same load again with
     * the same listener.
     */
    private void loadImage(final String url, final ImageLoadListener listener) {

        if (logger.isInfoEnabled()) {
            logger.info("Current Image url: " + url);
        }
        imageLoader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (logger.isErrorEnabled()) {
                    logger.error("Error Loading Image with url: " + url + " and Reason:" + failReason);
                }
                // Passes null rather than a LoadException, so error handlers must accept a null
                // argument for image failures.
                listener.didFinishedWithError(null);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                logger.info("Canceled Loading restarting to load from cache");
                // Starts a fresh load for the URI the library reports, with the same listener, so
                // callers see only completion or failure, never cancellation.
                loadImage(imageUri, listener);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.didFinishLoadingImage(loadedImage);
            }
        });

    }

    /**
     * A new task is created per call because an AsyncTask instance can be executed only once; the
     * request object bundles URL and listener into the task's single parameter.
     */
    private void startDownload(final String url, final DownloadListener listener) {
        new PdfDownloadTask().execute(new DownloadRequest(listener, url));
    }

    /**
     * Online, the result arrives later through Volley's response delivery (the main thread by
     * default). Offline, the listener is called synchronously before this method returns.
     */
    private void fetchString(final String url, final StringLoadListener listener) {

        //if Network Available load from Network else Load from Cache
        if (UiState.getInstance().isNetworkAvailable()) {
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(final String data) {
                    listener.didFinishLoadingString(data);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The message names the URL, which for these GET requests is the full request
                    // address.
                    listener.didFinishedWithError(new LoadException("Error loading String from server: " + url + " volleyError: " + volleyError.getMessage()));
                }
            };

            StringRequest request = new StringRequest(url, responseListener, errorListener);
            requestQueue.add(request);
        } else {
            // Looks up the cache entry under the same URL, so only responses the queue cached from
            // earlier online requests are available. Example: a magazine list fetched once online
            // can be shown offline later, while a never-fetched division list yields "no
            // connection".
            byte[] cachedData = getInstance().getCachedBytes(url);
            if (cachedData == null) {
                listener.didFinishedWithError(new LoadException("no connection"));
            } else {
                // Cached bytes are decoded as UTF-8, whatever charset the server originally sent.
                String data = new String(cachedData, StandardCharsets.UTF_8);
                listener.didFinishLoadingString(data);
            }
        }
    }


    /**
     * Returns the raw cached body, or null when nothing is cached; the entry's expiry is not
     * checked, so a stale entry is still returned.
     */
    private byte[] getCachedBytes(String url) {

        final Cache.Entry entry = requestQueue.getCache()
                .get(url);

        return (entry != null) ? entry.data : null;
    }

    public static ContentLoader getInstance() {
        return instance;
    }

    public void fetchAdvantages(StringLoadListener listener) {
        fetchString(AppConfig.advantagesUrl, listener);
    }

    public void fetchMagazineList(StringLoadListener listener) {
        fetchString(AppConfig.magazineListUrl, listener);
    }

    /**
     * The image name is substituted into the configured URL template via String.format.
     */
    public void loadCoverImage(final String imageName, final ImageLoadListener listener) {
        loadImage(String.format(AppConfig.coverImageUrl, imageName), listener);
    }

    public void fetchMagazineDivisionList(final String fileName, final StringLoadListener listener) {
        fetchString(String.format(AppConfig.magazineDivisionListUrl, fileName), listener);
    }

    /**
     * The template receives, in order, the PDF id, the session and the device id.
     */
    public void downloadMagazine(final String session, final DownloadListener listener) {
        startDownload(String.format(AppConfig.downloadPdfUrl, listener.getPdfId(), session, DeviceId.getDeviceId()), listener);
    }


    /**
     * Logs in with a form POST. Username and password are URL-encoded for the body; if encoding
     * fails they stay empty strings and the request is still sent.
     */
    public void login(String username, String password, StringLoadListener listener) {
        String encodedUser = "";
        String encodedPassword = "";
        try {
            encodedUser = URLEncoder.encode(username, "utf-8");
            encodedPassword = URLEncoder.encode(password, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("Error encoding url", e);
        }
        URI uri = null;
        try {
            // A malformed login URL, or a query that cannot form a URI, leaves uri null; then no
            // request is sent and the listener is never called.
            URL url = new URL(AppConfig.loginUrl);

            // only built to check that the login URL can be encoded
            uri = new URI(url.getProtocol(), null, url.getHost(), "https".equals(url.getProtocol()) ? 443 : 80, url.getPath(), String.format(url.getQuery(), username, password, DeviceId.getDeviceId()), null);
        } catch (URISyntaxException | MalformedURLException e) {
            logger.error("Error encoding url", e);
        }

        if (uri != null) {
            // The query part is sent as the POST body, so the password is in no URL, cache key or
            // error message.
            String[] urlAndQuery = AppConfig.loginUrl.split("\\?", 2);
            postString(urlAndQuery[0], String.format(urlAndQuery[1], encodedUser, encodedPassword, DeviceId.getDeviceId()), listener);
        }
    }

    /**
     * Unlike fetchString, this has no offline fallback: without a network, the error listener
     * receives the Volley failure.
     */
    private void postString(final String url, final String body, final StringLoadListener listener) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String data) {
                listener.didFinishLoadingString(data);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.didFinishedWithError(new LoadException("Error loading String from server: " + url + " volleyError: " + volleyError.getMessage()));
            }
        };

        // Overrides getBody and getBodyContentType so that Volley sends the encoded form as the
        // request body.
        requestQueue.add(new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        });
    }

    /**
     * Pairs the URL with its listener so both fit into the task's single execute parameter.
     */
    private class DownloadRequest {
        private String url;
        private DownloadListener listener;

        private DownloadRequest(DownloadListener listener, String url) {
            this.listener = listener;
            this.url = url;
        }

        private String getUrl() {
            return url;
        }

        private DownloadListener getListener() {
            return listener;
        }
    }

    /**
     * Runs the HTTP GET off the main thread. Progress and the final result come back on the main
     * thread through onProgressUpdate and onPostExecute, which forward them to the stored
     * listener.
     */
    private class PdfDownloadTask extends AsyncTask<DownloadRequest, Integer, Boolean> {

        /**
         * Set at the start of doInBackground and read by the main-thread callbacks afterwards.
         */
        DownloadListener listener;


        @Override
        protected Boolean doInBackground(DownloadRequest... params) {
            // Stays false, so every path that exits through a caught exception reports failure.
            Boolean result = false;
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(params[0].getUrl());


            HttpResponse httpResponse;
            listener = params[0].getListener();
            try {
                httpResponse = httpClient.execute(get);
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                BufferedOutputStream bos = null;
                int BUFFER_SIZE = 1024 * 7;
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead = -1;
                // The target file is named by the PDF id in the app's private files directory; an
                // existing file with that name is overwritten.
                File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(listener.getPdfId()));

                // Any status other than 200 counts as failure and leaves the file untouched.
                if (statusCode == HttpStatus.SC_OK) {

                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        // closes both streams after reading; the finally block closes the file again
                        try (BufferedOutputStream out = bos; InputStream in = httpResponse.getEntity().getContent()) {
                            int current = 0;
                            while ((bytesRead = in.read(buffer)) != -1) {
                                bos.write(buffer, 0, bytesRead);
                                current += bytesRead;

                                // Publishes the running byte total, not a percentage;
                                // onProgressUpdate converts it. It is called after every chunk of
                                // up to 7168 bytes.
                                publishProgress(current);
                            }
                            bos.flush();
                        }
                    } catch (FileNotFoundException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Error writing pdf to File" + listener.getPdfId());
                        }
                        // Returning from inside the try still runs both finally blocks, which
                        // close the stream and shut down the client.
                        return false;
                    } catch (IOException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Error writing pdf to File" + listener.getPdfId());
                        }
                        return false;
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                if (logger.isErrorEnabled()) {
                                    logger.error("Error closing stream " + listener.getPdfId());
                                }
                            }
                        }
                    }

                    if (logger.isInfoEnabled()) {
                        logger.info("response data size: " + file.length());
                        logger.info("magazine data size: " + listener.getFileSize());
                    }

                    // Success is judged only by size: the file must be at least the listener's
                    // expected size. Example: with 500000 bytes expected and 499000 written, the
                    // result is false and onPostExecute deletes the short file.
                    if (file.length() < listener.getFileSize()) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (logger.isErrorEnabled()) {
                        logger.error("Error writing pdf to File" + listener.getPdfId());
                    }
                    return false;
                }

            } catch (ClientProtocolException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("Error writing pdf to File" + listener.getPdfId());
                }
                e.printStackTrace();
            } catch (IOException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("Error writing pdf to File" + listener.getPdfId());
                }
                e.printStackTrace();
            } finally {
                // Releases the client's connections on every exit path, including the early
                // returns above.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Unboxing is safe here because doInBackground returns only true or false, never null.
            if (result) {
                listener.didFinishDownload(UiState.getInstance().getActivity().getFileStreamPath("" + listener.getPdfId()).getAbsolutePath());
            } else {
                listener.didFinishedWithError(new LoadException("Error while downloading"));
                File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(listener.getPdfId()));
                // The error is reported first; the file is then deleted only if it is shorter than
                // expected, so after a non-200 response an earlier complete file stays in place.
                if (file.exists() && (file.length() < listener.getFileSize())) {
                    if (!file.delete()) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Error while downloading pdf, could not remove broken file");
                        }
                    } else {
                        if (logger.isWarnEnabled()) {
                            logger.warn("Error while downloading pdf, did remove broken file");
                        }
                    }
                }
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            // Converts bytes so far into a truncated whole percentage. Example: 3584 of 7168 bytes
            // gives 0.5 × 100 = 50. Past the expected size it exceeds 100; with an expected size
            // of 0, float division gives Infinity and the cast yields Integer.MAX_VALUE.
            int value = (int) (((float) progress[0] / listener.getFileSize()) * 100);
            if (logger.isDebugEnabled()) {
                logger.debug("On Progress Update Called, percent: " + value);
                logger.debug("Current size: " + progress[0]);
                logger.debug("Complete size: " + listener.getFileSize());
            }
            listener.didUpdateProgress(value, listener.getPdfId());
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after cancellation; it reports failure and removes a short
            // file just as onPostExecute does.
            listener.didFinishedWithError(new LoadException("Error while downloading"));
            File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(listener.getPdfId()));
            if (file.exists() && (file.length() < listener.getFileSize())) {
                if (!file.delete()) {
                    if (logger.isErrorEnabled()) {
                        logger.error("Error while downloading pdf, could not remove broken file");
                    }
                } else {
                    if (logger.isWarnEnabled()) {
                        logger.warn("Error while downloading pdf, did remove broken file");
                    }
                }
            }
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            // Overload that receives the background result on cancellation; it repeats the same
            // report-and-cleanup steps before passing on to the superclass.
            listener.didFinishedWithError(new LoadException("Error while downloading"));

            File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(listener.getPdfId()));
            if (file.exists() && (file.length() < listener.getFileSize())) {
                if (!file.delete()) {
                    if (logger.isErrorEnabled()) {
                        logger.error("Error while downloading pdf, could not remove broken file");
                    }
                } else {
                    if (logger.isErrorEnabled()) {
                        logger.warn("Error while downloading pdf, did remove broken file");
                    }
                }
            }
            super.onCancelled(aBoolean);
        }
    }
}

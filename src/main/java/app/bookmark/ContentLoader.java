package app.bookmark;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import app.callback.BookmarkListener;
import app.callback.ImageLoadListener;
import app.callback.ViewerView;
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
    private static final ContentLoader instance = new ContentLoader();
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private final RequestQueue requestQueue;


    public class LoadException extends Exception {
        LoadException(String message) {
            super(message);
        }
    }

    private ContentLoader() {
        requestQueue = Volley.newRequestQueue(UiState.getInstance().getActivity().getApplicationContext());
        // the loader is a single instance, so the image loader is set up once, at the app's start
        imageLoader.init(ImageLoaderConfiguration.createDefault(UiState.getInstance().getActivity().getApplicationContext()));
    }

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
                listener.didFinishedWithError(null);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                logger.info("Canceled Loading restarting to load from cache");
                loadImage(imageUri, listener);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.didFinishLoadingImage(loadedImage);
            }
        });

    }

    private void startDownload(final String url, final ViewerView magazine) {
        new PdfDownloadTask().execute(new DownloadRequest(magazine, url));
    }

    private void fetchString(final String url, final BookmarkListener listener) {

        //if Network Available load from Network else Load from Cache
        if (UiState.getInstance().isNetworkAvailable()) {
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(final String data) {
                    listener.showTitle(data);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    listener.addBookmark(new LoadException("Error loading String from server: " + url + " volleyError: " + volleyError.getMessage()));
                }
            };

            StringRequest request = new StringRequest(url, responseListener, errorListener);
            requestQueue.add(request);
        } else {
            byte[] cachedData = getInstance().getCachedBytes(url);
            if (cachedData == null) {
                listener.addBookmark(new LoadException("no connection"));
            } else {
                String data = new String(cachedData, StandardCharsets.UTF_8);
                listener.showTitle(data);
            }
        }
    }


    private byte[] getCachedBytes(String url) {

        final Cache.Entry entry = requestQueue.getCache()
                .get(url);

        return (entry != null) ? entry.data : null;
    }

    public static ContentLoader getInstance() {
        return instance;
    }

    public void fetchMagazineList(BookmarkListener listener) {
        fetchString(AppConfig.advantagesUrl, listener);
    }

    public void fetchLoginStatus(BookmarkListener listener) {
        fetchString(AppConfig.magazineListUrl, listener);
    }

    public void loadPageImage(final String page, final ImageLoadListener listener) {
        loadImage(String.format(AppConfig.coverImageUrl, page), listener);
    }

    public void fetchResource(final String url, final BookmarkListener listener) {
        fetchString(String.format(AppConfig.magazineDivisionListUrl, url), listener);
    }

    public void downloadMagazine(final String resourceId, final ViewerView magazine) {
        startDownload(String.format(AppConfig.downloadPdfUrl, magazine.getPageCount(), resourceId, DeviceId.getDeviceId()), magazine);
    }


    public void login(String username, String password, BookmarkListener listener) {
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

    private void postString(final String url, final String body, final BookmarkListener listener) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String data) {
                listener.showTitle(data);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.addBookmark(new LoadException("Error loading String from server: " + url + " volleyError: " + volleyError.getMessage()));
            }
        };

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

    private class DownloadRequest {
        private String url;
        private ViewerView magazine;

        private DownloadRequest(ViewerView magazine, String url) {
            this.magazine = magazine;
            this.url = url;
        }

        private String getUrl() {
            return url;
        }

        private ViewerView getMagazine() {
            return magazine;
        }
    }

    private class PdfDownloadTask extends AsyncTask<DownloadRequest, Integer, Boolean> {

        ViewerView magazine;


        @Override
        protected Boolean doInBackground(DownloadRequest... params) {
            Boolean result = false;
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(params[0].getUrl());


            HttpResponse httpResponse;
            magazine = params[0].getMagazine();
            try {
                httpResponse = httpClient.execute(get);
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                InputStream is;
                BufferedOutputStream bos = null;
                int BUFFER_SIZE = 1024 * 7;
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead = -1;
                File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(magazine.getPageCount()));

                if (statusCode == 200) {

                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        // closes both streams after reading; the finally block closes the file again
                        try (BufferedOutputStream out = bos; InputStream in = httpResponse.getEntity().getContent()) {
                            is = in;
                            int current = 0;
                            while ((bytesRead = is.read(buffer)) != -1) {
                                bos.write(buffer, 0, bytesRead);
                                current += bytesRead;

                                publishProgress(current);
                            }
                            bos.flush();
                        }
                    } catch (FileNotFoundException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Error writing pdf to File" + magazine.getPageCount());
                        }
                        return false;
                    } catch (IOException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Error writing pdf to File" + magazine.getPageCount());
                        }
                        return false;
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                if (logger.isErrorEnabled()) {
                                    logger.error("Error closing stream " + magazine.getPageCount());
                                }
                            }
                        }
                    }

                    if (logger.isInfoEnabled()) {
                        logger.info("response data size: " + file.length());
                        logger.info("magazine data size: " + magazine.getCurrentPage());
                    }

                    if (file.length() < magazine.getCurrentPage()) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (logger.isErrorEnabled()) {
                        logger.error("Error writing pdf to File" + magazine.getPageCount());
                    }
                    return false;
                }

            } catch (ClientProtocolException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("Error writing pdf to File" + magazine.getPageCount());
                }
                e.printStackTrace();
            } catch (IOException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("Error writing pdf to File" + magazine.getPageCount());
                }
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                magazine.showMessage(UiState.getInstance().getActivity().getFileStreamPath("" + magazine.getPageCount()).getAbsolutePath());
            } else {
                magazine.showBookmark(new LoadException("Error while downloading"));
                File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(magazine.getPageCount()));
                if (file.exists() && (file.length() < magazine.getCurrentPage())) {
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

            int value = (int) (((float) progress[0] / magazine.getCurrentPage()) * 100);
            if (logger.isDebugEnabled()) {
                logger.debug("On Progress Update Called, percent: " + value);
                logger.debug("Current size: " + progress[0]);
                logger.debug("Complete size: " + magazine.getCurrentPage());
            }
            magazine.onPageScrolled(value, magazine.getPageCount());
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onCancelled() {
            magazine.showBookmark(new LoadException("Error while downloading"));
            File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(magazine.getPageCount()));
            if (file.exists() && (file.length() < magazine.getCurrentPage())) {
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
            magazine.showBookmark(new LoadException("Error while downloading"));

            File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(magazine.getPageCount()));
            if (file.exists() && (file.length() < magazine.getCurrentPage())) {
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

package com.mivoza.aycr.android.ui.customized;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.bookmark.ContentLoader;
import app.callback.ImageLoadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**This is a our custom ImageView.
 * It will load the image with its name.
 */
public class ImageView extends RelativeLayout implements ImageLoadListener
{
    private final static Logger LOG =  LoggerFactory.getLogger("brieden.aycr");
    private android.widget.ImageView mImageView;
    private ProgressBar mProgressBar;
    private String mImageName;
    private int mWidth;
    private int mHeight;
    private Context mContext;
    private Bitmap mBitmap;
    private boolean mWasInitialised = false;
    private final Handler mHandler = new Handler();

    /**
     * Constructor.
     * @param context Context to initialize the view
     */
    public ImageView(Context context)
    {
        super(context);
        mContext = context;
    }

    /**
     * Constructor.
     * @param context Context to initialize the view and attrs to be set
     */
    public ImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }
    /**
     * Constructor.
     * @param context Context to initialize the view, attrs and defStyle to be set.
     */
    public ImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Creates the progress bar and the image view once.
     * @param width Width of the image
     * @param height Height of the image
     */
    private void doInitialise(int width, int height)
    {
        // Guards against adding the progress bar and image view twice.
        if (!mWasInitialised)
        {
            mWasInitialised = true;

            // LinearLayout parameters are set on this view itself, which assumes its parent is a
            // LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            setLayoutParams(params);

            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
            android.widget.RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            mProgressBar.setLayoutParams(params2);
            mProgressBar.setVisibility(VISIBLE);
            addView(mProgressBar);

            mImageView = new android.widget.ImageView(mContext);
            android.widget.RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImageView.setLayoutParams(params1);
            addView(mImageView);
        }
    }

    /**
     * generate Image if the mBitmap ishere .
     */
    private void setup()
    {
        // Must only run after doInitialise, because mProgressBar and mImageView are created there.
        mProgressBar.setVisibility(INVISIBLE);
        mImageView.setVisibility(VISIBLE);
        mImageView.setImageBitmap(mBitmap);
    }

    /**
     * start load the image .
     */
    private final Runnable loadImageRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The answer is only shown while this view still wants the image it asked for.
            final String imageName = mImageName;
            ContentLoader.getInstance().loadCoverImage(imageName, new ImageLoadListener()
            {
                @Override
                public void didFinishLoadingImage(Bitmap bm)
                {
                    if (imageName.equals(mImageName))
                    {
                        ImageView.this.didFinishLoadingImage(bm);
                    }
                }

                @Override
                public void didFinishedWithError(Exception e)
                {
                    if (imageName.equals(mImageName))
                    {
                        ImageView.this.didFinishedWithError(e);
                    }
                }
            });
        }

    };

    /**
     * Callback method to be invoked when image loading is finished.
     * @param bm Bitmap for the loaded image
     */
    @Override
    public void didFinishLoadingImage(Bitmap bm)
    {
        mBitmap = bm;
        // A null bitmap leaves the progress bar spinning; only errors switch to the empty state.
        if (mBitmap != null)
        {

            setup();

        }
    }

    /**
     * Callback used to indicate an error occurred while loading.
     * @param e Exception which is raised during loading
     */
    @Override
    public void didFinishedWithError(Exception e)
    {
        LOG.error("Error loading image", e);
        // Uses the size from the last request, since the error callback carries no size.
        setNoImage(mWidth, mHeight);
    }

    /**get current image view.
    */
    public android.widget.ImageView getImageView()
    {
        return mImageView;
    }

    /**
     * draw image to image view .
     * @param imageName String image name
     * @param width width of the image view
     * @param height height of the image view
     */
    public void setImageWithName(String imageName, int width, int height)
    {
        // The width and height of the first call fix the layout size; later sizes only update
        // mWidth and mHeight.
        if (!mWasInitialised)
        {
            doInitialise(width, height);
        }
        // don't load the same image twice
        if (mImageName == null || !mImageName.equals(imageName))
        {

            mWidth = width;
            mHeight = height;
            mImageView.setImageBitmap(null);
            mImageView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(VISIBLE);

            mImageName = imageName;

            // Loading is debounced: each new name cancels the pending load and waits 500 ms, so
            // fast scrolling only loads the last requested image.
            mHandler.removeCallbacks(loadImageRunnable);
            mHandler.postDelayed(loadImageRunnable, 500L);
        }
    }
    /**
     * draw no available image to image view .
     * @param width width of the image view
     * @param height height of the image view
     */
    public void setNoImage(int width, int height)
    {
        if (!mWasInitialised)
        {
            doInitialise(width, height);
        }
        mWidth = width;
        mHeight = height;
        // The two-argument getColor with a theme exists only from Android M onward; older versions
        // use the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mImageView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white, null));
        }
        else
        {
            mImageView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        }
        // the white placeholder shows, with no earlier image on it; a later call with that
        // image's name loads it again
        mImageName = null;
        mImageView.setImageBitmap(null);
        mImageView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(INVISIBLE);

    }

}

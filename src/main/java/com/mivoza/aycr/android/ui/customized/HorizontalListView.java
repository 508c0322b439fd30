package com.mivoza.aycr.android.ui.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.callback.SimpleLoadListener;
import app.support.AppConfig;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a custom view to generate a horizontal list view .
 */
public class HorizontalListView extends HorizontalScrollView implements View.OnTouchListener
{
    private final static Logger LOG = LoggerFactory.getLogger("brieden.aycr");

    private Adapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private SimpleLoadListener mDidFinishLoadingListener;
    private LinearLayout mLinearLayout;
    private List<View> mViewList;

    private int mWidth;
    private int mHeight;
    private int mCurrentItem;

    private long mStartClickEventTime = 0;
    private float mStartPosition = 0f;


    /**
     * Constructor with context.
     * @param context to initialize the view
     */
    public HorizontalListView(Context context)
    {
        super(context);
    }
    /**
     * Controls the item, which should be considered as clicked on .
     * @param touchX int x location in touch Event .
     */
    private int calculateItemClicked(float touchX)
    {
        if (LOG.isInfoEnabled())
            LOG.info("Touch position: " + touchX);
        // Assumes every item has the width of the first one; for example, scrollX 500, touchX 120
        // and width 300 give item 2. mWidth is 0 until the first layout pass, so float division
        // then yields infinity, cast to Integer.MAX_VALUE and clamped by the caller.
        return (int) ((getScrollX() + touchX) / mWidth);
    }

    /**
     * Controls the amount of distance, the list view should be scrolled.
     * @param itemNumber int number of item .
     */
    private float calculateItemPosition(int itemNumber)
    {
        // Returns the left edge of the item in list coordinates; item 3 with width 300 starts at
        // 900.
        return itemNumber * mWidth;
    }

    /**
     * Initializes the data of the custom view.
     */
    private void doInitialise()
    {
        // Builds a fresh inner layout on each call, so setAdapter is expected to be called only
        // once per view.
        setHorizontalScrollBarEnabled(false);

        mViewList = new LinkedList<>();
        mLinearLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(params);
        addView(mLinearLayout);

        this.setOnTouchListener(this);
        // With an empty adapter nothing is added and the finish listener is never called.
        if (mAdapter.getCount() > 0)
        {
            final View firstView = mAdapter.getView(0, null, mLinearLayout);
            mLinearLayout.addView(firstView);
            mViewList.add(0, firstView);

            /**
             * add layout listener, when layout is completely loaded get width and height and continue initialisation of views .
             */
            ViewTreeObserver vto = firstView.getViewTreeObserver();
            if (vto.isAlive())
            {
                // The remaining items are added only after the first one has been laid out,
                // because its measured width is the item width used by all position calculations.
                vto.addOnGlobalLayoutListener(
                                                 new ViewTreeObserver.OnGlobalLayoutListener()
                                                 {
                                                     @Override
                                                     public void onGlobalLayout()
                                                     {
                                                         // Removed at once so the items are not added again
                                                         // on later layout passes.
                                                         firstView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                         mWidth = firstView.getWidth();
                                                         mHeight = firstView.getHeight();
                                                         mCurrentItem = 0;
                                                         // mCurrentItem starts at 0 for the already added
                                                         // first view; each pass adds the next index until
                                                         // the adapter count is reached, so every item from 1
                                                         // on is added exactly once.
                                                         for (int i = 0; i < mAdapter.getCount(); i++)
                                                         {
                                                             mCurrentItem++;
                                                             if (mAdapter.getCount() > mCurrentItem)
                                                             {
                                                                 View view = mAdapter.getView(mCurrentItem, null, mLinearLayout);
                                                                 mLinearLayout.addView(view);
                                                                 mViewList.add(view);
                                                             }
                                                             else
                                                                 break;
                                                         }
                                                         if (mDidFinishLoadingListener != null)
                                                         {
                                                             mDidFinishLoadingListener.didFinishLoading();
                                                         }
                                                     }
                                                 }
                                             );
            }
        }
    }

    /**
     * Meant to highlight one item; the item views are currently left unchanged.
     *@param position the position of the item to be highlighted.
     */
    public void highlightItem(int position)
    {
        if (mViewList != null)
        {
            // Positions at or beyond the list size are ignored.
            if (mViewList.size() > position)
            {
                for (View v : mViewList)
                {
                }
            }
        }
    }

    /**
     * Checks whether the item at the given position lies within the visible screen width.
     * @param position position of the item to be checked.
     */
    public boolean isVisible(int position)
    {
        float itemLeftX = calculateItemPosition(position);
        // True when the item's left edge lies between the current scroll offset and that offset
        // plus the screen width.
        if (getScrollX() + AppConfig.screenWidth >= itemLeftX && getScrollX() <= itemLeftX)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Detects short taps and reports them as item clicks.
     *@param motionEvent the touch event of the list view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        {
            mStartPosition = motionEvent.getX();
            mStartClickEventTime = System.currentTimeMillis();
        }
            break;
        case MotionEvent.ACTION_UP:
        {
            // A tap counts as a click only if there are items, it lasts under 150 ms and moves less
            // than 25 pixels horizontally; longer or wider gestures fall through so the scroll view
            // can scroll.
            if (mOnItemClickListener != null && !mViewList.isEmpty() && (System.currentTimeMillis() - mStartClickEventTime) < 150 && Math.abs(motionEvent.getX() - mStartPosition) < 25f)
            {
                int position = calculateItemClicked(motionEvent.getX());
                // Clamps the computed index into the list, since a tap past the last item or a
                // stale width can give an out-of-range value.
                if (position >= mViewList.size())
                {
                    position = mViewList.size() - 1;
                }
                else if (position < 0)
                {
                    position = 0;
                }
                // No AdapterView exists here, so null is passed and the position also serves as
                // the id.
                mOnItemClickListener.onItemClick(null, mViewList.get(position), position, position);
                return true;
            }
        }
            break;
        }
        // Returning false lets HorizontalScrollView handle drags and flings.
        return false;
    }

    /**
     * Controls the list view is scrolled to the current position.
     * @param position int position of the item to be checked.
     */
    public void scrollTo(int position)
    {
        final float scrollPosition;

        float itemPosition = calculateItemPosition(position);
        // When the item lies to the right, scroll so it ends at the right screen edge with 5
        // pixels spare; otherwise align its left edge with the left edge of the screen.
        if (itemPosition > getScrollX())
            scrollPosition = itemPosition - (AppConfig.screenWidth - mWidth - 5);
        else
            scrollPosition = itemPosition;
        // Posted so the scroll runs after any pending layout has finished.
        post(new Runnable()
                 {
                     @Override
                     public void run()
                     {
                         smoothScrollTo((int) scrollPosition, 0);

                     }
                 }
            );
    }

    /**
     * call to set up an Adapter to the list view.
     * @param adapter Adapter which to be set for the list view.
     */
    public void setAdapter (Adapter adapter)
    {
        mAdapter = adapter;
        doInitialise();
    }

    /**
     * Sets the listener to know when the view is finished loading.
     * @param listener which contains the didFinishlLoading method.
     */
    public void setDidFinishLoadingListener (SimpleLoadListener listener)
    {
        mDidFinishLoadingListener = listener;
    }

    /**
     * Add an item clicked listener.
     * @param onItemClickListener OnItemClickListener which set for the list view.
     */
    public void setOnItemClickListener (AdapterView.OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Constructor to set the data of custom view
     * @param context to initialize the view
     * @param attrs attrs to be set
     */
    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    /**
     * Constructor to set the defStyle
     * @param context to initialize the view
     * @param attrs attrs to be set
     * @param defStyle defStyle to be set
     */
    public HorizontalListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }



}

package com.mivoza.aycr.android.ui.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.AppConfig;

import com.mivoza.aycr.android.R;

/**
 * This is a custom view for offer button .
 */
public class OfferButtonView extends RelativeLayout
{
    private android.widget.ImageView mOfferPriceImageView;
    private TextView mLowerRightTextView;
    private TextView mBottomTextView;
    private TextView mUpperLeftTextView;
    private TextView mInfoTextView;
    private android.widget.ImageView mOfferPriceImageViewRight;
    private final Context mContext;

    /**
     * Constructor.
     * @param context Context to initialize the view
     */
    public OfferButtonView(Context context)
    {
        super(context);
        mContext = context;
        doLayout();
    }
    /**
     * Constructor.
     * @param context Context to initialize the view and attrs to be set
     */
    public OfferButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        doLayout();
    }
    /**
     * Constructor.
     * @param context Context to initialize the view, attrs and defstyle to be set
     */
    public OfferButtonView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        doLayout();
    }

    /**
     * draw the layout.
     */
    private void doLayout()
    {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = R.layout.view_offer_button;

        // The phone layout is chosen on small screens that are not large; otherwise the default
        // layout is used.
        if (!AppConfig.isLargeScreen && AppConfig.isSmallScreen)
        {
            layoutId = R.layout.view_offer_button_phone;
        }

        layoutInflater.inflate(layoutId, this, true);

        mOfferPriceImageView = findViewById(R.id.offer_price_image_view);
        mOfferPriceImageViewRight = findViewById(R.id.offer_price_right_image_view);
        mUpperLeftTextView = findViewById(R.id.offer_upper_left_text_view);
        mLowerRightTextView = findViewById(R.id.offer_lower_right_text_view);
        mBottomTextView = findViewById(R.id.offer_bottom_text_view);
        mInfoTextView = findViewById(R.id.offer_info_text_view);

    }

    /**
     * Set the Text at bottom Position for the offer button.
     * @param stringId Integer the String ID which should be displayed.
     */
    public void setBottomText(int stringId)
    {
        mBottomTextView.setText(getResources().getString(stringId));
    }

    /**
     * Set the Text at lower Right Position for the offer button.
     * @param stringId Integer the String ID which should be displayed.
     */
    public void setLowerRightText(int stringId)
    {
        mLowerRightTextView.setText(getResources().getString(stringId));
    }

    /**
     * Set the info text, if the layout contains an info text view.
     * @param stringId Integer the String ID which should be displayed.
     */
    public void setOfferInfoTextViewText(int stringId)
    {
        // The info text view exists only in some layouts, so it can be null.
        if (mInfoTextView != null)
        {
            // Unlike the other setters, this passes the resource ID directly to setText.
            mInfoTextView.setText(stringId);
        }
    }

    /**
     * Set the price image of the offer button.
     * @param drawableId Integer the drawableId of the ImageView for offer button.
     */
    public void setOfferPriceImage(int drawableId)
    {
        mOfferPriceImageView.setImageResource(drawableId);
    }
    /**
     * Set the price image on the right side of the offer button.
     * @param drawableId Integer the drawableId of the ImageView for offer button.
     */
    public void setOfferPriceImageRight(int drawableId)
    {
        mOfferPriceImageViewRight.setImageResource(drawableId);
    }

    /**
     * Set the Text at upper left position for the offer button.
     * @param stringId Integer the String ID which should be displayed.
     */
    public void setUpperLeftText(int stringId)
    {
        mUpperLeftTextView.setText(getResources().getString(stringId));
    }

}

/*
 * Builds one form row from its argument Bundle. A row has main text, optional support text, an
 * optional icon on the left or right, and an optional arrow. Every factory method funnels into
 * buildArguments, which writes all thirteen values under fixed keys. onAttach keeps the host as an
 * IndexListener when it implements that interface. onFragmentViewReady reads the arguments back
 * and configures the views. A tap on a row with a non-negative clickId reports that id to the
 * listener.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.IndexListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.image.ImageCache;
import com.talvolia.image.ImageLoader2;
import com.talvolia.image.download.ImageDownloadListener;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

/**
 * Fragment used to show same type rows in forms
 */
public class TextRowFragment extends BaseFragment {

    //region Variables
    private IndexListener listener = null;
    //endregion

    //region Constructors
    private static TextRowFragment buildArguments(int clickId, String textMain, boolean showMainInBold, int textMainColorId, boolean iconUseUrl, String iconUrl, int iconDrawable, int trImageHeight, int trImageWidth, String textSupport, int textSupportColorId, boolean hasArrow, boolean iconDrawableLeft) {

        // Height and width are stored as dimension resource ids, not pixel values;
        // onFragmentViewReady resolves them through getDimension. The color arguments are color
        // resource ids in the same way.
        TextRowFragment fragment = new TextRowFragment();
        Bundle args = new Bundle();
        args.putInt("keyClickId", clickId);
        args.putString("textMain", textMain);
        args.putBoolean("showInBold", showMainInBold);
        args.putInt("textMainColorId", textMainColorId);
        args.putInt("iconDrawableId", iconDrawable);
        args.putBoolean("iconDrawableLeft", iconDrawableLeft);
        args.putInt("imageHeightId", trImageHeight);
        args.putInt("imageWidthId", trImageWidth);
        args.putString("textSupport", textSupport);
        args.putInt("textSupportColorId", textSupportColorId);
        args.putBoolean("hasArrow", hasArrow);
        args.putBoolean("iconUseUrl", iconUseUrl);
        args.putString("iconUrl", iconUrl);
        fragment.setArguments(args);
        return fragment;

    }

    public static TextRowFragment newInstance(int clickId, String textMain, int iconDrawable, int trImageHeight, int trImageWidth, boolean hasArrow, boolean iconDrawableLeft) {

        // Regular black main text with the given drawable and size ids. An empty support string
        // leaves the support view invisible.
        return buildArguments(clickId, textMain, false, R.color.black, false, "", iconDrawable, trImageHeight, trImageWidth, "", 0, hasArrow, iconDrawableLeft);

    }

    public static TextRowFragment newInstanceWithIconUrl(int clickId, String textMain, String textSupport) {

        // The icon drawable is 0 and iconUseUrl is false, so the icon view ends up INVISIBLE. The
        // support text is shown in gray, and the icon slot is on the left with no arrow.
        return buildArguments(clickId, textMain, false, R.color.black, false, "", 0, R.dimen.view_size_15_dip, R.dimen.view_size_15_dip, textSupport, R.color.gray, false, true);

    }

    public static TextRowFragment newBoldInstance(int clickId, String textMain, boolean hasArrow) {

        // Same as newInstanceWithArrow with showInBold forced to true.
        return newInstanceWithArrow(clickId, textMain, true, hasArrow);

    }

    public static TextRowFragment newInstanceWithArrow(int clickId, String textMain, boolean showInBold, boolean hasArrow) {

        // With drawable 0 and no support text, this row shows only the main text, plus the arrow
        // when hasArrow is true.
        return buildArguments(clickId, textMain, showInBold, R.color.black, false, "", 0, R.dimen.view_size_15_dip, R.dimen.view_size_15_dip, "", 0, hasArrow, true);

    }
    //endregion

    //region BaseFragment implementation
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_text_row;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // If the host context does not implement IndexListener, the cast throws and listener stays
        // null. The row then gets no click handler.
        try {
            listener = (IndexListener) context;
        } catch (ClassCastException ex) {
            listener = null;
        }
    }

    @Override
    public void onFragmentViewReady(ServiceFactory sf, View view) {

        Typeface regularFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface boldFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        String textMain = getArguments().getString("textMain");

        int textMainColorId = getArguments().getInt("textMainColorId");

        boolean iconUseUrl = getArguments().getBoolean("iconUseUrl");

        boolean showMainTextInBold = getArguments().getBoolean("showInBold");
        String iconUrl = getArguments().getString("iconUrl");

        int iconDrawableId = getArguments().getInt("iconDrawableId");
        int imageHeightId = getArguments().getInt("imageHeightId");
        int imageWidthId = getArguments().getInt("imageWidthId");
        boolean iconDrawableLeft = getArguments().getBoolean("iconDrawableLeft");

        String textSupport = getArguments().getString("textSupport");
        int textSupportColorId = getArguments().getInt("textSupportColorId");
        boolean hasArrow = getArguments().getBoolean("hasArrow");


        ImageView leftImage = (ImageView) view.findViewById(R.id.text_row_image);
        ImageView rightImage = (ImageView) view.findViewById(R.id.text_row_image_right);

        // For a left icon, the right view is GONE and rightImage is pointed at the left view, so
        // the code below always works on whichever view is visible. For a right icon, the left
        // view is INVISIBLE and so still keeps its layout space.
        if (iconDrawableLeft) {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
            rightImage = leftImage;
        }
        else {
            leftImage.setVisibility(View.INVISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }

        if (iconUseUrl) {

            // rightImage may have been reassigned above, so a final copy is needed for the
            // anonymous listener to capture.
            final ImageView iconView = rightImage;
            loadIconUrl(new ImageDownloadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageBitmap(bitmap);
                    // The size is applied only once the bitmap arrives, using the same dimension
                    // ids as the drawable path.
                    iconView.getLayoutParams().height = (int) getResources().getDimension(imageHeightId);
                    iconView.getLayoutParams().width = (int) getResources().getDimension(imageWidthId);
                    iconView.requestLayout();
                }

                @Override
                public void onBitmapMissing(String error) {

                }
            }, iconUrl);
        }
        else {
            // A drawable id of 0 means no icon. The view is hidden but keeps its space.
            if (iconDrawableId == 0) {
                rightImage.setVisibility(View.INVISIBLE);
            }
            else {
                rightImage.setImageDrawable(getResources().getDrawable(iconDrawableId));
                rightImage.getLayoutParams().height = (int) getResources().getDimension(imageHeightId);
                rightImage.getLayoutParams().width = (int) getResources().getDimension(imageWidthId);
                rightImage.requestLayout();
            }
        }


        TextView textViewMain = (TextView) view.findViewById(R.id.text_row_text_main);
        if (showMainTextInBold) textViewMain.setTypeface(boldFont);
        else textViewMain.setTypeface(regularFont);
        textViewMain.setText(textMain);
        textViewMain.setTextColor(getResources().getColor(textMainColorId));

        TextView textViewSupport = (TextView) view.findViewById(R.id.text_row_text_support);
        // Both null and empty support text hide the support view. For example, the "" passed by
        // newInstance takes this branch.
        if (textSupport == null || textSupport.equals("")) {
            textViewSupport.setVisibility(View.INVISIBLE);
        }
        else {
            textViewSupport.setTypeface(regularFont);
            textViewSupport.setText(textSupport);
            textViewSupport.setTextColor(getResources().getColor(textSupportColorId));
        }


        ImageView arrow = (ImageView) view.findViewById(R.id.text_row_arrow);
        if (!hasArrow) {
            arrow.setVisibility(View.INVISIBLE);
        }

        int clickId = getArguments().getInt("keyClickId");

        // A negative clickId marks a static row: its background is white, it is not clickable and
        // no listener is attached.
        if (clickId < 0) {
            RelativeLayout textRow = (RelativeLayout) view.findViewById(R.id.text_row);
            textRow.setBackgroundColor(getResources().getColor(R.color.white));
            textRow.setClickable(false);
        }
        else {

            // The click handler is set on the fragment's root view, and only if a listener existed
            // at bind time.
            if (listener != null) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is checked again at tap time, because a later onAttach can
                        // reset the field to null.
                        if (listener != null) listener.onIndexSelected(clickId);
                    }
                });
            }
        }

    }
    //endregion

    //region Internal Methods
    private void loadIconUrl(ImageDownloadListener listener, String urlPart) {

        // The host activity must be a BaseFragmentActivity, or this cast throws. The loader
        // reports the result through the given listener's onBitmapLoaded or onBitmapMissing.
        ImageLoader2 iloader = new ImageLoader2(ImageCache.getInstance(getActivity()), listener, (BaseFragmentActivity) getActivity());
        iloader.load(urlPart);
    }
    //endregion
}

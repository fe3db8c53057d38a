/*
 * Shows one location fix as a three-line row. The first line is the capitalised state plus local
 * date, time and UTC offset; the second is the coordinates followed by the address text before its
 * first comma; the third is the formatted distance passed in by the creator. When the fix has no
 * address, one is looked up and appended on the UI thread when it arrives. Tapping the row reports
 * the fix to the host activity if the host implements LocationSelectListener.
 */
package com.talvolia.debug.loma;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.fragments.BaseFragment;
import com.talvolia.service.AddressService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.UnitFormatter;
import com.mivaren.context.Location;
import com.mivaren.context.Point;
import com.zeekgps.bw.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LomaItemFragment extends BaseFragment {
    /**
     * This single formatter is shared by every row, and its time zone is reset before each use.
     * Output looks like "Tue 3/05 02:07 PM".
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE M/dd hh:mm a", Locale.US);
    private LocationSelectListener listener = null;

    /**
     * The fix, its distance and its 1-based position travel in the arguments Bundle, so they are
     * rebuilt when the fragment is recreated.
     */
    public static LomaItemFragment newInstance(Location location, double dist, int i){
        LomaItemFragment fragment = new LomaItemFragment();
        final Bundle bundle = new Bundle(3);
        bundle.putParcelable("keyLocationEvent", new LocationParcelable(location));
        bundle.putDouble("keyDist", dist);
        bundle.putInt("keyLocationId", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_loma;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A host that does not implement the interface leaves listener null, and taps are then
            // ignored.
            listener = (LocationSelectListener)context;
        }catch(ClassCastException ex){
            listener = null;
        }
    }

    @Override
    public void onFragmentViewReady(ServiceFactory factory, View view) {
        UnitFormatter unitFormatter = (UnitFormatter) factory.getService(10);
        Bundle args = getArguments();
        LocationParcelable locationParcelable = args.getParcelable("keyLocationEvent");
        final Location LomaItem = locationParcelable.getValue();
        Typeface boldCondensed = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        final TextView lomaFirstLine = (TextView) view.findViewById(R.id.loma_first_line);
        lomaFirstLine.setTypeface(boldCondensed);
        String firstLine = LomaItem.StateStr();
        // Capitalises only the first letter, so "DRIVING" becomes "Driving". StateStr must be
        // non-empty or substring(0,1) throws.
        firstLine = firstLine.substring(0,1).toUpperCase() + firstLine.substring(1).toLowerCase();
        Calendar calendar = Calendar.getInstance(LomaItem.tz);
        calendar.setTimeInMillis(LomaItem.ts);
        DATE_FORMAT.setTimeZone(LomaItem.tz);
        // getOffset works at this instant, so daylight saving is taken into account. Its
        // milliseconds become seconds and the sign is split off. Example: -25200 s gives 420 min,
        // which is 7 h and 0 min, so the text is "UTC-07:00"; 19800 s gives "UTC+05:30".
        int offset = LomaItem.tz.getOffset(LomaItem.ts) / 1000;
        boolean isPositive = offset >= 0;
        if(!isPositive){
            offset = -offset;
        }
        int dur_min = offset / 60;
        int hours = dur_min / 60;
        int min = dur_min % 60;
        String tzStr = String.format("UTC" + (isPositive ? "+" : "-") + "%02d:%02d", hours, min);
        String dateTimeStr = DATE_FORMAT.format(calendar.getTime()) + " - " + tzStr;
        firstLine += " - " + dateTimeStr;
        lomaFirstLine.setText(firstLine);
        final TextView lomaSecondLine = (TextView) view.findViewById(R.id.loma_second_line);
        lomaSecondLine.setTypeface(boldCondensed);
        // Four decimals: 37.77493 becomes "37.7749".
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");
        String format = "(" + decimalFormat.format(LomaItem.lat) + "|" + decimalFormat.format(LomaItem.lng) + ") - ";
        lomaSecondLine.setText(format);
        // With no stored address, the line stays "(lat|lng) - " until the lookup returns, and
        // stays that way if onNoAddress fires. Only the text before the first comma is appended;
        // for example, "12 Main St, Springfield" gives "12 Main St".
        if(LomaItem.address == null) {
            AddressService.lookupAddress(getActivity(), new Point(LomaItem.lat, LomaItem.lng), new AddressService.AddressCallback() {
                @Override
                public void onAddress(final String address) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            String postFix = address.split(",")[0];
                            lomaSecondLine.append(postFix);
                        }
                    });

                }

                @Override
                public void onNoAddress() {
                }
            });
        }else{
            String postFix = LomaItem.address.split(",")[0];
            lomaSecondLine.append(postFix);
        }

        double distance = getArguments().getDouble("keyDist");
        final TextView lomaThirdLine = (TextView) view.findViewById(R.id.loma_third_line);
        lomaThirdLine.setTypeface(boldCondensed);
        lomaThirdLine.setText(UnitFormatter.formatDistance(getContext(), distance));
        // The click reports the same Location object that was unparcelled for this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onLocationSelected(LomaItem);
                }
            }
        });
    }
}

/*
 * Turns each vehicle identity into a row that shows its make/model/year/VIN text and, when tapped,
 * opens IdentityVehicleActivity for that vehicle. getView inflates a row only when none is
 * recycled, attaching a ViewHolder as the row's tag together with a click listener. Every call
 * then rebinds the holder to the vehicle at that position, and the listener reads the vehicle from
 * the holder at click time.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.parcel.VehicleIdentityParcelable;
import com.zeekgps.bw.R;

import java.util.ArrayList;

public class VehicleAdapter extends ArrayAdapter<BWVehicleIdentity> {

    /**
     * The hosting activity is kept separately from the adapter's application context because
     * starting the next screen and its slide transition needs an activity.
     */
    private BaseFragmentActivity activity = null;

    private class ViewHolder {
        TextView titleText;
        BWVehicleIdentity vehicle;
    }

    VehicleAdapter(BaseFragmentActivity activity, ArrayList<BWVehicleIdentity> vehicles) {
        // Resource id 0 is never used for inflation because getView is overridden and inflates
        // fragment_vehicle itself.
        super(activity.getApplicationContext(), 0 , vehicles);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if(rowView == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());

            rowView = inflater.inflate(R.layout.fragment_vehicle, parent, false);
            // The holder is created only for freshly inflated rows; recycled rows already carry
            // one in their tag.
            this.initViewHolder(rowView);
        }

        BWVehicleIdentity vehicle = getItem(position);
        this.bindVehicle(rowView, vehicle);

        return rowView;
    }

    /**
     * Runs once per inflated row; the listener reads the holder from the tag when clicked, so a
     * recycled row opens whichever vehicle was bound last.
     */
    private void initViewHolder(final View rowView) {
        Typeface latoFont = TypefaceCache.getTypeface(this.activity, "fonts/Lato-Regular.ttf");

        LinearLayout mainLinearLaout = (LinearLayout)rowView.findViewById(R.id.main_linear_layout);

        mainLinearLaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) rowView.getTag();
                BWVehicleIdentity vehicle = holder.vehicle;

                Intent intent = new Intent(getContext(), IdentityVehicleActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcelable(vehicle));
                // The org id is sent as its own extra next to the parcelled identity, under
                // "KeyOrgId".
                b.putInt("KeyOrgId", vehicle.getOrgId());
                intent.putExtras(b);

                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });

        ViewHolder holder = new ViewHolder();
        holder.titleText = (TextView)rowView.findViewById(R.id.vin_edit_text);
        holder.titleText.setTypeface(latoFont);

        rowView.setTag(holder);
    }

    private void bindVehicle(View rowView, BWVehicleIdentity vehicle) {
        ViewHolder holder = (ViewHolder)rowView.getTag();

        // A null item blanks the text and returns before the holder's vehicle field is written.
        if(vehicle == null) {
            holder.titleText.setText("");
            return;
        }

        // Keep the vehicle for the row's click handler
        holder.vehicle = vehicle;

        holder.titleText.setText(vehicle.getMakeModelYearVINString(getContext()));
    }

}

/*
 * Shows each comment as a list row with a header of creator name and creation date above the body
 * text, and no row can be selected. getView inflates a row only when the list hands it no recycled
 * view, and attaches a holder that caches the two text views with their typeface already set. It
 * then writes the current item's text through that holder on every call, so recycled rows get
 * fresh text.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWComment;
import com.zeekgps.bw.R;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<BWComment> {
    android.support.v4.app.FragmentActivity activity;

    CommentAdapter(android.support.v4.app.FragmentActivity activity, List<BWComment> comments) {
        // Resource id 0 is passed because getView inflates its own layout. The activity is kept
        // for the typeface lookup and for formatting the creation date.
        super(activity.getApplicationContext(), 0, comments);
        this.activity = activity;
    }

    public View getView(int position, View view, ViewGroup parent) {
        final BWComment comment = getItem(position);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.fragment_comment_item, parent, false);
            // The holder is built only for newly inflated rows; a recycled view already carries
            // one in its tag.
            createHolder(view, comment);
        }
        // A null item leaves the row showing whatever text it last held.
        if (comment != null) {
            bindComment(view, comment);
        }

        return view;
    }
    private void createHolder(View view, BWComment comment) {
        final ViewHolder holder = new ViewHolder();
        view.setTag(holder);

        Typeface typeface = TypefaceCache.getTypeface(activity, "fonts/Lato-Regular.ttf");

        holder.headerText = (TextView) view.findViewById(R.id.header_text_view);
        holder.bodyText = (TextView) view.findViewById(R.id.comment_text_view);
        holder.headerText.setTypeface(typeface);
        holder.bodyText.setTypeface(typeface);
    }
    private void bindComment(View view, BWComment comment) {
        // The tag was set by createHolder, so every view passed here must have been inflated by
        // this adapter.
        final ViewHolder holder = (ViewHolder) view.getTag();

        holder.headerText.setText(comment.getCreatorName() + ", " + comment.getCreatedDateString(activity.getApplicationContext()));
        holder.bodyText.setText(comment.getBody());
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes all rows non-clickable and non-selectable.
        return false;
    }

    private class ViewHolder {
        TextView headerText;
        TextView bodyText;
    }

}

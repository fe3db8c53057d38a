/*
 * Holds one comment ready for display. It is built either directly from a name, a time and a body,
 * or from a Comment record. From a record, it wraps the creator and subject identities and picks a
 * display name: a localized "Me" when the creator id equals the int stored under "keyConsumerID"
 * in shared preferences, otherwise the creator's name string. A static comparator sorts comments
 * by timestamp.
 */
package com.talvolia.datamodel;

import android.content.Context;
import android.text.format.DateUtils;

import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Comment;
import com.zeekgps.bw.R;

import java.util.Comparator;

public class BWComment {
    private int creatorIdentityId;
    private BWHumanIdentity creatorIdentity;
    private int subjectIdentityId;
    private BWVehicleIdentity subjectIdentity;
    private long timestamp;
    private String body;
    private boolean isResolved;

    public String getCreatorName() {
        return creatorName;
    }

    private String creatorName;

    public String getCreatedDateString(Context context) {
        // Treats timestamp as epoch milliseconds, as DateUtils expects, and shows the month
        // abbreviated and no year.
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public int getCreatorIdentityId() {
        return creatorIdentityId;
    }

    public BWHumanIdentity getCreatorIdentity() {
        return creatorIdentity;
    }

    public int getSubjectIdentityId() {
        return subjectIdentityId;
    }

    public BWVehicleIdentity getSubjectIdentity() {
        return subjectIdentity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getBody() {
        return body;
    }

    public boolean isResolved() {
        return isResolved;
    }

    /**
     * This constructor leaves both identity ids at 0, both identities null and isResolved false;
     * only the name, time and body are set.
     */
    public BWComment(String creatorName, long timestamp, String body) {
        this.creatorName = creatorName;
        this.timestamp = timestamp;
        this.body = body;
    }
    public BWComment(Context context,Comment comment, int orgId) {
        creatorIdentityId = comment.CreatorIdentityId();
        creatorIdentity = new BWHumanIdentity(comment.CreatorIdentity());
        subjectIdentityId = comment.SubjectIdentityId();
        subjectIdentity = new BWVehicleIdentity(comment.SubjectIdentity(), orgId);
        timestamp = comment.Time();
        body = comment.Body();
        // The lookup runs once, at construction, so a later change to the stored consumer id does
        // not update creatorName.
        if(creatorIdentityId == SharedPreferenceStore.getInstance(context).getInt("keyConsumerID")){
            creatorName = context.getString(R.string.Me);
        } else {
            creatorName = creatorIdentity.getNameString(context);
        }
    }
    /**
     * Despite its name, this orders by ascending timestamp: an older comment compares as smaller
     * and sorts first.
     */
    public static final Comparator<BWComment> COMPARATOR_REVERSED = new Comparator<BWComment>() {

        @Override
        public int compare(BWComment comment1, BWComment comment2) {
            // The difference is reduced to its sign rather than cast to int. A gap of 2^32 ms cast
            // to int would become 0 and report the comments as equal.
            long result = comment1.getTimestamp() - comment2.getTimestamp();
            if (result == 0) {
                return 0;
            } else {
                return result > 0 ? 1 : -1;
            }
        }
    };

}

/*
 * Holds the value of one extra identity field as a string, keyed by its field config id. Dates
 * passed in are formatted with the shared pattern. getDateValue reads the value either as epoch
 * milliseconds or as that pattern, and getTimeStampValue turns the result into milliseconds with 0
 * as the fallback.
 */
package com.talvolia.datamodel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IdentityExtraField {
    /**
     * No time zone is set, so formatting and parsing use the device default zone even though the
     * pattern writes a literal 'Z'.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public IdentityExtraField(int identityFieldConfigId, String value){
        this.identityFieldConfigId = identityFieldConfigId;
        this.value = value;
    }

    public IdentityExtraField(int identityFieldConfigId, Long date){
        this.identityFieldConfigId = identityFieldConfigId;
        this.value = dateFormat.format(date);
    }

    public IdentityExtraField(int identityFieldConfigId, Date date){
        this.identityFieldConfigId = identityFieldConfigId;
        this.value = dateFormat.format(date.getTime());
    }

    public int getIdentityFieldConfigId() {
        return identityFieldConfigId;
    }

    public int identityFieldConfigId;

    public String getStringValue() {
        return value;
    }

    public String value;

    public Date getDateValue(){
        long timestamp = 0;
        try{
            // A positive number is taken as epoch milliseconds, so "1000" becomes one second after
            // the epoch. Zero or a negative number falls through to the pattern parse, which fails
            // for a bare number and returns null.
            timestamp = Long.parseLong(value);
            if(timestamp > 0) {
                return new Date(timestamp);
            }
        } catch (NumberFormatException e){
            // not a timestamp, fall back to the date format
        }

        try {
            Date date = dateFormat.parse(value);
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    public long getTimeStampValue(){
        Date date = getDateValue();

        if(date != null){
            return date.getTime();
        }

        // 0 means the value could not be read as a date.
        return 0;
    }

}

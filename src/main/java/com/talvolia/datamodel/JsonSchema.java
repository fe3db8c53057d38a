/*
 * Maps a JSON schema fragment through Gson and exposes its constraints. getPattern falls back to
 * ".*" so callers always get a pattern that accepts any text. getDataType recognises only a date
 * (through instanceof) and a string (through type), and every other case returns typeUnknown.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class JsonSchema {
    private String type;
    private int maxLength;
    private int minLength;
    private int minimum;
    private int maximum;

    /**
     * "instanceof" is a Java keyword and cannot be a field name, so the annotation maps that JSON
     * key onto this field.
     */
    @SerializedName("instanceof")
    private String instanceOf;
    private String pattern;

    public String getInstanceOf() {
        return instanceOf;
    }

    public String getType() {
        return type;
    }

    public String getPattern() {
        // Null or empty becomes ".*", which matches any input.
        if(this.pattern == null || this.pattern.isEmpty()){
            return ".*";
        }
        return this.pattern;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public enum DataType {
        typeUnknown,
        typeDate,
        typeString,
        typeInteger,
        typeNumber,
        typeBoolean,
        typeNull
    }

    /**
     * instanceof is checked first, so a schema with type "string" and instanceof "date" is
     * reported as typeDate. Both comparisons ignore case under the US locale.
     */
    public DataType getDataType(){
        DataType dataType = DataType.typeUnknown;

        // 日時情報の場合は instanceof="date"
        if(instanceOf != null && instanceOf.toLowerCase(Locale.US).equals("date")){
            dataType = DataType.typeDate;
        // 文字列情報の場合は　type="string"　
        } else if(type != null && type.toLowerCase(Locale.US).equals("string")){
            dataType = DataType.typeString;
        }

        return dataType;
    }
}

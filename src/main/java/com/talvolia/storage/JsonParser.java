/*
 * Reads stored JSON into an object, mapping snake_case keys such as user_name onto camelCase
 * fields such as userName; a new Gson is built on each call.
 */
package com.talvolia.storage;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonParser {
    public static <M> M fromJson(String json, Class<M> clazz){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();
        return gson.fromJson(json, clazz);
    }
}

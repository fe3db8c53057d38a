/*
 * Key-value store for strings, numbers, flags and whole objects; getObject rebuilds an object of
 * the given class from what putObject stored.
 */
package com.talvolia.storage;

public interface PreferenceStore {
void putString (String key, String value);
String getString (String key) ;
void putInt(String key, int value);
int getInt(String key);
void putBoolean(String key, boolean value);
boolean getBoolean(String key, boolean defaultValue);
void  putObject(String key, Object object);
<M> M getObject(String key, Class<M> clazz);
    boolean contains (String theme) ;
void remove(String key);
}

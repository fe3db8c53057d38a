package com.mivaren;

/**
 * Base of the Java objects the native engine keeps: the native side stores its shared pointer in
 * the field, which Java never assigns beyond this 0.
 */
public abstract class SharedPtrWrpr {
    private long comMivarenSharedPtrWpr = 0;
}

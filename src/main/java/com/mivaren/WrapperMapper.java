package com.mivaren;

import com.mivaren.context.ActivityListener;
import com.mivaren.context.ActivityListenerWrpr;
import com.mivaren.context.LocationListener;
import com.mivaren.context.LocationListenerWrpr;
import com.mivaren.context.TelematicsEventListener;
import com.mivaren.context.TelematicsEventListenerWrpr;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the app's listeners in the SharedPtrWrpr objects handed to the engine and remembers each
 * wrapper, so that unregistering with the app's listener finds the wrapper the engine holds.
 */
public class WrapperMapper {
    private final Map<Object, Object> wrappers = new HashMap<>();

    /**
     * A listener wrapped again replaces its earlier wrapper.
     */
    public synchronized <T> Object Wrap(Class<T> type, T lstnr) {
        Object wrpr;
        if (type == ActivityListener.class) {
            wrpr = new ActivityListenerWrpr((ActivityListener) lstnr);
        } else if (type == LocationListener.class) {
            wrpr = new LocationListenerWrpr((LocationListener) lstnr);
        } else if (type == TelematicsEventListener.class) {
            wrpr = new TelematicsEventListenerWrpr((TelematicsEventListener) lstnr);
        } else {
            throw new IllegalArgumentException("No wrapper for " + type);
        }
        wrappers.put(lstnr, wrpr);
        return wrpr;
    }

    /**
     * Returns and forgets the wrapper made for lstnr, or null if it was never wrapped.
     */
    public synchronized Object Unwrap(Object lstnr) {
        return wrappers.remove(lstnr);
    }
}

/*
 * Checks that WrapperMapper.Wrap gives an object that forwards calls to the listener, and that
 * Unwrap returns it once.
 */
package com.mivaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.mivaren.context.ActivityEvent;
import com.mivaren.context.ActivityListener;

import org.junit.Test;

public class WrapperMapperTest {

    @Test
    public void unwrapFindsTheWrapperOfTheRegisteredListenerOnce() {
        // A one-element array lets the anonymous listener record the code from inside its method.
        final int[] failed = {0};
        ActivityListener l = new ActivityListener() {
            @Override public void OnEvent(ActivityEvent evt) { }
            @Override public void RegisterSucceeded() { }
            @Override public void RegisterFailed(int errCode) { failed[0] = errCode; }
        };
        WrapperMapper mapper = new WrapperMapper();
        ActivityListener w = (ActivityListener) mapper.Wrap(ActivityListener.class, l);
        w.RegisterFailed(7);
        assertEquals(7, failed[0]);

        assertSame(w, mapper.Unwrap(l));
        // The first Unwrap drops the mapping, so a second one gets null.
        assertNull(mapper.Unwrap(l));
    }
}

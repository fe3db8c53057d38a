package com.calroto.xdk.ui.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;

import com.calroto.sdk.messaging.Identity;
import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.fourpartitem.adapter.viewholder.FourPartItemVHModel;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XdkUiFourPartItemBindingTest {

    static class Item extends FourPartItemVHModel {
        String title = "Dispatch";

        Item() {
            super(null, null);
        }

        void rename(String newTitle) {
            title = newTitle;
            notifyPropertyChanged(BR.title);
        }

        @Override public Set<Identity> getIdentities() { return Collections.emptySet(); }
        @Override public String getTitle() { return title; }
        @Override public String getSubtitle() { return "Route 7 is closed"; }
        @Override public String getAccessoryText() { return "10:42"; }
        @Override public boolean isSecondaryState() { return false; }
    }

    @Test
    public void inflatesMapsTaggedViewsAndFollowsTheModel() {
        XdkUiFourPartItemBinding binding = XdkUiFourPartItemBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertSame(binding.getRoot(), binding.root);

        Item item = new Item();
        binding.setViewHolderModel(item);
        binding.executePendingBindings();
        assertEquals("Dispatch", binding.title.getText().toString());
        assertEquals("Route 7 is closed", binding.subtitle.getText().toString());
        assertEquals("10:42", binding.rightAccessoryText.getText().toString());

        item.rename("Dispatch (2)");
        binding.executePendingBindings();
        assertEquals("Dispatch (2)", binding.title.getText().toString());
    }
}

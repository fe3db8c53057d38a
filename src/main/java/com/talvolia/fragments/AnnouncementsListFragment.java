/*
 * Shows the announcements list by inflating an inner data-binding layout into a container of this
 * fragment's own layout and binding it to a list view model taken from the shared LayerManager
 * component.
 */
package com.talvolia.fragments;

import android.view.View;
import android.widget.LinearLayout;

import com.talvolia.bindings.AnnouncementsListInnerBinding;
import com.talvolia.service.ServiceFactory;
import com.talvolia.layer.LayerManager;
import com.calroto.xdk.ui.announcement.AnnouncementItemsListViewModel;
import com.zeekgps.bw.R;

public class AnnouncementsListFragment extends BaseFragment {

    public static AnnouncementsListFragment newInstance () {
        return new AnnouncementsListFragment();
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {

        AnnouncementsListInnerBinding binding = AnnouncementsListInnerBinding.inflate(getLayoutInflater());
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.announcements_list_view);
        layout.addView(binding.getRoot());

        AnnouncementItemsListViewModel viewModel = LayerManager.INSTANCE.getComponent().announcementItemsListViewModel();
        // The view model is attached to the binding before prepare() is called.
        // executePendingBindings() then applies the bound values at once instead of waiting for
        // the next frame.
        binding.setViewModel(viewModel);
        viewModel.prepare();
        binding.executePendingBindings();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layer_activity_announcements_list;
    }

}

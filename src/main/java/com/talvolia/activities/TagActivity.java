/*
 * Edits one trip's tag in a header-plus-scrollable layout and reports on back whether the tag
 * changed. The trip uuid and original tag arrive as intent extras, and the result carries the uuid
 * only when the fragment's tag differs from the original.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.TagFragment;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

/**
 * Activity for adding or editing a trip tag.
 */
public class TagActivity extends BaseFragmentActivity implements FragmentActivityInterface {
    private TagFragment tagFragment;
    private String tripUuid;
    private String tripTag;

    @Override
    protected void setupContent(ServiceFactory services) {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.tag), true));
        clearMiddleLayout();
        Bundle extras = getIntent().getExtras();
        // Without extras no TagFragment is created, so back later sets no result at all.
        if (extras != null) {
            this.tripUuid = extras.getString("KeyTripUuid");
            this.tripTag = extras.getString("KeyTripTag");
            tagFragment = TagFragment.newInstance(tripUuid, tripTag);
            setScrollableFragment(tagFragment);
        }
    }

    @Override
    public void setUpViews() {
        onBackPressed();
    }

    @Override
    public void loadData() {
        //Unused
    }

    @Override
    public void onBackPressed() {
        // While paused, back is ignored entirely, including the result and the transition.
        if (!this.isPaused()) {

            if (tagFragment != null) {
                Intent data = new Intent();

                // Example: original tag "work" with the fragment still showing "work" gives
                // RESULT_CANCELED; a change to "home" gives RESULT_OK plus the uuid under
                // "tripUuid".
                if (tagFragment.getTagName().equals(tripTag)) {
                    setResult(Activity.RESULT_CANCELED, data);
                } else {
                    data.putExtra("tripUuid", tripUuid);
                    setResult(Activity.RESULT_OK, data);
                }
            }

            super.onBackPressed();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

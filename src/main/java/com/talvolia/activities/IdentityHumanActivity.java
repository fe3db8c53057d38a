/*
 * Shows a person's identity as read-only label/value rows. When an identity was passed, the rows
 * are followed by a collapsible comments section. setupContent reads the parcelled identity, org
 * id and title from the intent, then builds the header and rows. onSelectionChanged later shows or
 * hides the comments fragment created during that build.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.fragments.CommentsFragment;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.JobInfoTextFragment;
import com.talvolia.fragments.SelectableHeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.parcel.HumanIdentityParcelable;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class IdentityHumanActivity extends BaseFragmentActivity implements SelectableHeaderFragment.SelectionListener {
    private String title;
    private BWHumanIdentity identity;
    private int orgId;
    private CommentsFragment commentsFragment;

    @Override
    protected void setupContent(ServiceFactory settings) {
        Log.d("IdentityHumanActivity", "drawActivity");
        Intent intent = this.getIntent();
        HumanIdentityParcelable identityParcelable = intent.getParcelableExtra("KeyHumanIdentity");
        if (identityParcelable != null) {
            this.identity = identityParcelable.getValue();
        }
        // Becomes -1 when the caller passed no org id. The value is handed unchanged to
        // CommentsFragment.
        this.orgId = intent.getIntExtra("KeyOrgId", -1);
        this.title = intent.getStringExtra("KeyTitle");
        // A missing or empty KeyTitle falls back to the R.string.vehicle text.
        this.title = this.title == null || this.title.isEmpty() ? getResources().getString(R.string.vehicle) : this.title;
        addTitle();
        addIdentityFields();
        showComments();
    }

    @Override
    protected void onResumeFragments() {
        Log.d("IdentityHumanActivity", "onResumeFragments");
        super.onResumeFragments();
    }

    private void addTitle() {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(this.title, true));
    }

    private void addIdentityFields() {
        Resources resources = getResources();
        // Each field starts as the N/A text and keeps it when the identity is absent or the getter
        // returns null or an empty string. For example, a null phone shows N/A.
        final String NO_VALUE = resources.getString(R.string.NA);

        String firstName = NO_VALUE;
        String lastName = NO_VALUE;
        String username = NO_VALUE;
        String phone = NO_VALUE;

        if (this.identity != null) {
            firstName = this.identity.getFirstName();
            firstName = firstName == null || firstName.isEmpty() ? NO_VALUE : firstName;
            lastName = this.identity.getLastName();
            lastName = lastName == null || lastName.isEmpty() ? NO_VALUE : lastName;
            username = this.identity.getUsername();
            username = username == null || username.isEmpty() ? NO_VALUE : username;
            phone = this.identity.getPhone();
            phone = phone == null || phone.isEmpty() ? NO_VALUE : phone;
        }
        clearScrollableLayout();
        // Each value row is followed by a 1dip divider, and a 20dip gap comes before the comments
        // header.
        setScrollableFragment(SubHeaderFragment.newWithText(""));
        setScrollableFragment(JobInfoTextFragment.newInstance(resources.getString(R.string.first_name), firstName, 0, false));
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        setScrollableFragment(JobInfoTextFragment.newInstance(resources.getString(R.string.last_name), lastName, 0, false));
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        setScrollableFragment(JobInfoTextFragment.newInstance(resources.getString(R.string.username), username, 0, false));
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        setScrollableFragment(JobInfoTextFragment.newInstance(resources.getString(R.string.phone), phone, 0, false));
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_20_dip));
        // Comments are keyed by the identity id, so the comments header and fragment are added
        // only when there is an identity. Without one, commentsFragment stays null.
        if (this.identity != null) {
            this.commentsFragment = CommentsFragment.newInstance(this.identity.getId(), this.orgId,
                    CommentsFragment.CommentType.eIdentityComment);
            setScrollableFragment(SelectableHeaderFragment.newInstance(resources.getString(R.string.Comments),
                    false));
            setScrollableFragment(this.commentsFragment);
        }
    }


    /**
     * The index is ignored because this screen has one selectable header. The method relies on
     * commentsFragment being set, which holds because that header is added only together with it.
     */
    @Override
    public void onSelectionChanged(int index, boolean isChecked) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (isChecked) {
            fragmentTransaction.show(this.commentsFragment);
            // Opening the section scrolls to the bottom of the comments. Hiding the section also
            // dismisses the soft keyboard.
            this.commentsFragment.scrollToBottom();
        } else {
            fragmentTransaction.hide(this.commentsFragment);
            hideKeyboard();
        }
        fragmentTransaction.commit();
    }

    private void showComments() {
        clearBottomLayout();
    }

    @Override
    public void setUpViews() {
        // Leaves through the superclass back handling with a left-slide-in, right-slide-out
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void loadData() {
    }
}

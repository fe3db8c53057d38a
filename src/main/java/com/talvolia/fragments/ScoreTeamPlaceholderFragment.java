/*
 * Shows a placeholder for the team score: a title, the driver challenge status and an
 * encouragement line, chosen by whether any challenge distance remains. Below them it shows a
 * message that opens the organizations screen when tapped, or nothing if the user already has a
 * team. newInstance stores both inputs in the argument Bundle. onFragmentViewReady binds and
 * styles the four text views, and onResume then fills in their text from those arguments.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talvolia.activities.OrganizationsActivity;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.UnitFormatter;
import com.zeekgps.bw.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreTeamPlaceholderFragment extends BaseFragment {

    private TextView textViewTitle;
    private TextView textViewChallengeStatus;
    private TextView textViewEncouragement;
    private TextView textViewMsg;

	public static ScoreTeamPlaceholderFragment newInstance(boolean hasJoinedTeam, double remainingChallengeDistance) {
        ScoreTeamPlaceholderFragment fragment = new ScoreTeamPlaceholderFragment();
        Bundle args = new Bundle();
        args.putBoolean("keyHasTeam", hasJoinedTeam);
        args.putDouble("keyRemainingChallengeDistance", remainingChallengeDistance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_score_team_placeholder;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("TeamScorePlaceholder", "onResume");
        updateChallengeStatus();
    }

    private void updateChallengeStatus() {

        // The defaults apply when a key is missing. A missing distance reads as 0, which falls
        // into the completed branch below.
        Boolean hasTeam = getArguments().getBoolean("keyHasTeam", false);
        Double remainingChallengeDistance = getArguments().getDouble("keyRemainingChallengeDistance", 0);

        // Only a strictly positive distance counts as incomplete. For example, 0 or -3.5 both show
        // the completed text.
        if (remainingChallengeDistance > 0) {
            // The formatted distance is passed 0 as its decimals argument, and the
            // remaining-distance label is then appended after a space.
            String remainingDistance = UnitFormatter.formatDistanceWithDecimals(getActivity(), remainingChallengeDistance, 0);
            textViewChallengeStatus.setText(remainingDistance + " " + getResources().getString(R.string.driver_challenge_distance_remaining));
            textViewEncouragement.setText(getResources().getString(R.string.driver_challenge_encouragement_incomplete));
        }
        else {
            textViewChallengeStatus.setText(getResources().getString(R.string.driver_challenge_completed));
            textViewEncouragement.setText(getResources().getString(R.string.driver_challenge_encouragement_complete));
        }

        updateJoinTeamMessage(hasTeam);
    }

    @Override
    public void onFragmentViewReady(ServiceFactory sf, View view) {

        // The regular and bold typefaces are loaded once here and shared by all four views.
        Typeface regularFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface boldFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        textViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        textViewTitle.setTypeface(regularFont);
        // Only the title gets its text here. The status, encouragement and message views stay
        // empty until updateChallengeStatus runs.
        textViewTitle.setText(getResources().getString(R.string.driver_challenge));

        textViewChallengeStatus = (TextView) view.findViewById(R.id.text_view_challenge_status);
        textViewChallengeStatus.setTypeface(boldFont);

        textViewEncouragement = (TextView) view.findViewById(R.id.text_view_no_score_drive_your_best);
        textViewEncouragement.setTypeface(regularFont);

        textViewMsg = (TextView) view.findViewById(R.id.text_view_msg);
        textViewMsg.setTypeface(regularFont);

    }

    private void updateJoinTeamMessage(boolean hasJoinedTeam) {

        if (hasJoinedTeam) {
            textViewMsg.setText("");
            return;
        }

        String textRaw = getResources().getString(R.string.team_join_a_team);
        SpannableStringBuilder span = new SpannableStringBuilder(textRaw);

        // The pattern is built from the same resource string as the text. When that string has no
        // regex special characters, its one match covers the whole text, so the entire message
        // becomes the link.
        String textPattern = getResources().getString(R.string.team_join_a_team);
        // CASE_INSENSITIVE makes the match ignore letter case.
        Pattern pattern = Pattern.compile(textPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(textRaw);

        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                Intent newIntent = new Intent(getActivity(), OrganizationsActivity.class);
                startActivity(newIntent);
                // This runs right after startActivity, so the slide-in and slide-out animations
                // apply to that transition.
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawing the span blue and underlined marks the matched text as a link.
                ds.setColor(getResources().getColor(R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        while (matcher.find()) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match outside the
            // clickable range.
            span.setSpan(myClickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textViewMsg.setText(span);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        textViewMsg.setMovementMethod(LinkMovementMethod.getInstance());

    }
}

/*
 * Lists the comments of one job or identity and lets the user post a new one. The factory stores
 * the target in the arguments. onFragmentViewReady builds an empty list, wires the send button
 * with both inputs disabled, and then hands the stored target to setTarget. setTarget decides
 * whether input is allowed and starts loading. Load and post results arrive through JobService
 * callbacks and are applied through runOnUi; each display path ends in updateListHeight, which
 * sizes the list to its rows up to a cap and then scrolls to the last row.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWComment;
import com.talvolia.service.JobService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment  extends BaseFragment
{
	/**
	 * The type is stored in the arguments by its ordinal, so reordering these constants changes
	 * which type an existing argument bundle maps back to.
	 */
	public enum CommentType
	{
		eUnknown,
		eIdentityComment,
		eJobComment
	}

	private ListView listView;
	private EditText editText;
	private Button sendButton;

	private int objectId;
	private int orgId;
	private CommentType commentType = CommentType.eUnknown;

	public CommentsFragment() {
		// Required empty public constructor
	}


	public static CommentsFragment newInstance(int objectId, int orgId, CommentType commentType)
	{
		CommentsFragment fragment = new CommentsFragment();
		Bundle args = new Bundle();
		args.putInt("KeyObjectId", objectId);
		args.putInt("KeyOrgId", orgId);
		args.putInt("KeyCommentType", commentType.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_comments;
	}

	@Override
	public void onFragmentViewReady(ServiceFactory serviceFactory, View view)
	{
		Typeface light = TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf");

		listView = (ListView) view.findViewById(R.id.list_view);
		editText = (EditText) view.findViewById(R.id.edit_text);
		sendButton = (Button) view.findViewById(R.id.send_button);

		ArrayList<BWComment> comments = new ArrayList<BWComment>();
		CommentAdapter commentAdapter = new CommentAdapter(getActivity(), comments);
		listView.setAdapter(commentAdapter);

		editText.setTypeface(light);
		sendButton.setTypeface(light);
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String text = editText.getText().toString();
				if (text.isEmpty()) {
					return;
				}

				switch (commentType)
				{
					case eJobComment:
						// Both inputs stay disabled until the post finishes, and appendComment or
						// showSendError enables them again, so the same text cannot be sent twice
						// in the meantime.
						sendButton.setEnabled(false);
						editText.setEnabled(false);
						getJobService().postJobComment(objectId, text, new JobService.CommentCallback()
						{
							@Override
							public void onComment(BWComment comment) {
								appendComment(comment);
							}

							@Override
							public void onError(String message) {
								showSendError();
							}
						});
						break;
					case eIdentityComment:
						sendButton.setEnabled(false);
						editText.setEnabled(false);
						getJobService().postIdentityComment(objectId, orgId, text, new JobService.CommentCallback()
						{
							@Override
							public void onComment(BWComment comment) {
								appendComment(comment);
							}

							@Override
							public void onError(String message) {
								showSendError();
							}
						});
						break;
					default:
						break;
				}
			}
		});

		// Input starts disabled and only setTarget turns it on, so a fragment with no arguments or
		// an invalid target never accepts text.
		sendButton.setEnabled(false);
		editText.setEnabled(false);

		Bundle args = getArguments();
		if (args != null)
		{
			int objectId = args.getInt("KeyObjectId", -1);
			int orgId = args.getInt("KeyOrgId", -1);
			int commentTypeInt = args.getInt("KeyCommentType", -1);
			CommentType commentType = CommentType.eUnknown;
			// A missing or out-of-range ordinal, such as the default -1, falls back to eUnknown
			// instead of throwing.
			if (commentTypeInt >= 0 && commentTypeInt < CommentType.values().length) {
				commentType = CommentType.values()[commentTypeInt];
			}

			setTarget(objectId, orgId, commentType);
		}
	}

	@Override
	public void onDestroy() {
		Log.d("CommentsFragment", "onDestroy");
		super.onDestroy();
	}

	public void setTarget(final int objectId, final int orgId, final CommentType commentType)
	{
		this.objectId = objectId;
		this.orgId = orgId;
		this.commentType = commentType;

		// Input is enabled only for a positive objectId, and for identity comments only when orgId
		// is also positive. For example, objectId 12 with orgId 0 and eIdentityComment stays
		// read-only, though its comments are still requested below. This method never disables the
		// inputs itself.
		if (objectId > 0)
		{
			if ((commentType == CommentType.eJobComment) ||
					(orgId > 0 && commentType == CommentType.eIdentityComment))
			{
				sendButton.setEnabled(true);
				editText.setEnabled(true);
			}
		}

		switch (commentType)
		{
			case eJobComment:
				// The list stays hidden until updateListHeight has measured the new rows and made
				// it visible again.
				hideList();
				getJobService().loadJobComments(objectId, orgId, new JobService.CommentsCallback()
				{
					@Override
					public void onComments(List<BWComment> comments) {
						showComments(comments);
					}

					@Override
					public void onError(String message) {
						// A failed load shows an empty list rather than an error.
						showEmptyComments();
					}
				});
				break;
			case eIdentityComment:
				hideList();
				getJobService().loadIdentityComments(objectId, orgId, new JobService.CommentsCallback()
				{
					@Override
					public void onComments(List<BWComment> comments) {
						showComments(comments);
					}

					@Override
					public void onError(String message) {
						showEmptyComments();
					}
				});
				break;
			default:
				break;
		}
	}

	private void hideList()
	{
		// Hide list view to avoid showing incomplete views results
		listView.setVisibility(View.GONE);
	}

	private void showComments(final List<BWComment> comments)
	{
		runOnUi(new Runnable() {
			@Override
			public void run() {
				displayComments(comments);
			}});
	}

	private void showEmptyComments()
	{
		runOnUi(new Runnable()
		{
			@Override
			public void run()
			{
				displayComments(new ArrayList<BWComment>());
			}
		});
	}

	private void appendComment(final BWComment comment)
	{
		runOnUi(new Runnable() {
			@Override
			public void run()
			{
				sendButton.setEnabled(true);
				editText.setEnabled(true);
				editText.setText("");
				// The host must be a BaseFragmentActivity, or this cast throws.
				final BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
				activity.hideKeyboard();

				CommentAdapter adapter = (CommentAdapter)listView.getAdapter();
				// The new comment is added to the current adapter and the whole list is re-sorted,
				// so it ends up wherever COMPARATOR_REVERSED places it.
				adapter.add(comment);
				adapter.sort(BWComment.COMPARATOR_REVERSED);
				adapter.notifyDataSetChanged();

				updateListHeight();
			}
		});
	}

	private void showSendError() {
		runOnUi(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(getContext(), "Error leaving this new comment", Toast.LENGTH_LONG).show();
				sendButton.setEnabled(true);
				editText.setEnabled(true);
			}
		});
	}

	private void displayComments(List<BWComment> jobComments)
	{
		// Each load installs a new adapter, so rows appended earlier are replaced by the loaded
		// list.
		CommentAdapter commentAdapter = new CommentAdapter(getActivity(), jobComments);
		commentAdapter.sort(BWComment.COMPARATOR_REVERSED);
		listView.setAdapter(commentAdapter);

		updateListHeight();
	}

	private void updateListHeight()
	{
		// Set correct list height
		ViewTreeObserver observer = listView.getViewTreeObserver();
		// The height is computed on the next global layout pass, once the new adapter is in place.
		// The listener removes itself, so it runs once for each call.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				ViewTreeObserver localObserver = listView.getViewTreeObserver();
				localObserver.removeOnGlobalLayoutListener(this);

				listView.setVisibility(View.VISIBLE);

				CommentAdapter adapter = (CommentAdapter)listView.getAdapter();

				// The cap is 180 dp converted to pixels; at a density of 2.0 that is 360 px.
				int maxHeight = Math.round(180 * getContext().getResources().getDisplayMetrics().density);
				int totalHeight = 0;

				int commentsCount = adapter.getCount();
				if (commentsCount > 0) {
					totalHeight += listView.getDividerHeight() * 2;
				}

				// Rows are measured from the last one back, and the sum stops at the cap. With 2
				// px dividers and 100 px rows under a 360 px cap, the total runs 4, 106, 208, 310,
				// then 412, which is clipped to 360.
				for (int cursor=commentsCount - 1; cursor >= 0; cursor--) {
					View listItem = adapter.getView(cursor, null, listView);
					// A measure spec of 0 means UNSPECIFIED, so each row reports its natural
					// height.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();

					if (totalHeight > maxHeight) {
						totalHeight = maxHeight;
						break;
					}
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight;
				listView.setLayoutParams(params);

				scrollToBottom();
			}
		});
	}

	public void scrollToBottom()
	{
		final ListView list = listView;
		if (list == null) {
			return;
		}

		// Posting defers the selection until the list has been laid out with its new height.
		list.post(new Runnable()
		{
			@Override
			public void run()
			{
				list.setSelection(list.getCount() - 1);
			}
		});
	}
}

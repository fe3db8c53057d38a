/*
 * Builds an editable form of extra identity fields from the account's identity configuration and
 * submits their values. When the view is ready, each config entry with a schema becomes a string
 * or date field fragment. These fragments go into one container with a divider after each, all in
 * a single transaction, and fieldViews keeps them in the same order. The next button validates
 * those fields, collects identifiers and values, and passes the list to the account service, whose
 * callback either returns to the previous screen or shows an error dialog. displayFromLaunch only
 * changes title visibility and button style.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.IdentityConfig;
import com.talvolia.datamodel.IdentityExtraField;
import com.talvolia.datamodel.JsonSchema;
import com.talvolia.datamodel.PageIdentityConfig;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.ArrayList;

public class ExtraFieldsFragment extends BaseFragment
{
  private Button nextButton;
  private ArrayList<IdentityField> fieldViews;
  /**
   * Read from the arguments; true shows the title and gives the next button the secondary style.
   */
  private boolean displayFromLaunch = false;

  public static ExtraFieldsFragment newInstance(boolean displayFromLaunch)
  {
    ExtraFieldsFragment fragment = new ExtraFieldsFragment();
    Bundle args = new Bundle();
    args.putBoolean("KeyDisplayFromLaunch", displayFromLaunch);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onFragmentViewReady(ServiceFactory sl, View view)
  {
    final Bundle args = getArguments();
    if (args != null)
    {
      displayFromLaunch = args.getBoolean("KeyDisplayFromLaunch", false);
    }

    ImageView logoImageView = (ImageView) view.findViewById(R.id.logo);
    logoImageView.setImageDrawable(getThemeService().getLogoDrawable());

    Typeface tfRegular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

    TextView titleView = (TextView) view.findViewById(R.id.text_view_title);
    titleView.setTypeface(tfRegular);
    titleView.setVisibility((displayFromLaunch) ? View.VISIBLE : View.GONE);

    // Recreated on each view setup and iterated by the click handler below; it stays empty when
    // the account service or its config is missing, so an empty list is then submitted.
    fieldViews = new ArrayList<>();

    final AccountService accountService = getAccountService();
    if (accountService != null)
    {
      final PageIdentityConfig pageIdentityConfig = accountService.getIdentityConfig();
      if (pageIdentityConfig != null)
      {
        // Add the fields
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Entries without a schema, and data types other than string and date, get no field and
        // are never submitted.
        for (IdentityConfig idConfig : pageIdentityConfig.getResults())
        {
          final JsonSchema schema = idConfig.getSchema();
          if (schema == null)
          {
            continue;
          }

          switch (schema.getDataType())
          {
            case typeString:
            {
              final String value = accountService.getIdentityString(idConfig.getId());
              StringFieldFragment stringField = StringFieldFragment.newInstance(idConfig.getId(), idConfig.getName(),
                  value, idConfig.isRequired(),
                  idConfig.getSchema().getPattern(),
                  idConfig.getSchema().getMinLength(),
                  idConfig.getSchema().getMaxLength());
              // Each field is followed by its own divider in the same container, so the screen
              // order follows the config order.
              transaction.add(R.id.linear_layout_container, stringField);
              transaction.add(R.id.linear_layout_container, new DividerFragment());
              fieldViews.add(stringField);
              break;
            }

            case typeDate:
            {
              final long value = accountService.getIdentityTimestamp(idConfig.getId());
              DateFieldFragment dateField = DateFieldFragment.newInstance(idConfig.getId(), idConfig.getName(), value,
                  idConfig.isRequired());
              transaction.add(R.id.linear_layout_container, dateField);
              transaction.add(R.id.linear_layout_container, new DividerFragment());
              fieldViews.add(dateField);
              break;
            }

            default:
            {
              // Ignore
              break;
            }
          }
        }

        // One commit attaches all fields and dividers together.
        transaction.commit();
      }
    }

    nextButton = (Button) view.findViewById(R.id.button_next);
    nextButton.setTypeface(tfRegular);
    if (displayFromLaunch)
    {
      getThemeService().styleSecondaryButton(nextButton);
    }
    else
    {
      getThemeService().styleButton(nextButton);
    }
    nextButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Progress shows before validation, so each exit path below has to hide it again.
        showSyncProgress();

        final ArrayList<IdentityExtraField> identityExtraFields = new ArrayList<>();
        boolean formValid = true;
        // Fields are checked in list order and the loop stops at the first invalid one, so later
        // fields are neither validated nor collected; for string fields isValid also stores the
        // trimmed text that getStringValue returns.
        for (IdentityField field : fieldViews)
        {
          if (!field.isValid())
          {
            formValid = false;
            break;
          }

          if (field instanceof DateFieldFragment)
          {
            // A zero timestamp means an optional date was left empty, and such a field is left out
            // of the submitted list.
            final long timestamp = field.getTimestampValue();
            // Check we actually have a timestamp
            if (timestamp != 0)
            {
              identityExtraFields.add(new IdentityExtraField(field.getIdentifier(), timestamp));
            }
          }
          else if (field instanceof StringFieldFragment)
          {
            final String text = field.getStringValue();
            // Check we actually have a string value
            if (text != null)
            {
              // An optional string left blank is sent as an empty string, because isValid stores
              // the trimmed text even when it is empty.
              identityExtraFields.add(new IdentityExtraField(field.getIdentifier(), text));
            }
          }
        }

        // Nothing is saved when any field fails; the user sees one generic form error rather than
        // a message per field.
        if (!formValid)
        {
          hideProgress();
          showExtraInfoFormError();
          return;
        }

        final AccountService accountService = getAccountService();
        if (accountService != null)
        {
          // Both callback outcomes hand their view work to runOnUi before touching the progress
          // indicator or showing dialogs.
          accountService.saveIdentityExtraFields(identityExtraFields, new AccountService.ConfigCallback()
          {
            @Override
            public void onSuccess()
            {
              runOnUi(new Runnable()
              {
                @Override
                public void run()
                {
                  // After hiding progress, the screen closes through the host activity's back
                  // handling, which requires the host to be a BaseFragmentActivity.
                  hideProgress();
                  ((BaseFragmentActivity) getActivity()).onBackPressed();
                }
              });
            }

            @Override
            public void onFailure(String errorMsg)
            {
              runOnUi(new Runnable()
              {
                @Override
                public void run()
                {
                  hideProgress();
                  showSomethingWentWrong();
                }
              });
            }
          });
        }
        else
        {
          // Without an account service nothing is saved, so only the progress indicator is
          // removed.
          hideProgress();
        }
      }
    });

    setupListeners();
  }

  private void showExtraInfoFormError()
  {
    showError(getString(R.string.extra_info_form_error));
  }

  private void showSomethingWentWrong()
  {
    showError(getString(R.string.something_went_wrong));
  }

  private void showError(final String errorMsg)
  {
    // Each error shares the same dialog title and differs only in its message.
    DialogHelper.showAlert(getActivity(), getResources().getString(R.string.error), errorMsg, null);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public int getLayoutResId()
  {
    return R.layout.identity_extra_fields_layout;
  }

  private void setupListeners()
  {
  }
}

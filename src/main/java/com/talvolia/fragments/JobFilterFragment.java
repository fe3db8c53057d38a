/*
 * Shows a collapsible job filter panel and reports the edited BWJobFilter to the host activity.
 * onFragmentViewReady creates the working filter, wires the header and apply button, fills an
 * ExpandableListView with FilterGroups whose FilterOptions mirror the filter's current choices,
 * and writes a text summary. A tap on an option is routed by its group's FilterSection to an
 * apply/toggle method, which edits the filter and reports through a ResultCallback whether
 * anything changed. Only when it did does the matching refresh method recompute the options'
 * selected flags, redraw the list and rebuild the summary.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.common2.ViewUtils;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.service.JobService;
import com.talvolia.service.ServiceFactory;
import com.mivaren.context.Job;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JobFilterFragment extends BaseFragment {

    private TextView filterTextView;
    private Button applyButton;
    /**
     * These two layouts are always set to opposite visibilities by toggleFilterVisibility: the
     * option list when expanded, the dropdown arrow when collapsed.
     */
    LinearLayout filterListLayout;
    LinearLayout dropdownLayout;

    /**
     * Stays null when the host activity does not implement FilterListener, and every use checks
     * for that.
     */
    private FilterListener listener;
    /**
     * Created in buildFilterList; buildFilterSummary and the refresh methods read groups through
     * it, so it must exist before either runs.
     */
    private FilterAdapter adapter;
    private BWJobFilter filter;



    static public JobFilterFragment newInstance() {
        return new JobFilterFragment();
    }

    public JobFilterFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host activity may attach; only one implementing FilterListener receives applied
            // filters.
            this.listener = (FilterListener) activity;
        } catch (ClassCastException e) {
            this.listener = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_job_filter;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory services, View view) {
        // All edits go to this BWJobFilter, built from the job service's filter. It
        // reaches the host only through onFilterApplied.
        filter = new BWJobFilter(getJobService().getFilter());

        RelativeLayout filterLayout = view.findViewById(R.id.filter_layout);
        Typeface typeface = TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf");

        dropdownLayout = (LinearLayout)view.findViewById(R.id.filter_dropdown_image_button_layout);
        filterListLayout = (LinearLayout)view.findViewById(R.id.filter_list_view_layout);

        filterTextView = (TextView)view.findViewById(R.id.filter_text_view);
        filterTextView.setTypeface(typeface);

        applyButton = (Button) view.findViewById(R.id.apply_filter_button);
        applyButton.setTypeface(typeface);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying collapses the panel first, then hands over the working filter object
                // itself.
                toggleFilterVisibility();
                if (listener != null)
                    listener.onFilterApplied(filter);
            }
        });

        // Tapping the header only opens or closes the panel; edits made so far stay in the working
        // filter but are not reported.
        ViewUtils.setClickListener(filterLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterVisibility();
            }
        });

        buildFilterList(view, services);
        // Must follow buildFilterList, because the summary looks up groups in the adapter it
        // creates.
        filterTextView.setText(buildFilterSummary());
    }

    /**
     * Builds the option groups, attaches the adapter, and routes each child tap to the edit method
     * for that group's section.
     */
    private void buildFilterList(View view, ServiceFactory services) {
        Resources res = getResources();
        List<FilterGroup> groupList = new ArrayList<>();

        FilterGroup timeGroup = new FilterGroup(FilterSection.time,
                res.getString(R.string.time_range), buildDateOptions());
        FilterGroup orgGroup = new FilterGroup(FilterSection.org,
                res.getString(R.string.organizations), buildOrganizationOptions(services));

        // Groups appear in the order added here; their ids come from FilterSection ordinals, not
        // from these positions.
        groupList.add(new FilterGroup(FilterSection.progress,
                res.getString(R.string.progress), buildProgressOptions(services)));
        groupList.add(new FilterGroup(FilterSection.priority,
                res.getString(R.string.priority), buildPriorityOptions(services)));

        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.filter_selection_list_view);
        adapter = new FilterAdapter(groupList);
        listView.setAdapter(adapter);

        // With a single group there is nothing to choose between, so it is opened straight away.
        if (listView.getExpandableListAdapter().getGroupCount() == 1) {
            listView.expandGroup(0);
        }

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                        int childPosition, long id)
            {
                FilterOption option = (FilterOption) adapter.getChild(groupPosition, childPosition);

                // The group id is the section ordinal, so it maps straight back: a progress group
                // has id 2 and values()[2] is progress.
                FilterSection section = FilterSection.values()[(int) adapter.getGroupId(groupPosition)];
                switch (section) {
                    case time:
                        applyDateOption(option, new ResultCallback() {
                            @Override
                            public void onResult(boolean selectionChanged) {
                                if (selectionChanged)
                                    refreshDateSelection();
                            }
                        });
                        break;

                    case org:
                        toggleOrganization(option, new ResultCallback() {
                            @Override
                            public void onResult(boolean selectionChanged) {
                                if (selectionChanged)
                                    refreshOrganizationSelection();
                            }
                        });
                        break;

                    case progress:
                        toggleProgress(option, new ResultCallback() {
                            @Override
                            public void onResult(boolean selectionChanged) {
                                if (selectionChanged)
                                    refreshProgressSelection();
                            }
                        });
                        break;

                    case priority:
                        togglePriority(option, new ResultCallback() {
                            @Override
                            public void onResult(boolean selectionChanged) {
                                if (selectionChanged)
                                    refreshPrioritySelection();
                            }
                        });
                        break;
                }
                // Returning true marks the tap handled, so the list does nothing further with it.
                return true;
            }
        });
    }

    private void toggleFilterVisibility() {
        if (filterListLayout.getVisibility() == View.VISIBLE) {
            filterListLayout.setVisibility(View.GONE);
            dropdownLayout.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
        }
        else {
            filterListLayout.setVisibility(View.VISIBLE);
            dropdownLayout.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a two-line summary: the date text when a time group is listed, otherwise the generic
     * filters label, then the non-empty organization, progress and priority summaries joined with
     * commas.
     */
    private String buildFilterSummary() {
        String filterText = "";

        if (adapter.findGroup(FilterSection.time) != null) {
            // If no time group is in the adapter, the date description is left out and only the
            // label is shown.
            filterText = filter.getDateString(getContext()) + '\n';
        }
        else {
            filterText = getResources().getString(R.string.filters) + '\n';
        }

        // A separator is added only before a part when something came before it, so empty sections
        // leave no stray commas; two progresses and one priority give "P1, P2, R1".
        String temp = "";
        String filterOption = getOrganizationSummary();
        if (!filterOption.isEmpty()) {
            if (!temp.isEmpty())
                temp += ", ";
            temp += filterOption;
        }

        filterOption = getProgressSummary();
        if (!filterOption.isEmpty()) {
            if (!temp.isEmpty())
                temp += ", ";
            temp += filterOption;
        }

        filterOption = getPrioritySummary();
        if (!filterOption.isEmpty()) {
            if (!temp.isEmpty())
                temp += ", ";
            temp += filterOption;
        }
        filterText += temp;
        return filterText;
    }

    private String getOrganizationSummary() {
        StringBuilder filterText = new StringBuilder();
        List<BWOrganization> orgs = filter.getOrganizations();
        // The guard keeps get(0) from running on an empty list; names are joined with ", ".
        if (filter.hasOrganizations())  {
            filterText.append(orgs.get(0).getName());
            for (int n = 1; n < orgs.size(); ++n) {
                filterText.append(", ");
                filterText.append(orgs.get(n).getName());
            }
        }
        return filterText.toString();
    }

    private String getProgressSummary() {
        StringBuilder filterText = new StringBuilder();
        List<Job.Progress> progressList = filter.getProgresses();
        // Same comma join as the organization summary, using each progress's display string.
        if (!progressList.isEmpty())  {
            filterText.append(BWJob.getProgressString(getContext(),
                    progressList.get(0)));

            for (int n = 1; n < progressList.size(); ++n) {
                filterText.append(", ");
                filterText.append(BWJob.getProgressString(getContext(),
                        progressList.get(n)));
            }
        }
        return filterText.toString();
    }

    private String getPrioritySummary() {
        StringBuilder filterText = new StringBuilder();
        List<Job.Priority> priorityList = filter.getPriorities();
        // Same comma join again, using each priority's display string.
        if (!priorityList.isEmpty())  {
            filterText.append(BWJob.getPriorityString(getContext(),
                    priorityList.get(0)));

            for (int n = 1; n < priorityList.size(); ++n) {
                filterText.append(", ");
                filterText.append(BWJob.getPriorityString(getContext(),
                        priorityList.get(n)));
            }
        }
        return filterText.toString();
    }

    /**
     * Applies the selected date option (today, past 7 days, date range, etc.) to the filter.
     */
    private void applyDateOption(FilterOption option, ResultCallback callback) {
        // option.value holds the DateType ordinal stored by buildDateOptions, so indexing values()
        // recovers the type.
        BWJobFilter.DateType option_id = BWJobFilter.DateType.values()[option.value];

        // Range and month choices always open the picker, even when already selected, so the user
        // can pick new dates.
        if (option_id == BWJobFilter.DateType.dateRange) {
            showDatePicker(true, callback);
        }
        else if (option_id == BWJobFilter.DateType.byMonth) {
            showDatePicker(false, callback);
        }
        else if (option_id != filter.getDateType()) {
            switch (option_id) {
                case today:
                    filter.setDateToday();
                    callback.onResult(true);
                    break;

                case yesterday:
                    filter.setDateYesterday();
                    callback.onResult(true);
                    break;

                case past7Days:
                    filter.setDatePast7Days();
                    callback.onResult(true);
                    break;

                // Any other DateType changes nothing here.
                default:
                    callback.onResult(false);
            }
        }
        else {
            callback.onResult(false);
        }
    }

    /**
     * Shows a dialog with begin and end pickers for a date range, or only a month/year picker. It
     * reports through the callback whether the filter was changed.
     */
    public void showDatePicker(boolean dateRange, ResultCallback callback) {
        View view = getLayoutInflater().inflate(R.layout.date_picker_dialog_fragment, null);
        final DatePicker dateBegin = (DatePicker) view.findViewById(R.id.begin_date_picker);
        final DatePicker dateEnd = (DatePicker) view.findViewById(R.id.end_date_picker);

        // Seeds both pickers from the filter's current bounds; Calendar.MONTH and DatePicker
        // months both count from zero, so no shift is needed.
        Calendar cal = filter.getBeginCalendar();
        dateBegin.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        cal = filter.getEndCalendar();
        dateEnd.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        String title;
        // Copied into a final local so the dialog's click listener can read it.
        final boolean isRange = dateRange;
        if (dateRange) {
            title = getResources().getString(R.string.time_range);
        }
        else {
            title = getResources().getString(R.string.select_month_year);
            dateEnd.setVisibility(View.GONE);
            TextView fromText = (TextView) view.findViewById(R.id.from_Date_text_view);
            fromText.setVisibility(View.GONE);
            TextView toText = (TextView) view.findViewById(R.id.to_Date_text_view);
            toText.setVisibility(View.GONE);

            // The picker's own day spinner is found by the platform's "day" id and hidden, leaving
            // only month and year for month mode.
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            View daySpinner = dateBegin.findViewById(daySpinnerId);
            daySpinner.setVisibility(View.GONE);
        }

        DialogHelper.showViewDialog(getContext(), view, title,

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isRange) {
                            // setDateByDate reports whether the range is valid; on an invalid
                            // range the user sees a toast and the callback gets false.
                            boolean valid = filter.setDateByDate(dateBegin.getYear(), dateBegin.getMonth(),
                                    dateBegin.getDayOfMonth(), dateEnd.getYear(), dateEnd.getMonth(),
                                    dateEnd.getDayOfMonth());

                            if (!valid) {      //date range not valid
                                Toast.makeText(getContext(), getResources().getText(R.string.invalid_date_range), Toast.LENGTH_LONG).show();
                                callback.onResult(false);
                                dialog.dismiss();
                                return;
                            }
                        }
                        else {
                            // Month mode uses only the begin picker's year and month; its day is
                            // ignored.
                            filter.setDateByMonth(dateBegin.getYear(), dateBegin.getMonth());
                        }
                        callback.onResult(true);
                        dialog.dismiss();
                    }
                },

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports no change, so no refresh runs.
                        callback.onResult(false);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Adds or removes the selected organization from the filter.
     */
    private void toggleOrganization(FilterOption option, ResultCallback callback) {
        // For organization options, value holds the organization id, not an ordinal.
        int orgId = option.value;

        List<BWOrganization> orgList = filter.getOrganizations();
        for (BWOrganization org : orgList)  {
            if (org.getId() == orgId) {
                // Returning right after the removal keeps the for-each loop from iterating on
                // after the list was changed.
                filter.getOrganizations().remove(org);
                callback.onResult(true);
                return;
            }
        }

        // Organizations not yet in the filter are looked up again in the service's list, so the
        // filter gets that BWOrganization object.
        List<BWOrganization> organizations = loadOrganizations(getAppServices());
        for (BWOrganization org : organizations) {
            if (org.getId() == orgId) {
                filter.getOrganizations().add(org);
                callback.onResult(true);
                return;
            }
        }

        // Reached only when the id matches no organization, selected or available.
        callback.onResult(false);
    }

    /**
     * Adds or removes the selected progress from the filter.
     */
    private void toggleProgress(FilterOption option, ResultCallback callback) {
        // value holds a Job.Progress ordinal; the same remove-or-add toggle as for organizations,
        // with the enum values as the source.
        int id = option.value;

        List<Job.Progress> progressList = filter.getProgresses();
        for (Job.Progress progress : progressList)  {
            if (progress.ordinal() == id) {
                filter.getProgresses().remove(progress);
                callback.onResult(true);
                return;
            }
        }

        for (Job.Progress progress : Job.Progress.values()) {
            if (progress.ordinal() == id) {
                filter.getProgresses().add(progress);
                callback.onResult(true);
                return;
            }
        }

        // Reached only when the ordinal matches no Progress constant.
        callback.onResult(false);
    }

    /**
     * Adds or removes the selected priority from the filter.
     */
    private void togglePriority(FilterOption option, ResultCallback callback) {
        // value holds a Job.Priority ordinal; same toggle as toggleProgress.
        int id = option.value;

        List<Job.Priority> priorityList = filter.getPriorities();
        for (Job.Priority priority : priorityList)  {
            if (priority.ordinal() == id) {
                filter.getPriorities().remove(priority);
                callback.onResult(true);
                return;
            }
        }

        for (Job.Priority priority : Job.Priority.values()) {
            if (priority.ordinal() == id) {
                filter.getPriorities().add(priority);
                callback.onResult(true);
                return;
            }
        }

        callback.onResult(false);
    }

    /**
     * One list header: its section drives routing and group ids, its title is shown, its options
     * are the rows.
     */
    private class FilterGroup {
        FilterSection section;
        String title;
        List<FilterOption> options;

        FilterGroup(FilterSection section, String title, List<FilterOption> filterOptions) {
            this.section = section;
            this.title = title;
            this.options = filterOptions;
        }
    }

    /**
     * One selectable row. value is an enum ordinal or an organization id depending on the section,
     * and also serves as the row's stable id; selected controls the check icon.
     */
    private class FilterOption {
        int value;
        String label;
        boolean selected;

        FilterOption(int value, String label, boolean selected) {
            this.value = value;
            this.label = label;
            this.selected = selected;
        }
    }

    /**
     * Lists the five date choices in fixed order, flagging the one that equals the filter's
     * current DateType.
     */
    private List<FilterOption> buildDateOptions() {
        List<FilterOption> options = new ArrayList<>();
        boolean selected;

        selected = filter.getDateType() == BWJobFilter.DateType.today;
        options.add(new FilterOption(BWJobFilter.DateType.today.ordinal(),
                getResources().getString(R.string.today), selected));

        selected = filter.getDateType() == BWJobFilter.DateType.yesterday;
        options.add(new FilterOption(BWJobFilter.DateType.yesterday.ordinal(),
                getResources().getString(R.string.yesterday), selected));

        selected = filter.getDateType() == BWJobFilter.DateType.past7Days;
        options.add(new FilterOption(BWJobFilter.DateType.past7Days.ordinal(),
                getResources().getString(R.string.past_7_days), selected));

        selected = filter.getDateType() == BWJobFilter.DateType.byMonth;
        options.add(new FilterOption(BWJobFilter.DateType.byMonth.ordinal(),
                getResources().getString(R.string.by_month), selected));

        selected = filter.getDateType() == BWJobFilter.DateType.dateRange;
        options.add(new FilterOption(BWJobFilter.DateType.dateRange.ordinal(),
                getResources().getString(R.string.by_date), selected));

        return options;
    }

    /**
     * Fetches the organizations from the job service; both building the options and adding one in
     * toggleOrganization use this list.
     */
    private List<BWOrganization> loadOrganizations(ServiceFactory services) {
        JobService jobService = (JobService) services.getService(31);
        return jobService.getOrganizations();
    }


    private List<FilterOption> buildOrganizationOptions(ServiceFactory services) {
        List<FilterOption> options = new ArrayList<>();
        boolean selected;

        List<BWOrganization> organizations = loadOrganizations(services);

        for (BWOrganization org : organizations) {
            // contains compares with equals, while refreshOrganizationSelection compares ids.
            selected = filter.getOrganizations().contains(org);
            options.add(new FilterOption(org.getId(), org.getName(), selected));
        }

        return options;
    }

    private List<FilterOption> buildProgressOptions(ServiceFactory services) {
        List<FilterOption> options = new ArrayList<>();
        boolean selected;

        // One option per Progress constant in enum order, with the ordinal as its value.
        for (Job.Progress progress : Job.Progress.values()) {
            selected = filter.getProgresses().contains(progress);
            options.add(new FilterOption(progress.ordinal(),
                    BWJob.getProgressString(getContext(), progress), selected));
        }

        return options;
    }

    private List<FilterOption> buildPriorityOptions(ServiceFactory services) {
        List<FilterOption> options = new ArrayList<>();
        boolean selected;

        // One option per Priority constant in enum order, with the ordinal as its value.
        for (Job.Priority priority : Job.Priority.values()) {
            selected = filter.getPriorities().contains(priority);
            options.add(new FilterOption(priority.ordinal(),
                    BWJob.getPriorityString(getContext(), priority), selected));
        }

        return options;
    }

    /**
     * Marks exactly the date option whose value equals the current DateType ordinal, then redraws
     * the list and summary.
     */
    private void refreshDateSelection() {
        BWJobFilter.DateType filterType = filter.getDateType();

        FilterGroup group = adapter.findGroup(FilterSection.time);

        for (FilterOption option : group.options) {
            // After choosing yesterday, only the option whose value is yesterday's ordinal keeps
            // its check mark.
            option.selected = option.value == filterType.ordinal();
        }

        adapter.notifyDataSetChanged();
        filterTextView.setText(buildFilterSummary());
    }

    private void refreshOrganizationSelection() {
        FilterGroup group = adapter.findGroup(FilterSection.org);

        for (FilterOption option : group.options) {
            boolean selected = false;

            // An option is checked when any organization in the filter has its id.
            for (BWOrganization org : filter.getOrganizations()) {
                if (org.getId() == option.value) {
                    selected = true;
                    break;
                }
            }

            option.selected = selected;
        }

        adapter.notifyDataSetChanged();
        filterTextView.setText(buildFilterSummary());
    }

    private void refreshProgressSelection() {
        FilterGroup group = adapter.findGroup(FilterSection.progress);

        for (FilterOption option : group.options) {
            boolean selected = false;

            // An option is checked when its ordinal is among the filter's progresses.
            for (Job.Progress progress : filter.getProgresses()) {
                if (progress.ordinal() == option.value) {
                    selected = true;
                    break;
                }
            }

            option.selected = selected;
        }

        adapter.notifyDataSetChanged();
        filterTextView.setText(buildFilterSummary());
    }

    private void refreshPrioritySelection() {
        FilterGroup group = adapter.findGroup(FilterSection.priority);

        for (FilterOption option : group.options) {
            boolean selected = false;

            // An option is checked when its ordinal is among the filter's priorities.
            for (Job.Priority priority : filter.getPriorities()) {
                if (priority.ordinal() == option.value) {
                    selected = true;
                    break;
                }
            }

            option.selected = selected;
        }

        adapter.notifyDataSetChanged();
        filterTextView.setText(buildFilterSummary());
    }

    /**
     * Ordinals of these constants serve as group ids and are turned back into sections on click,
     * so both sides always agree.
     */
    private enum FilterSection {
        time,
        org,
        progress,
        priority,
    };

    /**
     * Serves the FilterGroups to the ExpandableListView; rows show a label and a check icon,
     * headers show the group title.
     */
    public class FilterAdapter extends BaseExpandableListAdapter {

        List<FilterGroup> groups;

        private final LayoutInflater inflater;

        FilterAdapter(List<FilterGroup> groups) {
            this.groups = groups;
            inflater = LayoutInflater.from(getContext());
        }

        /**
         * Returns null when the section has no group in the list.
         */
        public FilterGroup findGroup(FilterSection section) {
            for (FilterGroup group : groups) {
                if (group.section == section)
                    return group;
            }
            return null;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            FilterGroup group = (FilterGroup) getGroup(groupPosition);
            return group.options.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            FilterGroup group = (FilterGroup) getGroup(groupPosition);
            return group.options.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            FilterGroup group = (FilterGroup) getGroup(groupPosition);
            return group.section.ordinal();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            FilterOption option = (FilterOption) getChild(groupPosition, childPosition);
            return option.value;
        }

        /**
         * Ids are fixed section ordinals and option values, so they stay stable across redraws.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; the holder is cached in
            // the tag to skip repeated lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filter_list_item, parent, false);

                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.filter_list_item_text_view);
                holder.text.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf"));
                holder.icon = (ImageView) convertView.findViewById(R.id.selected_filter_item);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            FilterOption option = (FilterOption) getChild(groupPosition, childPosition);
            holder.text.setText(option.label);
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned whether
            // checked or not.
            holder.icon.setVisibility(option.selected ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // Headers reuse ViewHolder but fill only text; icon stays null.
                convertView = inflater.inflate(R.layout.filter_list_header, parent, false);

                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.filter_list_header_text_view);
                holder.text.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf"));

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            FilterGroup group = (FilterGroup) getGroup(groupPosition);
            holder.text.setText(group.title);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ViewHolder {
            TextView text;
            ImageView icon;
        }
    }

    /**
     * Called either at once or later, when the date dialog is confirmed or cancelled; true means
     * the filter changed and the view needs a refresh.
     */
    private interface ResultCallback {
        void onResult(boolean selectionChanged);
    }

    /**
     * Receives the working filter when the apply button is pressed.
     */
    public interface FilterListener {
        void onFilterApplied(BWJobFilter filter);
    }
}

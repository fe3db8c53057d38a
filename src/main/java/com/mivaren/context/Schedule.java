/*
 * Backs a schedule with JSON. A new schedule stores its org id, label, active flag, creation time
 * in milliseconds, time zone and a random UUID id. Entries live in the "scheduleEntries" array:
 * the setter writes each entry's ToJson, and the getter builds fresh ScheduleEntry objects on
 * every call. Equality compares label, active flag, time zone ID and the entries as an unordered
 * multiset. It leaves out org id, time and id, so two schedules created separately with the same
 * settings are equal.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class Schedule extends CkBase
{

  private static final String TAG = "Schedule";
  public Schedule(int orgId, String label, boolean active,
                  TimeZone timeZone)
  {
    try
    {
      jsonObj.put("orgId", orgId);
      jsonObj.put("label", label);
      jsonObj.put("isActive", active);
      jsonObj.put("time", System.currentTimeMillis());
      SetTimezone("timeZone", timeZone);
      SetUuid("id", UUID.randomUUID());
    }
    catch (JSONException e)
    {
      Diag.w(TAG, "Exception in ctor", e);
    }
  }

  @Override public boolean equals(Object o)
  {

    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Schedule schedule = (Schedule) o;

    // Time zones are compared by ID string rather than by TimeZone equality.
    return (Label().equals(schedule.Label())
        && Active() == schedule.Active()
        && TimeZone().getID().equals(schedule.TimeZone().getID())
        && EntriesEqual(schedule.Entries()));
  }


  private Schedule(String json) { super(json);}

  public int OrgId()
  {
    return jsonObj.optInt("orgId", 0);
  }

  public String Label()
  {
    return jsonObj.optString("label", "");
  }

  public boolean Active()
  {
    return jsonObj.optBoolean("isActive", false);
  }

  public TimeZone TimeZone()
  {
    return GetTimezone("timeZone");
  }

  public ArrayList<ScheduleEntry> Entries()
  {

    ArrayList<ScheduleEntry> entries = new ArrayList<>();

    try
    {
      // A missing array is logged and yields an empty list. If a later element fails, the entries
      // parsed before it are kept.
      JSONArray jsonArr = jsonObj.getJSONArray("scheduleEntries");
      int numItems = jsonArr.length();
      for (int i = 0; i < numItems; ++i)
      {
        entries.add(new ScheduleEntry(jsonArr.getJSONObject(i)));
      }
    }
    catch (JSONException e)
    {
      Diag.w(TAG,"Exception getting schedule entries",e);
    }

    return entries;

  }

  public void Entries(ArrayList<ScheduleEntry> entries)
  {

    JSONArray array = new JSONArray();

    for (ScheduleEntry e : entries)
    {
      array.put(e.ToJson());
    }

    try
    {
      // The whole array is replaced, so entries not in the given list are dropped.
      jsonObj.put("scheduleEntries", array);
    }
    catch (JSONException e)
    {
      Diag.w(TAG,"Exception setting schedule entries", e);
    }
  }

  @Override public String toString()
  {
    StringBuilder builder = new StringBuilder();

    builder.append(" Schedule{ ").append('\n');
    builder.append(" OrgId: ").append(OrgId()).append('\n');
    builder.append(" Label: ").append(Label()).append('\n');
    builder.append(" Active: ").append(Active()).append('\n');
    builder.append(" TimeZone ").append(TimeZone().toString()).append('\n');
    builder.append(" Entries [").append('\n');
    for (ScheduleEntry entry : Entries())
    {
      builder.append("         ").append(entry.toString()).append('\n');
    }
    builder.append(" ]").append('\n');
    builder.append("}");

    builder.toString();
    return builder.toString();
  }

  private boolean EntriesEqual(ArrayList<ScheduleEntry> theirs)
  {

    ArrayList<ScheduleEntry> mine = Entries();
    if (theirs.size() != mine.size()) return false;

    // A clone is used so that matched entries can be removed without touching the caller's list.
    // mine is a fresh list from Entries(), so removing from it leaves jsonObj unchanged.
    ArrayList<ScheduleEntry> theirsTmp = (ArrayList<ScheduleEntry>) theirs.clone();

    for (Iterator<ScheduleEntry> mineIter = mine.iterator(); mineIter.hasNext(); )
    {
      ScheduleEntry mineEntry = mineIter.next();
      boolean fnd = false;

      for (Iterator<ScheduleEntry> iter = theirsTmp.iterator(); iter.hasNext(); )
      {
        ScheduleEntry theirsEntry = iter.next();
        // Each entry of mine consumes the first equal entry of theirs, which makes duplicates
        // count. For example, mine [A, A, B] against theirs [A, B, B]: the first A matches, the
        // second A finds none, and the result is false.
        if (mineEntry.equals(theirsEntry))
        {
          iter.remove();
          fnd = true;
          break;
        }
      }
      if (!fnd) return false;
      mineIter.remove();
    }
    // With equal sizes and every entry of mine matched, both lists end empty.
    return (theirsTmp.size() == 0 && mine.size() == 0);
  }
}

/*
 * Holds one immutable location fix: position, altitude, bearing, speed, accuracy, activity state,
 * time stamp, time zone and address. It is built directly or parsed from JSON, where the activity
 * name becomes the int state via StrActivityType and StateStr maps it back. Equality and hashing
 * cover the fields, while ordering uses only the time stamp.
 */
package com.mivaren.context;

import com.mivaren.util.TZ;

import java.util.Locale;
import java.util.SimpleTimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class Location implements Comparable<Location> {

  public final double lat;
  public final double lng;
  public final double alt;
  public final double bea;
  public final double spd;
  public final double acc;
  public final int state;
  public final long ts;
  public final SimpleTimeZone tz;
  public final String address;

  public Location(double lat, double lng, double alt, double bea, double spd,
      double acc, int state, long ts, SimpleTimeZone tz, String address) {
    this.lat = lat;
    this.lng = lng;
    this.alt = alt;
    this.bea = bea;
    this.spd = spd;
    this.acc = acc;
    this.state = state;
    this.ts = ts;
    this.tz = tz;
    this.address = address;
  }

  /**
   * Every key except timeZone is read with a get call, so a missing or mistyped one throws
   * JSONException. optString gives "" for an absent timeZone.
   */
  Location(String jsonStr) throws JSONException {
    JSONObject json = new JSONObject(jsonStr);
    lat = json.getDouble("lat");
    lng = json.getDouble("lng");
    alt = json.getDouble("alt");
    bea = json.getDouble("bea");
    spd = json.getDouble("spd");
    acc = json.getDouble("acc");
    // Unknown names map to 0. For example, "walking" is uppercased to "WALKING" and gives 2, while
    // "RUNNING" gives 0, which StateStr reports as OTHER.
    state = StrActivityType(json.getString("activityType"));
    ts = json.getLong("timeMS");
    tz = TZ.ParseTz(json.optString("timeZone"));
    address = json.getString("address");
  }

  /**
   * Values outside 0 to 5, e.g. 7, return an empty string.
   */
  public String StateStr() {
    switch (state) {
      case 0:
        return "OTHER";
      case 1:
        return "TRANSPORTATION";
      case 2:
        return "WALKING";
      case 3:
        return "STILL";
      case 4:
        return "HI_SPEED";
      case 5:
        return "TELEMATICS";
    }
    return "";
  }

  public int StrActivityType(String str) {
    // A fixed Locale.US keeps uppercasing stable on devices whose default locale, such as Turkish,
    // maps "i" to a different capital.
    switch (str.toUpperCase(Locale.US)) {
      case "OTHER":
        return 0;
      case "TRANSPORTATION":
        return 1;
      case "WALKING":
        return 2;
      case "STILL":
        return 3;
      case "HI_SPEED":
        return 4;
      case "TELEMATICS":
        return 5;
    }
    return 0;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Location location = (Location) o;

    // Double.compare treats NaN as equal to itself and 0.0 as distinct from -0.0. This matches the
    // doubleToLongBits values hashed in hashCode.
    if (Double.compare(location.lat, lat) != 0) return false;
    if (Double.compare(location.lng, lng) != 0) return false;
    if (Double.compare(location.alt, alt) != 0) return false;
    if (Double.compare(location.bea, bea) != 0) return false;
    if (Double.compare(location.spd, spd) != 0) return false;
    if (Double.compare(location.acc, acc) != 0) return false;
    if (location.state != state) return false;
    if (ts != location.ts) return false;
    return tz.equals(location.tz)
        && (address == null ? location.address == null : address.equals(location.address));

  }

  @Override public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(lat);
    // Each 64-bit pattern is folded to 32 bits by XOR of its halves, then combined with the usual
    // multiplier 31. state is not hashed, which keeps equal objects' hashes equal.
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lng);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(alt);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(bea);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(spd);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(acc);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (int) (ts ^ (ts >>> 32));
    result = 31 * result + tz.hashCode();
    result = 31 * result + address.hashCode();
    return result;
  }

  @Override public String toString() {
    return "Location{" +
        "lat=" + lat +
        ", lng=" + lng +
        ", alt=" + alt +
        ", bea=" + bea +
        ", spd=" + spd +
        ", acc=" + acc +
        ", state=" + state +
        ", ts=" + ts +
        ", tz='" + tz + '\'' +
        ", address='" + address + '\'' +
        '}';
  }

  /**
   * Ordering uses ts alone: ts 1000 against 2000 gives -1. Two fixes with the same ts compare as 0
   * whatever their coordinates.
   */
  @Override public int compareTo(Location another) {

    if (another == null) {
      return 0;
    }

    if (ts < another.ts) {
      return -1;
    }

    if (ts > another.ts) {
      return 1;
    }

    return 0;
  }
}

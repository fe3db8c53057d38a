// Stands in for the engine's drive analysis: distance, bounds, telematics events and driving scores computed from a drive's location fixes.
package standin.engine;

import com.mivaren.context.Activity;
import com.mivaren.context.Drive;
import com.mivaren.context.DriveScore;
import com.mivaren.context.DriveScore.Indicator;
import com.mivaren.context.DrivingScoreReport;
import com.mivaren.context.Group;
import com.mivaren.context.Point;
import com.mivaren.context.Rank;
import com.mivaren.context.Stat;
import com.mivaren.context.TripStateAggregate;
import com.mivaren.util.TZ;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.engine.Cloud.Put;

class Trips {
    /** Speed in m/s from which an automatic drive starts. */
    static final double START_SPEED = 5;
    /** Below this speed in m/s the vehicle counts as stopped. */
    static final double STILL_SPEED = 2;
    /** Time stopped, in ms, that ends an automatic drive at its last movement. */
    static final long STOP_AFTER = 180000;
    private static final double SPEED_LIMIT = 33.3;
    private static final double HARD_ACCEL = 3.0;
    private static final double HARD_BRAKE = 3.5;
    private static final double SHARP_TURN = 30;

    static class Fix {
        final double lat, lng, alt, bea, spd, acc;
        final long ts;

        Fix(double lat, double lng, double alt, double bea, double spd, double acc, long ts) {
            this.lat = lat;
            this.lng = lng;
            this.alt = alt;
            this.bea = bea;
            this.spd = spd;
            this.acc = acc;
            this.ts = ts;
        }
    }

    static class Trip {
        final UUID id;
        final boolean manual;
        final long start;
        long end;
        long lastMove;
        int state = Activity.IN_PROGRESS;
        String tag = "";
        double distance;
        final List<Fix> fixes = new ArrayList<>();
        Map<Integer, String> orgCats = new TreeMap<>();
        List<JSONObject> events = new ArrayList<>();
        Map<Indicator, Double> scores;

        Trip(UUID id, boolean manual, long start) {
            this.id = id;
            this.manual = manual;
            this.start = start;
            this.end = start;
            this.lastMove = start;
        }
    }

    static double Meters(Fix a, Fix b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static double Distance(List<Fix> fixes) {
        double d = 0;
        for (int i = 1; i < fixes.size(); i++) d += Meters(fixes.get(i - 1), fixes.get(i));
        return d;
    }

    /**
     * Closes and analyses a drive: its distance, the hard accelerations, brakings and turns between
     * fixes at most 10 s apart, its scores and its duty per fleet at the start.
     */
    static void Finish(Trip t, long end, Map<Integer, String> duty) {
        t.end = end;
        t.state = Activity.ANALYZED;
        t.distance = Distance(t.fixes);
        t.orgCats = duty;
        t.events = new ArrayList<>();
        int accel = 0, brake = 0, turns = 0;
        double timed = 0, speeding = 0;
        for (int i = 1; i < t.fixes.size(); i++) {
            Fix a = t.fixes.get(i - 1), b = t.fixes.get(i);
            double dt = (b.ts - a.ts) / 1000.0;
            if (dt <= 0 || dt > 10) continue;
            timed += dt;
            if (b.spd > SPEED_LIMIT) speeding += dt;
            double acc = (b.spd - a.spd) / dt;
            double turn = ((b.bea - a.bea + 540) % 360 - 180) / dt;
            if (acc >= HARD_ACCEL) {
                accel++;
                t.events.add(Event(t, "ACCEL", a, b, acc / HARD_ACCEL));
            } else if (acc <= -HARD_BRAKE) {
                brake++;
                t.events.add(Event(t, "BRAKE", a, b, -acc / HARD_BRAKE));
            }
            if (Math.min(a.spd, b.spd) > START_SPEED && Math.abs(turn) >= SHARP_TURN) {
                turns++;
                t.events.add(Event(t, turn > 0 ? "RIGHT" : "LEFT", a, b, Math.abs(turn) / SHARP_TURN));
            }
        }
        // Events per 10 km, counting drives under 10 km as 10 km; each one costs 10 points.
        double perTen = 10 / Math.max(t.distance / 1000, 10);
        Map<Indicator, Double> s = new EnumMap<>(Indicator.class);
        s.put(Indicator.ACCELERATION, Clamp(100 - 10 * accel * perTen));
        s.put(Indicator.DECELERATION, Clamp(100 - 10 * brake * perTen));
        s.put(Indicator.CORNERING, Clamp(100 - 10 * turns * perTen));
        s.put(Indicator.SWERVE, s.get(Indicator.CORNERING));
        s.put(Indicator.JERK, Clamp(100 - 10 * (accel + brake) * perTen));
        s.put(Indicator.SPEEDING, timed > 0 ? 100 * (1 - speeding / timed) : 100);
        s.put(Indicator.PHONEHANDLING, 100.0);
        s.put(Indicator.ALERT, (s.get(Indicator.PHONEHANDLING) + s.get(Indicator.SPEEDING)) / 2);
        s.put(Indicator.COOL, (s.get(Indicator.ACCELERATION) + s.get(Indicator.DECELERATION) + s.get(Indicator.CORNERING)) / 3);
        s.put(Indicator.ECO, (s.get(Indicator.ACCELERATION) + s.get(Indicator.DECELERATION) + s.get(Indicator.SPEEDING)) / 3);
        s.put(Indicator.TOTAL, (s.get(Indicator.ALERT) + s.get(Indicator.COOL)) / 2);
        t.scores = s;
    }

    private static double Clamp(double v) {
        return Math.max(0, Math.min(100, v));
    }

    private static JSONObject Event(Trip t, String type, Fix a, Fix b, double severity) {
        JSONObject e = new JSONObject();
        Put(e, "tripId", t.id.toString());
        Put(e, "type", type);
        Put(e, "time", b.ts);
        Put(e, "dur", b.ts - a.ts);
        Put(e, "lat", b.lat);
        Put(e, "lng", b.lng);
        Put(e, "spd", b.spd);
        return Put(e, "severity", severity);
    }

    /**
     * ISO week of a time, e.g. "2024-W05".
     */
    static String Week(long time) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);
        c.setTimeInMillis(time);
        return String.format(Locale.US, "%d-W%02d", c.getWeekYear(), c.get(Calendar.WEEK_OF_YEAR));
    }

    static SimpleTimeZone Zone() {
        return TZ.ParseTz(TZ.ToSvrFmt(TimeZone.getDefault()));
    }

    /**
     * The SDK's view of a drive; a drive in progress runs up to its last fix.
     */
    static Drive ToDrive(Trip t, Map<Integer, String> dutyNow) {
        boolean done = t.state != Activity.IN_PROGRESS;
        ArrayList<Point> pts = new ArrayList<>();
        double s = 90, w = 180, n = -90, e = -180;
        for (Fix f : t.fixes) {
            pts.add(new Point(f.lat, f.lng));
            s = Math.min(s, f.lat);
            w = Math.min(w, f.lng);
            n = Math.max(n, f.lat);
            e = Math.max(e, f.lng);
        }
        Point sw = pts.isEmpty() ? new Point(0, 0) : new Point(s, w);
        Point ne = pts.isEmpty() ? new Point(0, 0) : new Point(n, e);
        long end = done ? t.end : (t.fixes.isEmpty() ? t.start : Math.max(t.start, t.fixes.get(t.fixes.size() - 1).ts));
        Map<Integer, String> cats = done ? t.orgCats : dutyNow;
        return new Drive(t.id, Activity.TRANSPORTATION, t.state, done ? Activity.ANALYSIS_SUCCEEDED : Activity.ANALYSIS_PENDING,
                t.start, end, Zone(), Zone(), pts, done ? t.distance : Distance(t.fixes), "", "", sw, ne, t.tag,
                cats.containsValue("ONDUTY") ? "ONDUTY" : "OFFDUTY", cats,
                done ? new DriveScore(Week(t.start), t.scores, null) : null);
    }

    /**
     * Scores are averaged per week over the analysed drives tagged as driven by the user, weighted
     * by distance, newest week first, each with the week before it. Each of the user's groups ranks
     * the user's newest week among the group's other drivers, with the group's distance-weighted sums.
     */
    static DrivingScoreReport Report(Account a) {
        TreeMap<String, List<Trip>> weeks = new TreeMap<>();
        double allMeters = 0;
        for (Trip t : a.drives.values()) {
            if (t.scores == null || !(t.tag.isEmpty() || t.tag.equals("DRIVER"))) continue;
            List<Trip> l = weeks.get(Week(t.start));
            if (l == null) weeks.put(Week(t.start), l = new ArrayList<>());
            l.add(t);
            allMeters += t.distance;
        }
        ArrayList<DriveScore> scores = new ArrayList<>();
        Map<Indicator, Double> last = null;
        double lastMeters = 0;
        for (Map.Entry<String, List<Trip>> w : weeks.entrySet()) {
            Map<Indicator, Double> cur = new EnumMap<>(Indicator.class);
            double weight = 0;
            lastMeters = 0;
            for (Trip t : w.getValue()) {
                double k = Math.max(t.distance, 1);
                weight += k;
                lastMeters += t.distance;
                for (Map.Entry<Indicator, Double> e : t.scores.entrySet()) {
                    cur.put(e.getKey(), (cur.containsKey(e.getKey()) ? cur.get(e.getKey()) : 0) + e.getValue() * k);
                }
            }
            for (Indicator i : cur.keySet()) cur.put(i, cur.get(i) / weight);
            scores.add(0, new DriveScore(w.getKey(), cur, last));
            last = cur;
        }
        ArrayList<Group> groups = new ArrayList<>();
        ArrayList<Rank> ranks = new ArrayList<>();
        ArrayList<Stat> stats = new ArrayList<>();
        for (int id : a.joined) {
            JSONObject g = a.cloud.groups.get(id);
            groups.add(a.GroupOf(id));
            double mine = last == null ? 0 : last.get(Indicator.TOTAL);
            double total = mine * lastMeters, alert = last == null ? 0 : last.get(Indicator.ALERT) * lastMeters;
            double cool = last == null ? 0 : last.get(Indicator.COOL) * lastMeters, meters = lastMeters, ever = allMeters;
            int above = 0;
            List<JSONObject> drivers = Cloud.List(g.optJSONArray("drivers"));
            for (JSONObject d : drivers) {
                double m = d.optDouble("distanceMeters", 0);
                if (d.optDouble("total", 0) > mine) above++;
                total += d.optDouble("total", 0) * m;
                alert += d.optDouble("alert", 0) * m;
                cool += d.optDouble("cool", 0) * m;
                meters += m;
                ever += d.optDouble("totalDistanceMeters", m);
            }
            ranks.add(new Rank(id, above + 1, drivers.size() + 1));
            JSONObject st = new JSONObject();
            Put(st, "groupId", id);
            Put(st, "totalSumWeightedByTripDistanceMetersWeeklySum", total);
            Put(st, "alertSumWeightedByTripDistanceMetersWeeklySum", alert);
            Put(st, "coolSumWeightedByTripDistanceMetersWeeklySum", cool);
            Put(st, "tripDistanceMetersWeeklySumSum", meters);
            Put(st, "tripDistanceMetersSumSum", ever);
            stats.add(Cloud.Make(Stat.class, st.toString()));
        }
        return new DrivingScoreReport(scores, groups, ranks, stats);
    }

    /**
     * Distance driven in [from, to] per data region that has "bounds" [south, west, north, east];
     * each stretch between two fixes counts for the region of its first fix.
     */
    static ArrayList<TripStateAggregate> Aggregate(Account a, long from, long to) {
        ArrayList<TripStateAggregate> l = new ArrayList<>();
        for (JSONObject r : Cloud.List(a.cloud.data.optJSONArray("regions"))) {
            JSONArray b = r.optJSONArray("bounds");
            if (b == null) continue;
            double m = 0;
            for (Trip t : a.drives.values()) {
                for (int i = 1; i < t.fixes.size(); i++) {
                    Fix p = t.fixes.get(i - 1), q = t.fixes.get(i);
                    if (q.ts >= from && q.ts <= to && p.lat >= b.optDouble(0) && p.lng >= b.optDouble(1)
                            && p.lat <= b.optDouble(2) && p.lng <= b.optDouble(3)) {
                        m += Meters(p, q);
                    }
                }
            }
            if (m > 0) l.add(new TripStateAggregate(r.optString("id"), r.optString("label"), m));
        }
        return l;
    }
}

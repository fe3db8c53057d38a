// Stands in for one running native engine (a ContextEngine's native side): its user, listeners, location feed and drive detection.
package standin.engine;

import com.mivaren.context.ActivityEvent;
import com.mivaren.context.ActivityListener;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Location;
import com.mivaren.context.LocationListener;
import com.mivaren.context.PaginatedQueryHandler;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.TelematicsEvent;
import com.mivaren.context.TelematicsEventListener;
import com.mivaren.pal.Pal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Answers run on the engine's own thread, as the native engine's do, so a caller never gets its
 * answer while still inside the call.
 */
class Eng {
    private static final Map<Object, Eng> engines = Collections.synchronizedMap(new IdentityHashMap<Object, Eng>());
    private static final int FINE = 2;

    final Cloud cloud;
    final Account acct;
    final boolean automatic;
    final Pal pal;
    final ExecutorService thread = Executors.newSingleThreadExecutor();
    final List<ActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    final List<TelematicsEventListener> telematicsListeners = new CopyOnWriteArrayList<>();
    final List<LocationListener> lomaListeners = new CopyOnWriteArrayList<>();
    final int[] delays = new int[3];
    volatile boolean running = true;
    private Object locListener;

    private Eng(Pal pal, String user, boolean automatic) {
        this.pal = pal;
        this.cloud = Cloud.Current();
        this.acct = cloud.Account(user);
        this.automatic = automatic;
    }

    static Eng Of(Object contextEngine) {
        Eng e = engines.get(contextEngine);
        if (e == null) throw new IllegalStateException("Engine not created");
        return e;
    }

    /**
     * Builds the engine for the user and subscribes to the Pal's location feed; fails with 2 for a
     * missing api key and 1 for a missing user.
     */
    static void Create(Object ce, Pal pal, String apiKey, String user, boolean automatic, final CompletionListener cb) {
        if (apiKey == null || apiKey.isEmpty() || user == null || user.isEmpty()) {
            final boolean noKey = apiKey == null || apiKey.isEmpty();
            new Thread(() -> cb.OnFail(noKey ? 2 : 1, noKey ? "Missing api key" : "Missing user")).start();
            return;
        }
        Eng e = new Eng(pal, user, automatic);
        engines.put(ce, e);
        e.locListener = e.Subscribe();
        e.thread.execute(cb::OnSuccess);
    }

    /**
     * Stops the location feed; drives in progress stay in the cloud for the next start.
     */
    void Destroy(Object ce) {
        running = false;
        engines.remove(ce);
        if (locListener != null) {
            Call(pal.locMgr, "UnRegisterNativeListener", locListener);
        }
        thread.shutdown();
    }

    /**
     * Registers a native location listener with the Pal's location manager, as the native engine
     * does through its private entry point.
     */
    private Object Subscribe() {
        try {
            long h = Ntv.NewHandle(this);
            Constructor<?> c = Class.forName("com.mivaren.location.NativeLocationListener").getDeclaredConstructor(long.class);
            c.setAccessible(true);
            Object l = c.newInstance(h);
            Call(pal.locMgr, "RegisterNativeListener", FINE, 0.0, l);
            return l;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static Object Call(Object target, String name, Object... args) {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        throw new IllegalStateException("No " + name + " in " + target.getClass());
    }

    // <editor-fold desc="answers">
    /**
     * Events that come in while the engine stops are dropped.
     */
    void Post(Runnable r) {
        try {
            thread.execute(r);
        } catch (RejectedExecutionException e) {
            // stopped
        }
    }

    void Do(final CompletionListener cb, final Consumer<Account> op) {
        thread.execute(() -> {
            try {
                synchronized (cloud) {
                    op.accept(acct);
                }
            } catch (Cloud.Fail f) {
                cb.OnFail(f.code, f.getMessage());
                return;
            }
            cb.OnSuccess();
        });
    }

    <T> void Ask(final QueryHandler<T> h, final Function<Account, T> op) {
        thread.execute(() -> {
            T r;
            try {
                synchronized (cloud) {
                    r = op.apply(acct);
                }
            } catch (Cloud.Fail f) {
                h.OnFail(f.code, f.getMessage());
                return;
            }
            h.Result(r);
        });
    }

    /**
     * Page numbers start at 1; a page past the last is empty. A page below 1 or a size below 1 is
     * a bad request.
     */
    <T> void Page(final PaginatedQueryHandler<ArrayList<T>> h, final int page, final int size, final Function<Account, List<T>> op) {
        thread.execute(() -> {
            List<T> all;
            try {
                if (page < 1 || size < 1) throw new Cloud.Fail(Cloud.BAD_REQUEST, "Bad page " + page + " of size " + size);
                synchronized (cloud) {
                    all = op.apply(acct);
                }
            } catch (Cloud.Fail f) {
                h.OnFail(f.code, f.getMessage());
                return;
            }
            int from = (int) Math.min((long) (page - 1) * size, all.size());
            int to = (int) Math.min((long) from + size, all.size());
            h.Result(page, Math.max(1, (all.size() + size - 1) / size), all.size(), new ArrayList<>(all.subList(from, to)));
        });
    }
    // </editor-fold>

    // <editor-fold desc="drives">
    /**
     * Takes a fix from the location feed: stores it, adds it to the drives in progress, starts or
     * ends an automatic drive, and tells the location listeners.
     */
    void OnFix(double lat, double lng, double alt, double bea, double spd, double acc, long ts) {
        if (!running) return;
        Trips.Fix f;
        synchronized (cloud) {
            List<Trips.Fix> all = acct.fixes;
            Trips.Fix prev = all.isEmpty() ? null : all.get(all.size() - 1);
            double speed = spd;
            if (speed < 0) {
                speed = prev != null && ts > prev.ts ? Trips.Meters(prev, new Trips.Fix(lat, lng, 0, 0, 0, 0, ts)) * 1000 / (ts - prev.ts) : 0;
            }
            f = new Trips.Fix(lat, lng, alt, bea, speed, acc, ts);
            all.add(f);
            Trips.Trip auto = null;
            for (Trips.Trip t : acct.drives.values()) {
                if (t.state != com.mivaren.context.Activity.IN_PROGRESS) continue;
                t.fixes.add(f);
                if (f.spd >= Trips.STILL_SPEED) t.lastMove = f.ts;
                if (!t.manual) auto = t;
                else Emit(ActivityEvent.ACTIVITY_UPDATED, t);
            }
            if (automatic && auto == null && f.spd >= Trips.START_SPEED) {
                auto = new Trips.Trip(UUID.randomUUID(), false, f.ts);
                auto.fixes.add(f);
                acct.drives.put(auto.id, auto);
                Emit(ActivityEvent.ACTIVITY_STARTED, auto);
            } else if (auto != null && f.ts - auto.lastMove >= Trips.STOP_AFTER) {
                final long end = auto.lastMove;
                auto.fixes.removeIf(x -> x.ts > end);
                Finish(auto, end);
            } else if (auto != null) {
                Emit(ActivityEvent.ACTIVITY_UPDATED, auto);
            }
        }
        final Location loc = ToLocation(f);
        Post(() -> {
            for (LocationListener l : lomaListeners) l.OnLocationUpdated(loc);
        });
    }

    /**
     * The activity at a fix follows its speed: TRANSPORTATION from a drive's start speed, STILL
     * below the stopped speed, OTHER between.
     */
    static Location ToLocation(Trips.Fix f) {
        int state = f.spd >= Trips.START_SPEED ? 1 : f.spd < Trips.STILL_SPEED ? 3 : 0;
        return new Location(f.lat, f.lng, f.alt, f.bea, f.spd, f.acc, state, f.ts, Trips.Zone(), "");
    }

    /**
     * Starts a manual drive, or gives the one already running.
     */
    String StartManual() {
        synchronized (cloud) {
            for (Trips.Trip t : acct.drives.values()) {
                if (t.manual && t.state == com.mivaren.context.Activity.IN_PROGRESS) return t.id.toString();
            }
            Trips.Trip t = new Trips.Trip(UUID.randomUUID(), true, System.currentTimeMillis());
            acct.drives.put(t.id, t);
            Emit(ActivityEvent.ACTIVITY_STARTED, t);
            return t.id.toString();
        }
    }

    void StopManual(String id) {
        synchronized (cloud) {
            Trips.Trip t = acct.Drive(id);
            if (t.manual && t.state == com.mivaren.context.Activity.IN_PROGRESS) Finish(t, System.currentTimeMillis());
        }
    }

    /**
     * Closes the drive, then tells the drive listeners it stopped and was analysed, and the
     * telematics listeners of each event found.
     */
    private void Finish(Trips.Trip t, long end) {
        Emit(ActivityEvent.ACTIVITY_STOPPED, t);
        Trips.Finish(t, end, acct.DutyAt(t.start));
        Emit(ActivityEvent.ACTIVITY_FINALIZED, t);
        for (JSONObject ev : t.events) {
            final TelematicsEvent te = Cloud.Make(TelematicsEvent.class, ev.toString());
            Post(() -> {
                for (TelematicsEventListener l : telematicsListeners) l.OnEvent(te);
            });
        }
    }

    /**
     * Hands the drive as it is now to the drive listeners, on the engine thread.
     */
    void Emit(int type, Trips.Trip t) {
        final ActivityEvent ev = new ActivityEvent(type, Trips.ToDrive(t, acct.DutyAt(t.start)));
        Post(() -> {
            for (ActivityListener l : activityListeners) l.OnEvent(ev);
        });
    }
    // </editor-fold>
}

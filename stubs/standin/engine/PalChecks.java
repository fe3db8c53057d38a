// Stands in for the native "pal-tester" library's tests: stubs/native/pal-tester.c forwards InvokePalTests here.
package standin.engine;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.mivaren.context.Diag;
import com.mivaren.pal.Pal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Checks that the Pal's managers answer as the engine needs them to; 0 when all pass, 1 otherwise.
 */
public final class PalChecks implements Ntv.Sink {
    private static final String TAG = "PalTester";
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private PalChecks() {
    }

    @Override
    public boolean On(String event, Object value) {
        events.add(event);
        return true;
    }

    private boolean Await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (String e; (e = events.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (e.equals(event)) return true;
        }
        return false;
    }

    public static int InvokePalTests(ClassLoader cldr, Pal pal) {
        PalChecks p = new PalChecks();
        boolean ok = true;
        for (String check : new String[]{"files", "versions", "monitors", "cpu", "alarm", "sensor"}) {
            boolean passed;
            try {
                passed = p.Check(check, pal);
            } catch (Exception e) {
                passed = false;
            }
            Diag.i(TAG, "Pal check " + check + (passed ? " passed" : " FAILED"));
            ok &= passed;
        }
        return ok ? 0 : 1;
    }

    private boolean Check(String check, Pal pal) throws Exception {
        switch (check) {
            case "files": {
                File f = new File(pal.resPath, "paltest.tmp");
                Files.write(f.toPath(), "pal".getBytes(StandardCharsets.UTF_8));
                boolean read = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).equals("pal");
                return f.delete() && read;
            }
            case "versions":
                return pal.sdkVersion != null && !pal.sdkVersion.isEmpty() && pal.httpClient != null;
            case "monitors":
                return pal.connMon.QueryInfo() != null && pal.interactMon.QueryInfo() != null;
            case "cpu":
                pal.cpuMgr.acquireLock("paltest");
                pal.cpuMgr.releaseLock("paltest");
                return true;
            case "alarm":
                pal.alarmMgr.Set(0, "paltest", Ntv.NewHandle(this));
                return Await("alarm");
            default: {
                long h = Ntv.NewHandle(this);
                Eng.Call(pal.snsrMgr, "RegisterNativeListener", Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME, h);
                Eng.Call(pal.snsrMgr, "UnregisterNativeListener", h);
                return Await("free");
            }
        }
    }
}

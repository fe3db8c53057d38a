package com.talvolia.debug.s3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.report.S3StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenshotUploaderTest {
    private S3StandIn s3;

    @After
    public void tearDown() {
        System.clearProperty("aws.s3.url");
        s3.stop();
    }

    @Test
    public void uploadReturnsTheUrlTheScreenshotIsServedAt() throws Exception {
        s3 = new S3StandIn();
        System.setProperty("aws.s3.url", s3.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        File shot = new File(app.getCacheDir(), "shot.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(shot.toPath(), png);

        String url = new ScreenshotUploader(app).upload(shot.getPath());

        assertTrue(url, url.startsWith(s3.getUrl() + "/bug-screen-shots/com.zeekgps.bw/android/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }
}

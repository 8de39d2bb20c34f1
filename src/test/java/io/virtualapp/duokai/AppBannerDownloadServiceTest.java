/*
 * Exercises AppBannerDownloadService against MockWebServer. start delivers url and path extras
 * through one ServiceController. reachedFullProgress passes only when the file has the full byte
 * count and a broadcast with the download action reports total "100" for that path. Cases cover
 * one download, two overlapping downloads (one of them chunked and throttled), a restart with a
 * null intent, and a URL that cannot be parsed.
 */
package io.virtualapp.duokai;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.virtualapp.AppTestCase;
import io.virtualapp.R;
import io.virtualapp.duokai.utils.AppBannerDownloadService;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppBannerDownloadServiceTest extends AppTestCase {
    /**
     * One controller per test, so a second start reaches the same service instance, letting two
     * downloads run at once.
     */
    private ServiceController<AppBannerDownloadService> service;

    private void start(String url, String path) {
        Intent i = new Intent(app, AppBannerDownloadService.class).putExtra("url", url).putExtra("path", path);
        // create() runs only on the first start; later calls only deliver onStartCommand with the
        // new intent.
        if (service == null) service = Robolectric.buildService(AppBannerDownloadService.class, i).create();
        service.withIntent(i).startCommand(0, 1);
    }

    private boolean reachedFullProgress(File f, int size) {
        String action = app.getString(R.string.appdownload_brodcast);
        // The file size is checked alongside the broadcast, so a 100 report for a truncated file
        // does not pass.
        return f.length() == size && shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> action.equals(b.getAction())
                && "100".equals(b.getStringExtra("total")) && f.getPath().equals(b.getStringExtra("path")));
    }

    @Test
    public void downloadsAndBroadcastsFullProgress() throws Exception {
        MockWebServer web = new MockWebServer();
        // setBody sends 3000 zero bytes with a Content-Length header.
        web.enqueue(new MockResponse().setBody(new Buffer().write(new byte[3000])));
        web.start();
        try {
            File f = new File(app.getFilesDir(), "banner.apk");
            start(web.url("/a.apk").toString(), f.getPath());
            waitFor(() -> reachedFullProgress(f, 3000));
        } finally {
            web.shutdown();
        }
    }

    @Test
    public void twoDownloadsAtOnceEachReachFullProgressEvenWithoutALength() throws Exception {
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The slow body is chunked in 500-byte pieces, so it has no Content-Length. It is
                // throttled to 1000 bytes per 200 ms: 3000 bytes take about 600 ms, overlapping
                // the 2000-byte fast response.
                return request.getPath().equals("/slow.apk")
                        ? new MockResponse().setChunkedBody(new Buffer().write(new byte[3000]), 500).throttleBody(1000, 200, TimeUnit.MILLISECONDS)
                        : new MockResponse().setBody(new Buffer().write(new byte[2000]));
            }
        });
        web.start();
        try {
            File slow = new File(app.getFilesDir(), "slow.apk"), fast = new File(app.getFilesDir(), "fast.apk");
            start(web.url("/slow.apk").toString(), slow.getPath());
            start(web.url("/fast.apk").toString(), fast.getPath());
            waitFor(() -> reachedFullProgress(slow, 3000) && reachedFullProgress(fast, 2000));
            // Because the chunked body has no known length, this checks that no broadcast reports
            // a negative total, such as one computed against a length of -1.
            assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(b -> b.getStringExtra("total").startsWith("-")));
        } finally {
            web.shutdown();
        }
    }

    @Test
    public void restartWithoutAnIntentDoesNothing() {
        // Calls onStartCommand directly with a null intent and START_FLAG_RETRY, as on a restart.
        // The service must return without sending any broadcast.
        AppBannerDownloadService s = Robolectric.buildService(AppBannerDownloadService.class).create().get();
        s.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void badUrlShowsFailure() throws Exception {
        // "not a url" cannot be parsed as an HTTP URL, so the failure path must show its toast.
        start("not a url", new File(app.getFilesDir(), "x.apk").getPath());
        waitForToast("更新失败");
    }
}

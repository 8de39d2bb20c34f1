package io.virtualapp.duokai;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import io.virtualapp.AppTestCase;
import io.virtualapp.R;
import io.virtualapp.duokai.utils.AppBannerDownloadService;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.robolectric.Shadows.shadowOf;

public class AppBannerDownloadServiceTest extends AppTestCase {
    private void start(String url, String path) {
        Intent i = new Intent(app, AppBannerDownloadService.class).putExtra("url", url).putExtra("path", path);
        Robolectric.buildService(AppBannerDownloadService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void downloadsAndBroadcastsFullProgress() throws Exception {
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody(new Buffer().write(new byte[3000])));
        web.start();
        try {
            File f = new File(app.getFilesDir(), "banner.apk");
            String action = app.getString(R.string.appdownload_brodcast);
            start(web.url("/a.apk").toString(), f.getPath());
            waitFor(() -> {
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                return f.length() == 3000 && sent.stream().anyMatch(b -> action.equals(b.getAction())
                        && "100".equals(b.getStringExtra("total")) && f.getPath().equals(b.getStringExtra("path")));
            });
        } finally {
            web.shutdown();
        }
    }

    @Test
    public void badUrlShowsFailure() throws Exception {
        start("not a url", new File(app.getFilesDir(), "x.apk").getPath());
        waitForToast("更新失败");
    }
}

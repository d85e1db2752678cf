package com.android.idcl.preschool.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one music file per start into a folder below external storage, one at a time, and
 * stops once no download is left.
 */
public class DownloadSongService extends Service {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PATH = "path";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Downloads started but not finished; only touched on the main thread.
    private int pending;

    /** path is the folder below external storage, with leading and trailing slashes. */
    public static Intent newIntent(Context context, String url, String path) {
        Intent intent = new Intent(context, DownloadSongService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PATH, path);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra(EXTRA_URL);
        final String path = intent.getStringExtra(EXTRA_PATH);
        pending++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, path);
                } finally {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pending--;
                            if (pending == 0) {
                                stopSelf();
                            }
                        }
                    });
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Writes to a temporary file and renames it on success, so a failed download leaves no file
     * and the next start tries again.
     */
    private static void download(String url, String path) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        File dir = new File(Environment.getExternalStorageDirectory() + path);
        File target = new File(dir, name);
        File temp = new File(dir, name + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return;
            }
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                long written = 0;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    written += count;
                }
                // A connection closed before the announced length can end the stream without an
                // error, so the count is checked.
                int length = connection.getContentLength();
                if (length >= 0 && written != length) {
                    throw new IOException("Download cut short: " + written + " of " + length);
                }
            }
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (IOException e) {
            temp.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

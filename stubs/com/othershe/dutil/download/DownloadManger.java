// Stand-in for com.othershe.dutil DownloadManger: downloads the url to path/name over HTTP on a
// background thread, in childTaskCount byte ranges at once when the server reports the size and
// accepts ranges, else in one stream; start, progress (percent), finish and error reach the
// callback on the main thread.
package com.othershe.dutil.download;

import android.os.Handler;
import android.os.Looper;

import com.othershe.dutil.callback.DownloadCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadManger {

    private final DownloadBuilder builder;
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadManger(DownloadBuilder builder) {
        this.builder = builder;
    }

    /**
     * This stub only starts a thread and has no pause, resume or cancel, so it never calls
     * onPause, onCancel or onWait, which DUtil's own manager uses for pausing, cancelling and
     * queued tasks.
     */
    public DownloadManger start(final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(callback);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(file);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                        }
                    });
                }
            }
        }, "DUtil").start();
        return this;
    }

    private File download(final DownloadCallback callback) throws Exception {
        File dir = new File(builder.path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        final File file = new File(dir, builder.name);
        HttpURLConnection connection = open(null);
        final long total = connection.getContentLengthLong();
        boolean ranges = "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(0, total, 0);
            }
        });
        final AtomicLong done = new AtomicLong();
        final Progress progress = new Progress(callback, total, done);
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            // The file is always emptied first, so every download starts again from zero, unlike
            // DUtil, which continues from the bytes it has already saved.
            out.setLength(0);
            if (total > 0) {
                out.setLength(total);
            }
            int parts = ranges && total > 0 ? (int) Math.min(builder.childTaskCount, total) : 1;
            if (parts == 1) {
                copy(connection, file, 0, done, progress);
            } else {
                connection.disconnect();
                fetchParts(file, total, parts, done, progress);
            }
            if (total > 0 && done.get() != total) {
                throw new IOException("incomplete download: " + done.get() + " of " + total + " bytes");
            }
        } finally {
            out.close();
        }
        return file;
    }

    private void fetchParts(final File file, long total, int parts, final AtomicLong done,
                            final Progress progress) throws Exception {
        final AtomicReference<Exception> failure = new AtomicReference<>();
        List<Thread> threads = new ArrayList<>();
        long size = total / parts;
        for (int i = 0; i < parts; i++) {
            final long from = i * size;
            final long to = i == parts - 1 ? total - 1 : from + size - 1;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection part = open("bytes=" + from + "-" + to);
                        if (part.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                            part.disconnect();
                            throw new IOException("range not served: HTTP " + part.getResponseCode());
                        }
                        copy(part, file, from, done, progress);
                    } catch (Exception e) {
                        failure.compareAndSet(null, e);
                    }
                }
            }, "DUtil-part-" + i);
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        if (failure.get() != null) {
            throw failure.get();
        }
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + builder.url);
        }
        return connection;
    }

    private static void copy(HttpURLConnection connection, File file, long offset, AtomicLong done,
                             Progress progress) throws IOException {
        InputStream in = connection.getInputStream();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            out.seek(offset);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.report(done.addAndGet(n));
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
    }

    /** Posts onProgress whenever the whole percentage changes. */
    private class Progress {
        private final DownloadCallback callback;
        private final long total;
        private final AtomicLong done;
        private int lastPercent = -1;

        Progress(DownloadCallback callback, long total, AtomicLong done) {
            this.callback = callback;
            this.total = total;
            this.done = done;
        }

        synchronized void report(long current) {
            int percent = total > 0 ? (int) (current * 100 / total) : 0;
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
            main.post(new Runnable() {
                @Override
                public void run() {
                    long now = done.get();
                    callback.onProgress(now, total, total > 0 ? now * 100f / total : 0f);
                }
            });
        }
    }
}

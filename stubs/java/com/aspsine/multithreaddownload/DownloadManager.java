// Stand-in for the MultiThreadDownload library (com.aspsine.multithreaddownload), written for this app.
package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP on background threads, one connection per download, and reports to
 * its CallBack on the main thread. Downloads are known by the tag they were started with. A
 * paused download started again with the same tag resumes where it stopped when the server
 * honours a Range request.
 */
public class DownloadManager {

    private static final int NONE = 0;
    private static final int PAUSE = 1;
    private static final int CANCEL = 2;

    private static DownloadManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Starts the download, or resumes the paused one of the same tag. A tag that is still
     * running is refused through this callBack's onFailed; the running download goes on.
     */
    public void download(DownloadRequest request, String tag, CallBack callBack) {
        Task old = mTasks.get(tag);
        if (old != null && old.running) {
            mHandler.post(() -> callBack.onFailed(new DownloadException("A download with tag " + tag + " is running", null)));
            return;
        }
        boolean resume = old != null && !old.completed;
        Task task = new Task(request, callBack, resume ? old.info : new DownloadInfo(), resume);
        mTasks.put(tag, task);
        mHandler.post(callBack::onStarted);
        mExecutor.execute(task);
    }

    public void pause(String tag) {
        Task task = mTasks.get(tag);
        if (task != null) {
            task.stop(PAUSE);
        }
    }

    /**
     * Stops the download and deletes its partial file. A completed file is kept.
     */
    public void cancel(String tag) {
        Task task = mTasks.remove(tag);
        if (task != null) {
            task.stop(CANCEL);
        }
    }

    public void pauseAll() {
        for (Task task : mTasks.values()) {
            task.stop(PAUSE);
        }
    }

    public void cancelAll() {
        for (String tag : new ArrayList<>(mTasks.keySet())) {
            cancel(tag);
        }
    }

    /**
     * Null when nothing was started with this tag.
     */
    public DownloadInfo getDownloadInfo(String tag) {
        Task task = mTasks.get(tag);
        return task == null ? null : task.info;
    }

    private class Task implements Runnable {

        private final DownloadRequest request;
        private final CallBack callBack;
        private final DownloadInfo info;
        private final File file;
        private final boolean resume;
        volatile boolean running = true;
        volatile boolean completed;
        private volatile int stopRequest = NONE;

        Task(DownloadRequest request, CallBack callBack, DownloadInfo info, boolean resume) {
            this.request = request;
            this.callBack = callBack;
            this.info = info;
            this.resume = resume;
            file = new File(request.getFolder(), request.getName());
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            int stoppedBy = NONE;
            IOException error = null;
            try {
                mHandler.post(callBack::onConnecting);
                request.getFolder().mkdirs();
                long start = resume && file.exists() ? file.length() : 0;
                // The MultiThreadDownload library splits a download across several threads. This
                // stub reads the whole file over this one connection.
                connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + request.getUri());
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                boolean rangeSupport = append || "bytes".equals(connection.getHeaderField("Accept-Ranges"));
                long length = connection.getContentLengthLong();
                info.finished = append ? start : 0;
                info.length = length < 0 ? -1 : info.finished + length;
                final long total = info.length;
                mHandler.post(() -> callBack.onConnected(total, rangeSupport));

                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        stoppedBy = stopRequest;
                        if (stoppedBy != NONE) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        info.finished += read;
                        int progress = info.getProgress();
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long finished = info.finished;
                            mHandler.post(() -> callBack.onProgress(finished, total, progress));
                        }
                    }
                }
            } catch (IOException e) {
                error = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            finish(stoppedBy, error);
        }

        private synchronized void finish(int stoppedBy, IOException error) {
            running = false;
            if (stoppedBy == NONE && error != null && stopRequest != NONE) {
                stoppedBy = stopRequest;
            }
            stopRequest = NONE;
            if (stoppedBy == CANCEL) {
                file.delete();
                mHandler.post(callBack::onDownloadCanceled);
            } else if (stoppedBy == PAUSE) {
                mHandler.post(callBack::onDownloadPaused);
            } else if (error != null) {
                final DownloadException exception = new DownloadException(error.getMessage(), error);
                mHandler.post(() -> callBack.onFailed(exception));
            } else {
                completed = true;
                mHandler.post(callBack::onCompleted);
            }
        }

        synchronized void stop(int request) {
            if (running) {
                stopRequest = request;
            } else if (request == CANCEL && !completed) {
                file.delete();
                mHandler.post(callBack::onDownloadCanceled);
            }
        }
    }
}

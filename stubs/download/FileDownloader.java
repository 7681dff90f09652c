// Stand-in for the download helper that ImageUtils.downloadFile calls: its library cannot be
// named, so this is a small working replacement.
// with(context).url(uri).timeout(seconds).dir(dir).listener(listener).start() fetches the URI with
// URLConnection on a background thread into dir (named by the URI's last path segment) and tells
// the listener there.
package download;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Chained setters collect the request; start() then runs download() on a new thread, which streams
 * the URL's body in 8 KB chunks to dir under the URI's last path segment and calls onComplete or
 * onError on that thread; onCancel is never called and the context is ignored.
 */
public class FileDownloader {
    private Uri uri;
    private int timeoutSeconds;
    private String dir;
    private DownloadListener listener;

    private FileDownloader() {
    }

    public static FileDownloader with(Context context) {
        return new FileDownloader();
    }

    public FileDownloader url(Uri uri) {
        this.uri = uri;
        return this;
    }

    public FileDownloader timeout(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public FileDownloader dir(String dir) {
        this.dir = dir;
        return this;
    }

    public FileDownloader listener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(download());
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        }).start();
    }

    private File download() throws Exception {
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(timeoutSeconds * 1000);
        connection.setReadTimeout(timeoutSeconds * 1000);
        InputStream in = connection.getInputStream();
        try {
            File folder = new File(dir);
            folder.mkdirs();
            File file = new File(folder, uri.getLastPathSegment());
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
            return file;
        } finally {
            in.close();
        }
    }
}

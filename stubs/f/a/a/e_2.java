// Stand-in for the download helper that ImageUtils.downloadFile calls under the obfuscated names
// f.a.a.e_2 and f.a.a.f_2: its library cannot be named, so this is a small working replacement
// under the names the code calls.
// e_2.a(context).a(uri).a(timeoutSeconds).a(dir).a(listener).a() fetches the URI with
// URLConnection on a background thread into dir (named by the URI's last path segment) and tells
// the listener there.
package f.a.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class e_2 {
    private Uri uri;
    private int timeoutSeconds;
    private String dir;
    private f_2 listener;

    private e_2() {
    }

    public static e_2 a(Context context) {
        return new e_2();
    }

    public e_2 a(Uri uri) {
        this.uri = uri;
        return this;
    }

    public e_2 a(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public e_2 a(String dir) {
        this.dir = dir;
        return this;
    }

    public e_2 a(f_2 listener) {
        this.listener = listener;
        return this;
    }

    public void a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.a(download());
                } catch (Exception e) {
                    listener.a(e);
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

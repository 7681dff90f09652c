// Stand-in for the listener of the download helper that ImageUtils.downloadFile calls: its
// library cannot be named, so this is a small working replacement.
// The download's outcome: onCancel() cancelled, onComplete(file) done, onError(error) failed.
package download;

import java.io.File;

public interface DownloadListener {
    void onCancel();

    void onComplete(File file);

    void onError(Throwable e);
}

// Stand-in for the download helper that ImageUtils.downloadFile calls under the obfuscated names
// f.a.a.e_2 and f.a.a.f_2: its library cannot be named, so this is a small working replacement
// under the names the code calls.
// The download's outcome: a() cancelled, a(file) done, a(error) failed.
package f.a.a;

import java.io.File;

public interface f_2 {
    void a();

    void a(File file);

    void a(Throwable e);
}

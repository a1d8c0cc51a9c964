/*
 * Downloads a URL over HttpURLConnection into a scratch file under the app storage directory and
 * copies it to the requested path only after the whole body has arrived. The scratch name is a
 * hash of the target path, so each destination has its own scratch file, deleted before every
 * attempt. An optional IDownloadUrl gets the running byte count and can cancel.
 */
package com.ixronix.lucky.utils;

import android.net.Uri;

import com.common.base.AppContext;
import com.common.util.DigestUtils;
import com.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtils {

    public static void download(String url, String filePath) {
        downloadFile(url, filePath, null);
    }

    public static boolean downloadFile(String url, String filePath, IDownloadUrl iDownloadUrl) {
        // 先下载到临时文件，完成后再复制到目标路径
        String fn = AppContext.storageDir + File.separator + DigestUtils.hash(filePath);
        // Removing a leftover scratch file first keeps a stale partial download from mixing with
        // the new bytes.
        File f = new File(fn);
        if (f.exists()) {
            f.delete();
        }

        RandomAccessFile rf = null;
        InputStream is = null;
        URL u = null;
        HttpURLConnection conn = null;
        try {
            // Encodes only the last path segment before any query: for .../dir/my file.apk?v=2 the
            // name becomes my%20file.apk and ?v=2 is appended as is; a query containing a second ?
            // is dropped, and a URL with no slash throws here and returns false.
            int b = url.lastIndexOf("/");
            String rul = url.substring(0, b);
            String uf = url.substring(b + 1, url.length());
            String xx[] = uf.split("\\?");
            uf = Uri.encode(xx[0]);
            if (xx.length == 2) {
                uf = uf + "?" + xx[1];
            }
            url = rul + "/" + uf;
            u = new URL(url);
            rf = new RandomAccessFile(f, "rw");
            int r = -1;

            conn = (HttpURLConnection) u.openConnection();
            is = conn.getInputStream();
            int l = conn.getContentLength();
            // A negative content length (unknown) skips presizing; a known length preallocates the
            // file.
            if (l >= 0) {
                rf.setLength(l);
            }
            rf.seek(0);
            byte buf[] = new byte[1024];
            int total = 0;
            while ((r = is.read(buf)) != -1) {
                rf.write(buf, 0, r);
                total += r;
                if (iDownloadUrl != null) {
                    // 返回负数表示取消下载
                    if (iDownloadUrl.onDownloadProgress(total, l) < 0) {
                        // A negative return from the callback stops the download and returns
                        // false; the scratch file stays and the target path is not touched.
                        return false;
                    }
                }
            }

            // The copy happens only after the stream ends, so this method never copies a partial
            // download to filePath.
            FileUtil.copyFile(fn, filePath);
            new File(fn).delete();
            return true;
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an HTTP error, returns false once the
            // finally block has closed the streams.
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (rf != null) {
                    rf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    public interface IDownloadUrl {
        /**
         * Called after each chunk of up to 1024 bytes with the running total and the content
         * length, which is -1 when the server sent none.
         */
        long onDownloadProgress(long cProgress, long totalProgress);
    }

}

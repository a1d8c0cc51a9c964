// Stand-in for the com.android.pc IOC framework (not served): file write/read/copy; relative paths go under the app's external files folder.
package com.android.pc.util;

import com.android.pc.ioc.app.Ioc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Handler_File {

    private static File resolve(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(Ioc.getIoc().getApplication().getExternalFilesDir(null), path);
    }

    /** Writes the text as UTF-8, appending or replacing; missing folders are made. Errors are printed. */
    public static void writeFile(String path, String text, boolean append) {
        File file = resolve(path);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] getBytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(resolve(path));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Copies src over dst, making dst's folder. Errors are printed. */
    public static void copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            dst.getAbsoluteFile().getParentFile().mkdirs();
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}

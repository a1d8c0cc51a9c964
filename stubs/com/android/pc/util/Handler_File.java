// Stand-in for the com.android.pc IOC framework (not served): file write/read/copy; relative paths go under the app's external files folder.
package com.android.pc.util;

import com.android.pc.ioc.app.Ioc;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class Handler_File {

    private static File resolve(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(Ioc.getIoc().getApplication().getExternalFilesDir(null), path);
    }

    /** Writes the text as UTF-8, appending or replacing; missing folders are made. Errors are printed. */
    public static void writeFile(String path, String text, boolean append) {
        File file = resolve(path);
        file.getParentFile().mkdirs();
        try (BufferedSink out = Okio.buffer(append ? Okio.appendingSink(file) : Okio.sink(file))) {
            out.writeUtf8(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] getBytes(String path) {
        try (BufferedSource in = Okio.buffer(Okio.source(resolve(path)))) {
            return in.readByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies src over dst, making dst's folder. Errors are printed. */
    public static void copyFile(File src, File dst) {
        dst.getAbsoluteFile().getParentFile().mkdirs();
        try (Source in = Okio.source(src); BufferedSink out = Okio.buffer(Okio.sink(dst))) {
            out.writeAll(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the Qiniu upload SDK (not served), under the obfuscated name the app calls: com.e.c.a_2 stands
// for the uploader, b(...) for its put-file upload. It reads the file behind the Uri and, on a background
// thread, POSTs its bytes as the raw body (application/octet-stream) to
// System.getProperty("lucky.server") + "/qiniu/upload?key=<key>&token=<token>" (key left out when null).
// Progress, then success with the JSON object the server answers (a 2xx), or failure (property unset, file
// unreadable, a non-2xx answer, a body that is no JSON object), are reported on the main thread.
package com.e.c;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.e.a.c_2;
import com.e.f.h;

import org.json.JSONException;
import org.json.JSONObject;

import okio.BufferedSource;
import okio.Okio;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class a_2 {
    private static final int CHUNK = 64 * 1024;

    public static void b(final Uri uri, Context context, final c_2 callback, final String key, final String token)
            throws com.e.a_2, JSONException {
        if (uri == null || context == null || callback == null) {
            throw new com.e.a_2("upload needs a file, a context and a callback");
        }
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                h failure;
                try {
                    String server = System.getProperty("lucky.server");
                    if (server == null) {
                        failure = new h(-1, "no upload server (lucky.server is not set)");
                    } else {
                        final JSONObject answer = upload(server, readAll(open(app, uri)), key, token, callback, main);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(answer);
                            }
                        });
                        return;
                    }
                } catch (HttpFailure e) {
                    failure = e.info;
                } catch (IOException | JSONException e) {
                    failure = new h(-1, e.toString());
                }
                final h info = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(info);
                    }
                });
            }
        }, "upload").start();
    }

    private static JSONObject upload(String server, byte[] data, String key, String token, final c_2 callback,
                                     Handler main) throws IOException, JSONException {
        String query = "token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
        if (key != null) {
            query += "&key=" + URLEncoder.encode(key, "UTF-8");
        }
        // This stub posts to the lucky.server host with the token and key in the query, where the
        // SDK's form upload sends them as multipart fields to the upload service.
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/qiniu/upload?" + query).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(data.length);
            final long total = data.length;
            OutputStream out = conn.getOutputStream();
            for (int off = 0; off < data.length; off += CHUNK) {
                int n = Math.min(CHUNK, data.length - off);
                out.write(data, off, n);
                final long sent = off + n;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(sent, total);
                    }
                });
            }
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            if (status / 100 != 2) {
                throw new HttpFailure(new h(status, body));
            }
            return new JSONObject(body);
        } finally {
            conn.disconnect();
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            return source.readByteArray();
        }
    }

    private static class HttpFailure extends IOException {
        final h info;

        HttpFailure(h info) {
            super(info.toString());
            this.info = info;
        }
    }
}

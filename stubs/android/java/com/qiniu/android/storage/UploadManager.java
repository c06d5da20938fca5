// Stand-in for the Qiniu upload SDK's UploadManager (the storage service can't be had here): put()
// posts the file as multipart/form-data (token, key, extra params, file) to the upload host on a
// background thread, then reports progress and completion on the main looper.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Ignores its Configuration. Each put runs on its own thread and posts one fixed-length multipart
 * form to a fixed host: token, then key, then any option params (a param named token or key
 * replaces that value in place), then the file, typed by the option MIME type or
 * application/octet-stream. Progress is posted per 64 KiB read as a fraction from 0 to 1.
 * Completion runs once on the main looper with the HTTP code, or with -1 and the exception text on
 * an I/O error; a reply that is not a 200 or not JSON sets an error.
 */
public class UploadManager {

    private static final String UPLOAD_URL = "http://upload.qiniu.com/";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
                    try {
                        response = send(conn, file, key, token, options);
                        int code = conn.getResponseCode();
                        info = new ResponseInfo(code, response == null ? "no JSON reply, HTTP " + code : null);
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, json);
                    }
                });
            }
        }).start();
    }

    /** Posts the form and returns the JSON reply of a 200, or null for another answer. */
    private JSONObject send(HttpURLConnection conn, File file, final String key, String token,
                            final UploadOptions options) throws IOException {
        String boundary = UUID.randomUUID().toString();
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("token", token);
        fields.put("key", key);
        if (options != null && options.params != null) {
            fields.putAll(options.params);
        }
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(field.getKey()).append("\"\r\n\r\n").append(field.getValue()).append("\r\n");
        }
        String mimeType = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: ").append(mimeType).append("\r\n\r\n");
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        final long length = file.length();

        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(headBytes.length + length + tailBytes.length);
        OutputStream out = conn.getOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            out.write(headBytes);
            byte[] buffer = new byte[64 * 1024];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                if (options != null && options.progressHandler != null) {
                    final double percent = (double) sent / length;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            options.progressHandler.progress(key, percent);
                        }
                    });
                }
            }
            out.write(tailBytes);
        } finally {
            in.close();
            out.close();
        }

        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        InputStream reply = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = reply.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        } finally {
            reply.close();
        }
        try {
            return new JSONObject(body.toString("UTF-8"));
        } catch (JSONException e) {
            return null;
        }
    }
}

package com.baidu.speech;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The context of a speech manager, with the loading, network and audio helpers its modules share.
 */
public class EventContext extends ContextWrapper {

    public EventContext(Context base) {
        super(base);
    }

    /**
     * Reads "asset://" or "assets://" from the app's assets, "res://" from the class path,
     * "http(s)://" over the network, and "file://" or a plain path from the file system.
     */
    public byte[] loadBytesFromUri(String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("asset://") || uri.startsWith("assets://")) {
            in = getAssets().open(uri.replaceFirst("^assets?://", "").replaceFirst("^/", ""));
        } else if (uri.startsWith("res://")) {
            in = getClass().getResourceAsStream("/" + uri.replaceFirst("res://", "").replaceFirst("^/", ""));
            if (in == null) {
                throw new IOException("not found: " + uri);
            }
        } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
            in = new URL(uri).openStream();
        } else {
            in = new FileInputStream(uri.replaceFirst("^file://", ""));
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /**
     * Loads the uri's content as JSON; with base64 the content is Base64 text, with gzip it is
     * gzip-compressed.
     */
    public JSONObject loadJsonFromUri(String uri, boolean gzip, boolean base64) throws Exception {
        byte[] bytes = loadBytesFromUri(uri);
        if (base64) {
            bytes = Base64.decode(bytes, Base64.DEFAULT);
        }
        if (gzip) {
            bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        }
        return new JSONObject(new String(bytes, "utf-8"));
    }

    /**
     * Sends data (POST when post is true and data is given, else GET) with the headers and
     * returns the response body.
     */
    public String httpRequest(String url, Map<String, String> headers, byte[] data, boolean post)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (post && data != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
        }
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        try {
            return in == null ? "" : new String(readAll(in), "utf-8");
        } finally {
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }

    public String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    /**
     * Returns the value of the first key found, searching objects and arrays depth first; null
     * when it is nowhere.
     */
    public Object searchItemFromJson(Object json, String key) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (object.has(key)) {
                return object.opt(key);
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                Object found = searchItemFromJson(object.opt(keys.next()), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                Object found = searchItemFromJson(array.opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Mean absolute amplitude of the 16-bit little-endian samples in the first length bytes.
     */
    public float computePower(byte[] data, int length) {
        short[] samples = byteToShortArray(data, 0, Math.min(length, data.length));
        if (samples.length == 0) {
            return 0;
        }
        long sum = 0;
        for (short sample : samples) {
            sum += Math.abs(sample);
        }
        return (float) sum / samples.length;
    }

    /**
     * 16-bit little-endian PCM to samples; an odd last byte is dropped.
     */
    public static short[] byteToShortArray(byte[] data, int offset, int length) {
        short[] samples = new short[length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[offset + 2 * i] & 0xff) | (data[offset + 2 * i + 1] << 8));
        }
        return samples;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

/*
 * Identifies an image file's type by comparing its first bytes with known signatures, picks the
 * best available URL from an Image model, and draws a View into a Bitmap. getImageExtension reads
 * a fixed-size header and tries WebP, JPEG, PNG and GIF in that order; the first match wins. All
 * checks are built on two byte-comparison helpers over signature arrays created once at class
 * load. URL selection falls back field by field and treats empty strings as missing.
 */
package com.baidu.news.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ImageUtils {

    public static String getImageExtension(File imageFile) {
        // This default is kept when the file is null, missing or unreadable, or matches no
        // signature.
        String extention = ".jpg";
        if (imageFile != null && imageFile.exists()) {
            FileInputStream fis = null;
            try {
                try {
                    fis = new FileInputStream(imageFile);
                    byte[] headers = new byte[MAX_HEADER_LENGTH];
                    // A file shorter than the buffer leaves the rest zero-filled, so it fails the
                    // checks and keeps .jpg.
                    fis.read(headers, 0, headers.length);
                    if (isWebpHeader(headers, 0)) {
                        extention = ".webp.jpg";
                    } else if (isJpeg(headers)) {
                        extention = ".jpg";
                    } else if (isPng(headers)) {
                        extention = ".png";
                    } else if (isGif(headers)) {
                        extention = ".gif";
                    } 
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    // The outer try exists because close can itself throw IOException.
                    if (fis != null)
                        fis.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return extention;
    }
    private static final byte[] RIFF_HEADER = asciiBytes("RIFF");
    private static final byte[] WEBP_HEADER = asciiBytes("WEBP");

    // Test if the input starts with a given "header", allowing a non-fixed "wildcard" block between
    private static boolean isWebpHeader(final byte[] imageHeaderBytes, final int offset) {
        // At offset 0 this needs RIFF in bytes 0 to 3 and WEBP in bytes 8 to 11, so input shorter
        // than 12 bytes never matches.
        return matchesBytesAt(imageHeaderBytes, offset, RIFF_HEADER) && matchesBytesAt(imageHeaderBytes, offset + 8, WEBP_HEADER);
    }

    private static final byte[] JPEG_MAGIC = new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff};
    private static final int JPEG_MAGIC_LENGTH = JPEG_MAGIC.length;

    private static boolean isJpeg(final byte[] imageHeaderBytes) {
        return startsWithBytes(imageHeaderBytes, JPEG_MAGIC);
    }

    private static final byte[] PNG_MAGIC = new byte[] {(byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G', (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A};
    private static final int PNG_MAGIC_LENGTH = PNG_MAGIC.length;

    private static boolean isPng(final byte[] imageHeaderBytes) {
        return startsWithBytes(imageHeaderBytes, PNG_MAGIC);
    }

    private static final byte[] GIF87_HEADER = asciiBytes("GIF87a");
    private static final byte[] GIF89_HEADER = asciiBytes("GIF89a");

    private static boolean isGif(final byte[] imageHeaderBytes) {
        return startsWithBytes(imageHeaderBytes, GIF87_HEADER) || startsWithBytes(imageHeaderBytes, GIF89_HEADER);

    }

    /**
     * Evaluates to 20. It must stay below the magic-length constants, because its initialiser
     * reads them and static fields initialise in textual order.
     */
    private static final int MAX_HEADER_LENGTH = com.facebook.common.internal.Ints.max(20, JPEG_MAGIC_LENGTH, PNG_MAGIC_LENGTH, 6);

    /**
     * Called from static initialisers, so an unsupported charset would surface as a failed class
     * initialisation.
     */
    private static byte[] asciiBytes(final String s) {
        try {
            return s.getBytes("ASCII");
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("ASCII not found!", uee);
        }
    }

    private static boolean startsWithBytes(final byte[] input, final byte[] pattern) {
        if (pattern == null || input == null) {
            return false;
        }
        // A pattern longer than the input cannot match, and this check also keeps the loop inside
        // the input array.
        if (pattern.length > input.length) {
            return false;
        }
        for (int i = 0, len = pattern.length; i < len; i++) {
            if (input[i] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesBytesAt(final byte[] input, final int offset, final byte[] pattern) {
        if (pattern == null || input == null) {
            return false;
        }
        // The pattern must fit after the offset: a 20-byte input with offset 8 and a 4-byte
        // pattern needs 12 bytes and passes.
        if (pattern.length + offset > input.length) {
            return false;
        }
        for (int i = 0, len = pattern.length; i < len; i++) {
            if (input[i + offset] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both this method and getDisplayImageUrl delegate to getBestImageUrl, so they return the same
     * value.
     */
    public static String getImageUrl(Image image) {
        return getBestImageUrl(image);
    }

    public static String getDisplayImageUrl(Image image) {
        return getBestImageUrl(image);
    }

    public static String getNewsImageUrl(News news, Image image) {
        if (image == null) {
            return null;
        }
        // Prefers the thumbnail, then url, then originUrl. If all three are empty, the result is
        // whatever originUrl holds, which may be null or empty.
        String url = image.thumbUrl;
        if (TextUtils.isEmpty(url)) {
            url = image.url;
        }
        if (TextUtils.isEmpty(url)) {
            url = image.originUrl;
        }
        return url;
    }

    private static String getBestImageUrl(Image image) {
        if (image == null) {
            return null;
        }
        // The fallback order is displayUrl, then url, then originUrl.
        String url = image.displayUrl;
        if (TextUtils.isEmpty(url)) {
            url = image.url;
        }

        if (TextUtils.isEmpty(url)) {
            url = image.originUrl;
        }
        return url;
    }

    public static Bitmap captureViewBitmap(View view, int width, int height) {
        // The caller owns the returned bitmap, which takes 4 bytes per pixel, so 100 by 100 uses
        // 40,000 bytes. Non-positive sizes make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}

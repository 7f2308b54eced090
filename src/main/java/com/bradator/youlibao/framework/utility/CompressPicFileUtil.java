/*
 * Shrinks a picture file for upload. It reads only the image size, picks a power-of-two sample
 * size, decodes at that size and writes a JPEG at quality 80 to a new temp file in the cache dir.
 * Everything runs on the calling thread and reports through the listener.
 */
package com.bradator.youlibao.framework.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.impl.OnLubanLisenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scales a picture down to at most MAX_SIDE pixels a side and compresses it as JPEG into the
 * app's cache.
 */
public class CompressPicFileUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public static void compressFile(File file, OnLubanLisenter lisenter) {
        lisenter.start();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Halves until the longest side fits: 4000×3000 gives 4000, 2000, then 1000 at sample 4.
        // An unreadable file leaves the sizes at -1, so sample stays 1 and the next decode returns
        // null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            lisenter.fail();
            return;
        }
        try {
            // createTempFile gives each result a unique name, so earlier outputs are not
            // overwritten.
            File out = File.createTempFile("photo_", ".jpg", YoulibaoApplication.getContext().getCacheDir());
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            }
            lisenter.success(out);
        } catch (IOException e) {
            LogUtils.error(CompressPicFileUtil.class, e.toString());
            lisenter.fail();
        } finally {
            // Recycled on both paths, since the JPEG has already been written or has failed.
            bitmap.recycle();
        }
    }
}

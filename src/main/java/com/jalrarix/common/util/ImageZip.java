/*
 * Shrinks an image file to fit a maximum long side and a maximum byte size, set through a Builder
 * whose defaults are 1024 KB and 1280 px. zipImage checks the file and returns the original path
 * when it already fits. Otherwise it decodes with power-of-two sampling, scales down to the exact
 * limit, lowers the JPEG quality in steps until the size fits, and writes the result to a new temp
 * file.
 */
package com.jalrarix.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：长边不超过 maxLength 像素，文件不超过 maxSize KB。
 * 用法：ImageZip.getBuild().setMaxSize(1024).setMaxLength(720).build().zipImage(path)
 */
public class ImageZip {

    private final int mMaxSizeKb;
    private final int mMaxLength;

    private ImageZip(Builder builder) {
        mMaxSizeKb = builder.maxSizeKb;
        mMaxLength = builder.maxLength;
    }

    public static Builder getBuild() {
        return new Builder();
    }

    public static class Builder {
        private int maxSizeKb = 1024;
        private int maxLength = 1280;

        public Builder setMaxSize(int kb) {
            maxSizeKb = kb;
            return this;
        }

        public Builder setMaxLength(int px) {
            maxLength = px;
            return this;
        }

        public ImageZip build() {
            return new ImageZip(this);
        }
    }

    /**
     * 压缩图片。已在限制内的图片原样返回其路径，否则返回压缩后的临时文件路径。
     *
     * @throws FileNotFoundException 文件不存在或不是图片
     */
    public String zipImage(String path) throws FileNotFoundException {
        File src = new File(path);
        if (!src.isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode of a file that is not an image leaves the sizes unset, and this is
        // reported as a missing file.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new FileNotFoundException("not an image: " + path);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Work is skipped only if both limits hold; the KB limit is widened to long before
        // multiplying.
        if (longSide <= mMaxLength && src.length() <= mMaxSizeKb * 1024L) {
            return path;
        }
        int sample = 1;
        // Picks the largest power of two that keeps the long side at or above the limit, so the
        // later scaling only shrinks: 4000 px with a 1280 limit gives a sample of 2, a 2000 px
        // decode, then a scale of 0.64 down to 1280.
        while (longSide / (sample * 2) >= mMaxLength) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new FileNotFoundException("can't decode " + path);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > mMaxLength && mMaxLength > 0) {
            float scale = mMaxLength * 1f / Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)),
                    Math.max(1, (int) (h * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality drops by 10 from 90 and stops at 10 even if the size is still over the limit.
        while (bos.size() > mMaxSizeKb * 1024L && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // The bitmap can be recycled here because only the bytes in bos are needed from now on.
        bitmap.recycle();
        FileOutputStream out = null;
        try {
            // The file goes to the default temporary directory and is not deleted here.
            File dest = File.createTempFile("zip_", ".jpg");
            out = new FileOutputStream(dest);
            bos.writeTo(out);
            return dest.getAbsolutePath();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

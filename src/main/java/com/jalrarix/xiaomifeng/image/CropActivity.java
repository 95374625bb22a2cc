/*
 * Loads the image named by the "path" extra, scaled down by decode. The user crops it with a free
 * aspect ratio and can rotate it in 90-degree steps. The crop is then written as a JPEG at quality
 * 90 to a new file under ParamUtils.FILECACHE. The result is OK with the new file's "path", or
 * CANCELED when the source cannot be read or the file cannot be written. The source file is never
 * written.
 */
package com.jalrarix.xiaomifeng.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.view.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪 "path" 指向的图片：可旋转，确定后把裁剪结果存到临时目录，以 "path" 返回。
 */
public class CropActivity extends Activity {

    /**
     * Upper limit in pixels for either side of the decoded bitmap.
     */
    private static final int MAX_SIDE = 1000;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_custom);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropImageView.setFixedAspectRatio(false);
        // A missing extras bundle, a missing path and an undecodable file all end in the same
        // toast and RESULT_CANCELED.
        String path = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("path");
        Bitmap bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(90);
            }
        });
        findViewById(R.id.crop_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** 按比例缩小读入，长边不超过 MAX_SIDE，防止 OOM */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the power-of-two sample until both sides fit. For 4000x3000, sample 2 gives
        // 2000x1500, which is still too large, and sample 4 gives 1000x750, which fits, so sample
        // ends at 4.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void submit() {
        Bitmap cropped = cropImageView.getCroppedImage();
        File dir = new File(ParamUtils.FILECACHE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each submit gets a fresh timestamped name, so earlier crops are not overwritten.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress writes the whole JPEG, at quality 90 of 100, to the stream.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}

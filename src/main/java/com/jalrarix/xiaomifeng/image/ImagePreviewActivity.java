/*
 * Shows the photo named by the "filePath" extra, decoded to less than twice the screen width, or
 * ic_empty when there is no path or it cannot be decoded. Both buttons finish with RESULT_OK and a
 * "value" extra: the path for "use" and an empty string for "retake". The caller tells them apart
 * by that string, not by the result code.
 */
package com.jalrarix.xiaomifeng.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrarix.xiaomifeng.R;

/**
 * 照片预览：传入 "filePath"，点"使用照片"返回 "value" 为该路径，点"重拍"返回空的 "value"；返回键不带结果。
 */
public class ImagePreviewActivity extends Activity implements View.OnClickListener {

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        filePath = getIntent().getExtras() != null ? getIntent().getExtras().getString("filePath") : null;
        ImageView image = (ImageView) findViewById(R.id.image_preview);
        Bitmap bitmap = decode(filePath, getResources().getDisplayMetrics().widthPixels);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.ic_empty);
        }
        findViewById(R.id.image_preview_retake).setOnClickListener(this);
        findViewById(R.id.image_preview_use).setOnClickListener(this);
    }

    /**
     * 按显示宽度缩小解码，避免大照片占满内存
     */
    private static Bitmap decode(String path, int maxWidth) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Picks the largest power of two that keeps the decoded width at or above maxWidth. On a
        // 1080-pixel screen a 4000-wide photo passes at 4000/2 = 2000 but not at 4000/4 = 1000, so
        // sample is 2. A maxWidth of 0 means no scaling.
        while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        // A new Options object resets inJustDecodeBounds to false for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        if (v.getId() == R.id.image_preview_use) {
            // A null path still returns an empty value, the same as retake.
            data.putExtra("value", filePath == null ? "" : filePath);
        } else {
            data.putExtra("value", "");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Asks the system camera to write a photo into a new timestamped file under ParamUtils.FILECACHE,
 * then passes the outcome to its caller. The path is saved in the instance state because the
 * activity can be recreated while the camera is in front. A recreated activity only restores the
 * path and waits for onActivityResult. The result is OK with "path" only when the camera reported
 * success and the file exists.
 */
package com.jalrarix.xiaomifeng.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jalrarix.xiaomifeng.utils.ParamUtils;

import java.io.File;

/**
 * 调用系统相机拍照，照片存到临时目录；拍好后以 "path" 返回照片路径，取消时 RESULT_CANCELED。
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PATH = "path";

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            path = savedInstanceState.getString(KEY_PATH);
            // Returning here keeps a recreated activity from launching the camera a second time.
            return;
        }
        File dir = new File(ParamUtils.FILECACHE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A name of the form camera_<millis>.jpg keeps successive photos from overwriting each
        // other.
        path = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The isFile check covers a camera that reports OK without writing to the EXTRA_OUTPUT
        // location.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && new File(path).isFile()) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

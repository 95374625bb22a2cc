/*
 * Runs the pick-or-shoot-then-crop flow for a host activity. showPickerDialog offers gallery or
 * camera, each started for a result. The host must forward onActivityResult to
 * processOnActivityResult, which sends the chosen file to PicCropFragment through MockActivity.
 * When that crop screen returns, the crop path is passed to the listener. The camera's output path
 * lives in a static field between takePhoto and its result, so only one capture can be pending at
 * a time.
 */
package com.jalrarix.xiaomifeng.view.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalrarix.common.util.DirUtils;
import com.jalrarix.common.util.UriUtil;
import com.jalrarix.xiaomifeng.activity.other.MockActivity;

import java.io.File;

public class PicturePickerUtils {
	
	/**
	 * These codes tell the three results apart in processOnActivityResult, so the host must not
	 * reuse them for its own requests.
	 */
	private static final int REQUEST_CODE_CAPTURE = 1004; // 拍照
	private static final int REQUEST_CODE_PICK = 1005; // 相册
	private static final int REQUEST_CODE_CROP_CUSTOM = 1006; // 裁剪
	
	private static String mTakePhotoFilePath;

	public static void showPickerDialog(final Activity activity){
		final PhotoPickerDialog dialog = new PhotoPickerDialog(activity);
    	// The first listener backs the dialog's first button (gallery), the second its second
    	// button (camera); each dismisses the dialog after starting its activity.
    	dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto(activity);
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto(activity);
				dialog.dismiss();
			}
		});
    	
    	dialog.show();
	}
	
	/**
     * 打开相册
     */
    private static void selectPhoto(Activity activity) {

        // GET_CONTENT restricted to images; the picked Uri comes back in the result intent's data.
        Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);
        intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intentAlbum, REQUEST_CODE_PICK);
    }

	
	 /**
	  * Names the output file after the current time in milliseconds inside the "img" external
	  * directory, passes its file Uri as EXTRA_OUTPUT so the camera writes there, and records the
	  * path for the capture result.
	  */
	 private static String takePhoto(Activity activity) {
		 mTakePhotoFilePath="";
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        File temp = new File(DirUtils.getExternalStorage(activity, "img"),
	        		System.currentTimeMillis()+".jpg");
	        mTakePhotoFilePath=temp.getAbsolutePath();
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
	        activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
			return temp.getAbsolutePath();
	    }
	 
	public static void processOnActivityResult(Activity activity,int requestCode, int resultCode, Intent data, OnCropFinishedListener cropListener){	
		// Any result other than RESULT_OK, including a cancelled crop, is ignored and the listener
		// is not called.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE://拍照
				if(!TextUtils.isEmpty(mTakePhotoFilePath)){
					// Size is whole megabytes by integer division, so only files of 11 MB or more
					// are rejected: 10.9 MB becomes 10 and passes.
					long fileLength=new File(mTakePhotoFilePath).length()/(1024*1024);
					if(fileLength>10){
						Toast.makeText(activity, "选择的图片不能超过10M", Toast.LENGTH_SHORT).show();
						return;
					}
					Bundle bundles = new Bundle();
					bundles.putString("srcUrl", mTakePhotoFilePath);
					Intent editIntent = MockActivity.genIntent(PicCropFragment.class,
							bundles);
					activity.startActivityForResult(editIntent, REQUEST_CODE_CROP_CUSTOM);
				}
				break;
				
			case REQUEST_CODE_PICK:// 图册
                if (data !=null) {
                    Uri uri = data.getData();
                    if(uri!=null){
                    	 // The content Uri is resolved to a file path; if that yields nothing the
                    	 // pick is dropped silently.
                    	 String filePath=UriUtil.getPath(activity, uri);
        				if (!TextUtils.isEmpty(filePath)) {
        					long fileLength=new File(filePath).length()/(1024*1024);
        					if(fileLength>10){
        						Toast.makeText(activity, "选择的图片不能超过10M", Toast.LENGTH_SHORT).show();
        						return;
        					}
        					Bundle bundles = new Bundle();
        					bundles.putString("srcUrl",UriUtil.getPath(activity, uri));
        					Intent editIntent = MockActivity.genIntent(PicCropFragment.class,
        							bundles);
        					activity.startActivityForResult(editIntent,
        							REQUEST_CODE_CROP_CUSTOM);
						}
                    }
                }
                break;
                
			case REQUEST_CODE_CROP_CUSTOM://截图
				// A crop result without "cropUrl" is ignored, so the listener only ever receives a
				// saved file path.
				if(data!=null && data.hasExtra("cropUrl")){
					String cropPicpath = data.getStringExtra("cropUrl");
					if (cropListener!=null) {
						cropListener.onCropFinished(cropPicpath);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	public interface OnCropFinishedListener{
		public void onCropFinished(String cropPicPath);
	}
}

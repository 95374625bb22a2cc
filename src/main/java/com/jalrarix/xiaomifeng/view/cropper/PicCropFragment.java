/*
 * Shows the picture named by the host activity's "srcUrl" extra, lets the user rotate it and drag
 * a free crop box, and returns the saved crop to the caller. onCreate reads the path, and
 * onCreateView compresses the file with ImageZip and decodes it within bounded dimensions.
 * onCreateView also wires the rotate and submit buttons. Submitting finishes the activity with
 * "cropUrl" and RESULT_OK when a crop was produced, or RESULT_CANCELED otherwise. onDestroyView
 * recycles the last cropped bitmap.
 */
package com.jalrarix.xiaomifeng.view.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarix.common.util.BitmapUtil;
import com.jalrarix.common.util.ImageZip;
import com.jalrarix.common.util.ScreenUtil;
import com.jalrarix.xiaomifeng.R;

import java.io.FileNotFoundException;

public class PicCropFragment extends Fragment {
	@SuppressWarnings("unused")
    private static final boolean DEBUG = false;
    @SuppressWarnings("unused")
    private static final String TAG = "PicCropFragment";

    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private static final int ROTATE_NINETY_DEGREES = 90; // 旋转90度

    private CropImageView cropImageView;

    private Bitmap croppedImage;
    private String srcUrl;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getActivity().getIntent()!=null && getActivity().getIntent().getExtras()!=null){
			 srcUrl=getActivity().getIntent().getExtras().getString("srcUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.crop_custom, container, false);
		cropImageView = (CropImageView) v.findViewById(R.id.CropImageView);
        // A non-fixed ratio lets the user drag the crop box to any shape.
        cropImageView.setFixedAspectRatio(false);
        // With no path, or when ImageZip throws FileNotFoundException, the view is returned with
        // no image and neither button has a listener.
        if(!TextUtils.isEmpty(srcUrl)){
        	 // Caps the compressed copy with a max size of 1024 and a max length equal to the
        	 // screen width, as ImageZip interprets them; the crop works on that copy, not the
        	 // source file.
        	 ImageZip imageZip = ImageZip.getBuild().setMaxSize(1024).setMaxLength(ScreenUtil.getScreenWidth(getActivity())).build();
             try {
				String fileUrl = imageZip.zipImage(srcUrl);
				 int width = ScreenUtil.getScreenWidth(getActivity());
			      int height = ScreenUtil.getScreenHeight(getActivity());
			      //防止加载图片过大导致oom
			      if (width>1000) {
						width = 1000;
					}
			      if (height>1000) {
						height = 1000;
					}
				Bitmap bm = BitmapUtil.bitmapFromFile(fileUrl, width, height);
		        cropImageView.setImageBitmap(bm);
		        
		        v.findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 cropImageView.rotateImage(ROTATE_NINETY_DEGREES);						
					}
				});
		        v.findViewById(R.id.crop_submit).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Any failure while cropping is treated as no crop, which leads to
						// RESULT_CANCELED below.
						try {
							croppedImage = cropImageView.getCroppedImage();
						} catch (Exception e) {
							croppedImage=null;
						}
						 Intent intent = new Intent();
		                 if(croppedImage!=null){
		                	 // The crop is written to a file by BitmapUtil.saveImage and only its
		                	 // absolute path travels back in the intent.
		                	 intent.putExtra("cropUrl", BitmapUtil.saveImage(getActivity(), croppedImage).getAbsolutePath());
		                 }
		                 getActivity().setResult(croppedImage!=null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
		                 getActivity().finish();
					}
				});
	        } catch (FileNotFoundException e) {
				e.printStackTrace();
	        }
        }
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Frees the bitmap memory of the last submitted crop, which has already been saved to
		// disk.
		if(croppedImage!=null){
			croppedImage.recycle();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}		
	 
}

/*
 * A vertical strip of letter labels that jumps a ListView to the section under the user's finger
 * and shows the touched letter in a popup TextView. Callers set the list, the letter-to-position
 * map, the strip height and the letters before calling init. init finds the popup in the activity
 * and builds the labels. dispatchTouchEvent uses the list, map and popup without null checks.
 * letterList holds the label texts in display order, and each touch's Y position is mapped to an
 * index in it by dividing the strip height evenly among the labels.
 */
package com.jalrarix.xiaomifeng.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickAlphabeticView extends LinearLayout {
	private Context context;

	private HashMap<String, Integer> alphaIndexer;

	private List<String> letterList = new ArrayList<String>();

	private float mHight;

	private String[] mLetter;

	private TextView mDialogText;

	private ListView mList;

	private Handler mHandler;

	private int txtColor;

	private String[] defineStr;

	public QuickAlphabeticView(Context context) {
		super(context);
		this.context = context;
	}

	public QuickAlphabeticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.QuickAlphabeticView);
		// Reads the label colour from the attribute at index 2 of the QuickAlphabeticView
		// styleable, falling back to black; the TypedArray is recycled right after since it is a
		// pooled resource.
		txtColor = array.getColor(2,
				Color.parseColor("#000000"));
		array.recycle();
	}

	/**
	 * Rebuilds the strip from arrayData. Null or empty input leaves the existing labels and
	 * letterList untouched. Otherwise both are cleared and one centred 15sp label is added per
	 * non-empty entry, so letterList indexes match child order; {"A","","B"} gives two labels and
	 * letterList [A, B].
	 */
	private void createTextView(String[] arrayData) {
		// 创建LayoutParams
		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same LayoutParams instance is shared by every label, so all get 6px margins on each
		// side.
		lp.setMargins(6, 6, 6, 6);
		if (arrayData != null && arrayData.length > 0) {
			
			removeAllViews();
			letterList.removeAll(letterList);
			for (int i = 0; i < arrayData.length; i++) {
				String itemArray = arrayData[i];
				if(!TextUtils.isEmpty(itemArray)){
					int count = letterList.size();
					letterList.add(count, itemArray);
					TextView textView = new TextView(context);
					textView.setGravity(Gravity.CENTER);
					textView.setText(arrayData[i]);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					textView.setTextColor(txtColor);
					textView.setLayoutParams(lp);
					addView(textView);	
				}
			}
		}
	}

	/**
	 * Stores an upper-cased copy of the letters, leaving "#" as is; null or empty input keeps the
	 * previous letters, and each entry must be non-null for toUpperCase.
	 */
	public void setmLetter(String[] xetter) {
		if(xetter!=null && xetter.length>0){
			String[] letter = new String[xetter.length];
			for (int i = 0; i < xetter.length; i++) {
				if("#".equals(xetter[i])){
					letter[i] = xetter[i];
				}else{
					letter[i] = xetter[i].toUpperCase();	
				}
			}
			mLetter = letter;
		}
	}

	/**
	 * The activity's layout must contain R.id.fast_position; when mLetter is non-empty the second
	 * createTextView clears the labels built from defineStr, so only mLetter's labels remain.
	 */
	public void init(Activity ctx) {
		mDialogText = (TextView) ctx.findViewById(R.id.fast_position);
		mDialogText.setVisibility(View.INVISIBLE);
		mHandler = new Handler();		
		createTextView(defineStr);
		createTextView(mLetter);
	}
	
	public void setDefineStr(String[] defineStr) {
		this.defineStr = defineStr;
	}

	public void setListView(ListView mList) {
		this.mList = mList;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	/**
	 * Total strip height used to size each row; with 520 and 26 labels each row is 20, so a touch
	 * at y=65 selects index 3.
	 */
	public void setHight(float mHight) {
		this.mHight = mHight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mList.setEnabled(true);
		int act = event.getAction();
		float y = event.getY();
		int count = letterList.size();
		// With no labels there is nothing to map, so the event is consumed without effect.
		if (count == 0) {
			return true;
		}
		// The height is cast to int before dividing; if it is smaller than the label count the row
		// height is 0 and the float division yields an index too large to pass the range check.
		int itemHeight = (int) mHight / count;
		int selectIndex = (int) (y / itemHeight);
		// Touches below the last row fall outside the range and only update popup visibility.
		if (selectIndex > -1 && selectIndex < count) {
			String key = letterList.get(selectIndex);
			// "#" is looked up under the text_other_city string, so the map must hold that group
			// under the resource text lower-cased.
			if(key.equals("#")){
				key = this.getResources().getString(R.string.text_other_city);
			}
			// 索引表的键为小写
			String litterKey = key.toLowerCase();
			if (alphaIndexer.containsKey(litterKey)) {
				int pos = alphaIndexer.get(litterKey);
				// Map positions count data rows only, so headers are added: with 2 headers,
				// position 10 selects row 12.
				if (mList.getHeaderViewsCount() > 0) {
					mList.setSelectionFromTop(mList.getHeaderViewsCount() + pos, 0);
				} else {
					mList.setSelectionFromTop(pos, 0);
				}
			}			
			// Turns the resource text back into "#" so the popup shows the label, not the group
			// name.
			if(key.equals(this.getResources().getString(R.string.text_other_city))){
				key = "#";
			}
			mDialogText.setText(key.toUpperCase());
		}
		// Only DOWN shows and UP hides the popup; MOVE events just update its text.
		if (act == MotionEvent.ACTION_DOWN) {
			if(mHandler!=null){
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(mDialogText != null && mDialogText.getVisibility() == View.INVISIBLE){
							mDialogText.setVisibility(View.VISIBLE);
						}
					}
				});
				
			}
			
		} else if (act == MotionEvent.ACTION_UP	) {
			if(mHandler!=null){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mDialogText != null && mDialogText.getVisibility() == View.VISIBLE){
							mDialogText.setVisibility(View.INVISIBLE);
						}
						
					}
				});
				
			}
		
		}
		// Always consuming means child labels never receive touches.
		return true;
	}
}

/*
 * Forces one side of a RelativeLayout to a fixed ratio of the other. The ratio and which side
 * drives come from XML attributes at construction and can be changed later with resetSize.
 * onMeasure rewrites one MeasureSpec as EXACTLY before handing both to RelativeLayout.
 */
package com.soldalin.game.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soldalin.game.R;

/*****************************************************
 * 手机屏幕等比缩放控件
 */
public class RatioRelativeLayout extends RelativeLayout{
	
	private float mRatioWidth; //宽的比
	private float mRatioHeight; //高的比
	/**
	 * 0 means width drives height; any other value means height drives width.
	 */
	private int type;
	public RatioRelativeLayout(Context context) {
		this(context, null);
	}
	
	public RatioRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	/*****************************************************
	 * 初始化方法
	 */
	private void init(Context context, AttributeSet attrs, int defStyle){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
		// Read as ints but stored as floats so the ratio division in onMeasure keeps fractions;
		// defaults give 1:1.
		mRatioWidth = a.getInt(R.styleable.RatioLayout_ratioWidth, 1);
		mRatioHeight = a.getInt(R.styleable.RatioLayout_ratioHeight, 1);
		type = a.getInt(R.styleable.RatioLayout_ratioType, 0);
		a.recycle();

	}

	public void resetSize(int ratioWidth,int ratioHeight){
		mRatioWidth = ratioWidth;
		mRatioHeight = ratioHeight;
		// requestLayout makes onMeasure run again with the new ratio.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(type == 0){
			// Example: width spec 1080 with 16:9 gives 9/16 × 1080 = 607.5, rounded up by ceil to
			// a height of 608.
			float heightWidth = mRatioHeight / mRatioWidth;
			// The width spec's size is used whatever its mode, and the resulting height is always
			// EXACTLY.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)Math.ceil(heightWidth * MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY));
		}else{
			// Mirror case: width = ceil(height × ratioWidth/ratioHeight); the height spec passes
			// through unchanged.
			float widthHeight = mRatioWidth / mRatioHeight;
			super.onMeasure(MeasureSpec.makeMeasureSpec((int)Math.ceil(widthHeight * MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY), heightMeasureSpec);
		}

	}
}

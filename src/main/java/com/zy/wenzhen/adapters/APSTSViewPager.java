/*
 * ViewPager whose swipe handling can be switched off: after setNoFocus(true),
 * onInterceptTouchEvent always returns false, so touches reach child views instead of starting a
 * page swipe.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class APSTSViewPager extends ViewPager {
	
	private boolean mNoFocus = false;
	
	public APSTSViewPager(Context context) {
		this(context, null);
	}

	public APSTSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		if(mNoFocus){
			return false;
		}else{
			return super.onInterceptTouchEvent(event);
		}
	}
	
	public void setNoFocus(boolean b){
		mNoFocus = b;
	}

}

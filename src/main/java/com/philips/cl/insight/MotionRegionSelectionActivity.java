/*
 * Lets the user mark a rectangular region by touch, drawing it as a filled rectangle with corner
 * brackets, with no bitmap involved. onTouchEvent records finger positions, sets touchMode and
 * calls invalidate. onDraw then rebuilds motionRect: it spans two fingers in modeInit, or moves
 * with one finger that started inside the region in modeResize. When the last finger lifts, the
 * edges are put in order and the region may snap to the full image size. setMotionRegion replaces
 * the region from outside; the next onDraw draws it unchanged, then clears regionChanged so later
 * frames follow touches again.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MotionRegionSelectionActivity extends View
{
	private final int modeNone = 0;
	private final int modeDrag = 1;
	
	/**
	 * Values of touchMode: modeInit while two fingers span the region, modeResize while one finger
	 * drags it, and modeDone otherwise.
	 */
	private final int modeInit = 0;
	private final int modeResize = 1;
	private final int modeDone = 2;
	/**
	 * Percentage of the image area at which snapToFullFrame widens the region. For example,
	 * 600x420 inside 640x480 gives about 82, which passes.
	 */
	private final int coverThresholdPercent = 80;
	
	private int touchMode = modeDone;
	
	/**
	 * Makes the next onDraw draw the rect passed to setMotionRegion directly, skipping
	 * pointer-based recomputation.
	 */
	private boolean regionChanged = false;
	
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	private final int pointerLimit = 2;//only using two pointers
	/**
	 * Distances from the ACTION_DOWN point to each edge. onDraw applies them to the moving finger
	 * to translate the region.
	 */
	private int dragOffsetLeft;
	private int dragOffsetRight;
	private int dragOffsetTop;
	private int dragOffsetBottom;
	
	private Rect motionRect = new Rect(); 
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Indexed by pointer id (0 or 1). Slot 0 also carries the single dragging finger.
	 */
	int [] pointerX = new int[pointerLimit];
	int [] pointerY = new int[pointerLimit];
	boolean [] pointerActive = new boolean[pointerLimit];
	
	public MotionRegionSelectionActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MotionRegionSelectionActivity(Context context) {
		super(context);
	}
	
	public MotionRegionSelectionActivity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Expands the region to the whole image once it covers at least the threshold percentage
	private void snapToFullFrame()
	{
		int width = motionRect.right - motionRect.left;
		int height = motionRect.bottom - motionRect.top;
		// Scaling by 100 makes the ratio comparable with the percentage threshold.
		float rectArea = width * height * 100;
		float imageArea = imageHeight * imageWidth;
		// The check is skipped while the image area is zero, so no division by zero occurs.
		if (imageArea > 0 && (rectArea / imageArea) >= coverThresholdPercent)
			setMotionRegion(new Rect(0, 0, imageWidth, imageHeight));
	}
	
	public Rect getMotionRect()
	{
		return motionRect;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace);
		return state;
	}
    
	@Override
    protected void onDraw(Canvas canvas) {
		if (regionChanged)
		{
			// The region is filled, then brackets are drawn at its stored corners without
			// reordering, so setMotionRegion should receive ordered edges. Each corner is two 5 px
			// thick bars about 20 px long, set 3 px outside the edge.
			paint.setColor(0x600066ff);
			canvas.drawRect(motionRect, paint);
			paint.setColor(0xffffffff);
	        canvas.drawRect(motionRect.left - 3, motionRect.top - 3, motionRect.left + 20, motionRect.top + 2, paint);
	        canvas.drawRect(motionRect.left - 3, motionRect.top, motionRect.left + 2, motionRect.top + 20, paint);
	        canvas.drawRect(motionRect.right - 20, motionRect.top - 3, motionRect.right + 3, motionRect.top + 2, paint);
	        canvas.drawRect(motionRect.right - 2, motionRect.top, motionRect.right + 3, motionRect.top + 20, paint);
	        canvas.drawRect(motionRect.left - 3, motionRect.bottom - 2, motionRect.left + 20, motionRect.bottom + 3, paint);
	        canvas.drawRect(motionRect.left - 3, motionRect.bottom - 20, motionRect.left + 2, motionRect.bottom, paint);
	        canvas.drawRect(motionRect.right - 20, motionRect.bottom - 2, motionRect.right + 3, motionRect.bottom + 3, paint);
	        canvas.drawRect(motionRect.right - 2, motionRect.bottom - 20, motionRect.right + 3, motionRect.bottom, paint);        
	        paint.setColor(0x600066ff);
	        regionChanged = false;
		}
		else
		{
            if (touchMode == modeInit)
            {
            	paint.setColor(0x600066ff);
            	// Both pointers must lie within 0..imageWidth and 0..imageHeight, edges included.
            	// Otherwise the previous corners stay.
            	if (pointerX[0] >= 0 && pointerX[0] <= imageWidth &&
        				pointerY[0] >= 0 && pointerY[0] <= imageHeight &&
        				pointerX[1] >= 0 && pointerX[1] <= imageWidth &&
        				pointerY[1] >= 0 && pointerY[1] <= imageHeight)
            	{
            			motionRect.left = pointerX[0];
	    				motionRect.right = pointerX[1];
	    				motionRect.top = pointerY[0];
	    				motionRect.bottom = pointerY[1];
            	}            	
            }
            else if (touchMode == modeResize)
            {
            	paint.setColor(0x600066ff);        	
                // Strict bounds. Example: width 640, region 100..300 grabbed at 150 gives offsets
                // 50 and 150. At x=30, left would be -20, so it is clamped to 0 and offsetLeft
                // becomes 30, giving right 180. The region shrinks against the edge.
                if (pointerX[0] > 0 && pointerX[0] < imageWidth &&
        				pointerY[0] > 0 && pointerY[0] < imageHeight)
        		{
        				motionRect.left = pointerX[0] - dragOffsetLeft;
        				if (motionRect.left < 0)
        				{
        					motionRect.left = 0;
        					dragOffsetLeft = pointerX[0];
        				}
        				motionRect.right = pointerX[0] + dragOffsetRight;
        				if (motionRect.right > imageWidth)
        				{
        					motionRect.right = imageWidth;
        					dragOffsetRight = imageWidth - pointerX[0];
        				}
        				motionRect.top = pointerY[0] - dragOffsetTop;
        				if (motionRect.top < 0)
        				{
        					motionRect.top = 0;
        					dragOffsetTop = pointerY[0];
        				}
        				motionRect.bottom = pointerY[0] + dragOffsetBottom;
        				if (motionRect.bottom > imageHeight)
        				{
        					motionRect.bottom = imageHeight;
        					dragOffsetBottom = imageHeight - pointerY[0];
        				}
        		}
            }
            // The fill uses motionRect as it is, which may be inverted during a two-finger span.
            canvas.drawRect(motionRect, paint);
            paint.setColor(0xffffffff);
            Rect switchedRect = new Rect();
            // switchedRect orders the edges so the brackets sit on the true corners. For example,
            // fingers at x 300 and 100 give brackets at 100 and 300.
            if (motionRect.left > motionRect.right)
            {
            	switchedRect.left = motionRect.right;
            	switchedRect.right = motionRect.left;
            }
            else
            {
            	switchedRect.left = motionRect.left;
            	switchedRect.right = motionRect.right;
            }
            
            if (motionRect.top > motionRect.bottom)
            {
            	switchedRect.top = motionRect.bottom;
            	switchedRect.bottom = motionRect.top;
            }
            else
            {
            	switchedRect.top = motionRect.top;
            	switchedRect.bottom = motionRect.bottom;
            }
	        canvas.drawRect(switchedRect.left - 3, switchedRect.top - 3, switchedRect.left + 20, switchedRect.top + 2, paint);
	        canvas.drawRect(switchedRect.left - 3, switchedRect.top, switchedRect.left + 2, switchedRect.top + 20, paint);
	        canvas.drawRect(switchedRect.right - 20, switchedRect.top - 3, switchedRect.right + 3, switchedRect.top + 2, paint);
	        canvas.drawRect(switchedRect.right - 2, switchedRect.top, switchedRect.right + 3, switchedRect.top + 20, paint);
	        canvas.drawRect(switchedRect.left - 3, switchedRect.bottom - 2, switchedRect.left + 20, switchedRect.bottom + 3, paint);
	        canvas.drawRect(switchedRect.left - 3, switchedRect.bottom - 20, switchedRect.left + 2, switchedRect.bottom, paint);
	        canvas.drawRect(switchedRect.right - 20, switchedRect.bottom - 2, switchedRect.right + 3, switchedRect.bottom + 3, paint);
	        canvas.drawRect(switchedRect.right - 2, switchedRect.bottom - 20, switchedRect.right + 3, switchedRect.bottom, paint);
	        // Restores the fill colour after the white brackets.
	        paint.setColor(0x600066ff);
		}    
    }//onDraw
    
    @Override public boolean onTouchEvent(MotionEvent event)
	{
    	int action = event.getAction();
    	int pointerIndex;
    	
    	int maskedAction = action & MotionEvent.ACTION_MASK;
    	int pointerCount = event.getPointerCount();
    	// Positions are stored only while exactly two pointers are down, and only for ids 0 and 1.
    	// Single-finger drags read getX(0) below.
    	if (pointerCount == 2)
    	{
    		for (pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++)
    		{
    			int id = event.getPointerId(pointerIndex);
    			if (id < pointerLimit)
    			{
    				pointerX[id] = (int)event.getX(pointerIndex);
    				pointerY[id] = (int)event.getY(pointerIndex);
    			}
    		}
    	}
 
        switch (maskedAction) {
        case MotionEvent.ACTION_DOWN:
        {
        	int touchX = (int)event.getX(0);
        	int touchY = (int)event.getY(0);
        	
        	// A new first touch resets the mode. Only a touch inside the region, edges included,
        	// starts a drag and records the edge offsets.
        	touchMode = modeDone;
        	
        	if (touchX >= motionRect.left && touchX <= motionRect.right &&
        			touchY >= motionRect.top && touchY <= motionRect.bottom)
        	{
        		touchMode = modeResize;
        		pointerX[0] = touchX;
        		pointerY[0] = touchY;
        		dragOffsetLeft = touchX - motionRect.left;
        		dragOffsetRight = motionRect.right - touchX;
        		dragOffsetTop = touchY - motionRect.top;
        		dragOffsetBottom = motionRect.bottom - touchY;
        	}
 
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN:
        {
            // A second finger switches to spanning the region between both fingers.
            touchMode = modeInit;
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            // In modeInit, positions come from the two-pointer loop above, so only a drag needs
            // updating here.
            if (touchMode == modeResize)
            {
            	int touchX = (int)event.getX(0);
            	int touchY = (int)event.getY(0);
            	pointerX[0] = touchX;
            	pointerY[0] = touchY;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        {
        	// Reorders edges inverted by a two-finger span so the inside test in ACTION_DOWN works
        	// on the next touch.
        	if (touchMode == modeInit)
        	{
        		if (motionRect.left > motionRect.right)
        		{
        			int temp = motionRect.left;
        			motionRect.left = motionRect.right;
        			motionRect.right = temp;
        		}
        		if (motionRect.top > motionRect.bottom)
        		{
        			int temp = motionRect.top;
        			motionRect.top = motionRect.bottom;
        			motionRect.bottom = temp;
        		}
        	}
        	// Runs after every final lift, taps included.
        	snapToFullFrame();
        	
        	touchMode = modeDone;
        	break;
        }
    	}
    	// Each event requests a redraw. Returning true keeps the gesture's later events coming to
    	// this view.
    	this.invalidate();
        return true;
	}
    
    /**
     * Overwrites the existing Rect in place, so references from getMotionRect stay current.
     * snapToFullFrame also calls this method.
     */
    public void setMotionRegion(Rect rect)
    {
    	motionRect.top = rect.top;
    	motionRect.bottom = rect.bottom; 
    	motionRect.left = rect.left;
    	motionRect.right = rect.right;
    	regionChanged = true;
    	MotionRegionSelectionActivity.this.invalidate();
    	this.refreshDrawableState();
    }
}

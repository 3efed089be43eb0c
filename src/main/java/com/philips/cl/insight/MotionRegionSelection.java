/*
 * Lets the user mark a rectangular region over an image by touch, drawing only the part of a
 * supplied bitmap inside the region, with corner brackets around it. onTouchEvent records finger
 * positions, sets touchMode and calls invalidate. onDraw then rebuilds motionRect in one of two
 * ways: it spans the two fingers (modeInit), or it moves with one finger that started inside the
 * region (modeResize). When the last finger lifts, the edges are put in order and the region may
 * snap to the full image. setMotionRegion replaces the region from outside and forces a redraw.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MotionRegionSelection extends View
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
	 * Percentage of the image area at which snapToFullFrame widens the region to the whole image.
	 * For a 640x480 image, a 600x420 region gives 252000*100/307200, about 82, so it snaps.
	 */
	private final int coverThresholdPercent = 80;
	
	/**
	 * Starting in modeDone means onDraw only redraws the current region until the first touch.
	 */
	private int touchMode = modeDone;
	
	private Bitmap bitmap;
	/**
	 * True while drawSelection runs, so setBitmap does not swap the bitmap mid-draw.
	 */
	private boolean drawing;
	
	/**
	 * Set by setMotionRegion so the next onDraw shows the given rect as it is, without rebuilding
	 * it from stale pointer positions.
	 */
	private boolean regionChanged = false;
	
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	private final int pointerLimit = 2;//only using two pointers
	/**
	 * Distances from the touch point to each edge, taken at ACTION_DOWN; onDraw subtracts or adds
	 * them to the finger position to move the region.
	 */
	private int dragOffsetLeft;
	private int dragOffsetRight;
	private int dragOffsetTop;
	private int dragOffsetBottom;
	
	private Rect motionRect = new Rect(); 
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Indexed by pointer id (0 or 1). Slot 0 also holds the single dragging finger in modeResize.
	 */
	int [] pointerX = new int[pointerLimit];
	int [] pointerY = new int[pointerLimit];
	boolean [] pointerActive = new boolean[pointerLimit];
	
	public MotionRegionSelection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MotionRegionSelection(Context context) {
		super(context);
	}
	
	public MotionRegionSelection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Expands the region to the whole image once it covers at least the threshold percentage
	private void snapToFullFrame()
	{
		// Multiplying by 100 lets the ratio be compared directly with the percentage threshold.
		float rectArea = (motionRect.right - motionRect.left) * (motionRect.bottom - motionRect.top) * 100;
		float imageArea = imageHeight * imageWidth;
		if ((rectArea / imageArea) >= coverThresholdPercent)
			setMotionRegion(new Rect(0, 0, imageWidth, imageHeight));
	}
	
	private void drawSelection(Canvas canvas)
	{
		drawing = true;
		if (bitmap != null)
		{
			// Only right and bottom are clamped, so the crop cannot run past the bitmap's far
			// edges.
			if (motionRect.right > bitmap.getWidth())
				motionRect.right = bitmap.getWidth();
			if (motionRect.bottom > bitmap.getHeight())
				motionRect.bottom = bitmap.getHeight();
		}
		Rect srcRect = new Rect();
		
		// During a two-finger drag motionRect can be inverted, for example left 300 and right 100
		// when the second finger is left of the first. srcRect puts the edges in order so the crop
		// and the brackets use real corners.
		if (motionRect.left > motionRect.right)
		{
			srcRect.left = motionRect.right;
			srcRect.right = motionRect.left;
		}
		else
		{
			srcRect.left = motionRect.left;
			srcRect.right = motionRect.right;
		}
		
		if (motionRect.top > motionRect.bottom)
		{
			srcRect.top = motionRect.bottom;
			srcRect.bottom = motionRect.top;
		}
		else
		{
			srcRect.top = motionRect.top;
			srcRect.bottom = motionRect.bottom;
		}
		// createBitmap throws for a zero-size or out-of-range crop. The exception is printed and
		// the brackets are still drawn.
		try
		{
			Bitmap finalBitmap = Bitmap.createBitmap(bitmap, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
			paint.reset();
			canvas.drawBitmap(finalBitmap, srcRect.left, srcRect.top, paint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		paint.setColor(getResources().getColor(R.color.color_boder_motion_setup));
        paint.setStrokeWidth(1);	        
        // Each pair of bars draws one L-shaped corner: a 5 px thick arm about 20 px long, set 3 px
        // outside the edge.
        canvas.drawRect((float)srcRect.left - 3, (float)srcRect.top - 3, (float)srcRect.left + 20, (float)srcRect.top + 2, paint);
        canvas.drawRect((float)srcRect.left - 3, (float)srcRect.top, (float)srcRect.left + 2, (float)srcRect.top + 20, paint);
        canvas.drawRect((float)srcRect.right - 20, (float)srcRect.top - 3, (float)srcRect.right + 3, (float)srcRect.top + 2, paint);
        canvas.drawRect((float)srcRect.right - 2, (float)srcRect.top, (float)srcRect.right + 3, (float)srcRect.top + 20, paint);
        canvas.drawRect((float)srcRect.left - 3, (float)srcRect.bottom - 2, (float)srcRect.left + 20, (float)srcRect.bottom + 3, paint);
        canvas.drawRect((float)srcRect.left - 3, (float)srcRect.bottom - 20, (float)srcRect.left + 2, (float)srcRect.bottom, paint);
        canvas.drawRect((float)srcRect.right - 20, (float)srcRect.bottom - 2, (float)srcRect.right + 3, (float)srcRect.bottom + 3, paint);
        canvas.drawRect((float)srcRect.right - 2, (float)srcRect.bottom - 20, (float)srcRect.right + 3, (float)srcRect.bottom, paint);
        paint.setColor(0x44ffffff);      
        drawing = false;
	}
	
	/**
	 * Sets the bounds that onDraw checks pointer positions against, and the rectangle that
	 * snapToFullFrame expands to.
	 */
	public void setImageSize(int width, int height)
	{
		imageWidth = width;
		imageHeight = height;
	}
	
	/**
	 * Returns the live field rather than a copy, so a caller's changes move the view's region.
	 */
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
		// An external region is drawn once as given. Clearing the flag lets later frames follow
		// touches again.
		if (regionChanged)
		{
			drawSelection(canvas);
			regionChanged = false;
		}
		else
		{
            if (touchMode == modeInit)
            {
            	paint.setColor(0x44ffffff);
            	// Both pointers must lie within the image, edges included. Otherwise the region
            	// keeps its last corners.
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
            	paint.setColor(0x44ffffff);        	
                // Strict bounds here. Example: image width 640, region 100..300, touch at 150
                // gives offsets 50 and 150. Moving to x=30 makes left -20, which is clamped to 0
                // with offsetLeft reset to 30, and right becomes 180. The region shrinks at the
                // edge and stays that size afterwards.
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
            drawSelection(canvas);
		}    
    }//onDraw
    
    @Override public boolean onTouchEvent(MotionEvent event)
	{
    	int action = event.getAction();
    	int pointerIndex;
    	
    	int maskedAction = action & MotionEvent.ACTION_MASK;
    	int pointerCount = event.getPointerCount();
    	// Positions are stored here only while exactly two pointers are down, and ids of 2 or more
    	// are skipped. Single-finger drags read getX(0) in the cases below instead.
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
        	
        	// Any new first touch ends the previous mode. Only a touch inside the region, edges
        	// included, starts a drag.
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
            // A second finger switches to spanning the region between the two fingers, wherever
            // the first touch landed.
            touchMode = modeInit;
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            if (touchMode == modeResize)
            {
            	int touchX = (int)event.getX(0);
            	int touchY = (int)event.getY(0);
            	pointerX[0] = touchX;
            	pointerY[0] = touchY;
            }
            break;
        }
        // The two-finger span may leave the edges inverted. Swapping them keeps the inside test in
        // ACTION_DOWN working for the next drag.
        case MotionEvent.ACTION_UP:
        {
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
        	// Runs on every final lift, including a plain tap, so the region can snap to full
        	// frame after any gesture.
        	snapToFullFrame();
        	
        	touchMode = modeDone;
        	break;
        }
    	}
    	// Each event triggers a redraw so onDraw can recompute the region. Returning true keeps
    	// the rest of the gesture's events coming.
    	this.invalidate();
        return true;
	}
    
    /**
     * Does not invalidate; the new bitmap appears at the next onDraw.
     */
    public void setBitmap(Bitmap bitmap)
    {
    	if (!drawing)
    		this.bitmap = bitmap;
    }
    
    /**
     * Copies the edges into the existing motionRect, so a Rect already returned by getMotionRect
     * sees the change. snapToFullFrame also uses this method. refreshDrawableState reaches
     * onCreateDrawableState, which returns the parent state unchanged.
     */
    public void setMotionRegion(Rect rect)
    {
    	motionRect.top = rect.top;
    	motionRect.bottom = rect.bottom; 
    	motionRect.left = rect.left;
    	motionRect.right = rect.right;
    	regionChanged = true;
    	MotionRegionSelection.this.invalidate();
    	this.refreshDrawableState();
    }
}

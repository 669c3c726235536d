/*
 * A SurfaceView for finger painting. Touches stamp brush images or erasing dots into a static
 * drawing layer, and drawFrame composes the background, that layer, the template and the hole
 * pattern onto the screen. renderBitmap builds the same stack off screen for the preview and save
 * screens. Most state is static, so the menu screens can change color, template and pattern
 * through static setters, which also persist the change through MAIN.saveState. The holder lock
 * serialises touch handling, undo and frame drawing. The layer size is fixed by the first
 * surfaceChanged call or by the first lazy initialisation.
 */
package pl.pelnofen.glowpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WallPaint extends SurfaceView implements SurfaceHolder.Callback 
{
	/**
	 * When this is set, it replaces the solid color and suppresses the pattern in both drawFrame
	 * and renderBitmap. setColor, setPattern and setTemplate all reset it to null.
	 */
	private static Bitmap backgroundBitmap = null;
	private static int backgroundColor = 0;
	/**
	 * drawBitmap holds the strokes. undoBitmap holds a snapshot taken before the last stroke. The
	 * static canvas wraps drawBitmap and must be rebuilt every time drawBitmap is replaced, or
	 * strokes land on a stale bitmap.
	 */
	private static Bitmap drawBitmap, undoBitmap, templateBitmap, patternBitmap;
	private static MAIN mainActivity;
	private static Context context;
	
	public static int templateIndex = 0;
	public static int colorIndex = 0;
	public static int patternIndex = 0;
	
	private static Canvas canvas;
	
	private Bitmap brushBitmap = null;
	
	private SurfaceHolder holder;
	
	private DrawThread drawThread;
	
	/**
	 * A positive value means strokes are transparent circles of that diameter that erase the
	 * layer. Zero or less, including this initial -1, means the brush bitmap is stamped instead.
	 */
	public static int brushSize = -1;
	private Paint brushPaint;
	private static Paint maskPaint;
	
	private boolean touchDown = false, touchMoved = false;
	
	/**
	 * These start at 1 rather than 0 because Bitmap.createBitmap throws on a zero size. They are
	 * used if the layer is created before surfaceChanged reports the real size.
	 */
	private static int surfaceWidth = 1;
	private static int surfaceHeight = 1;
	
	/**
	 * prev and cur are the last two touch points, and each move draws the segment between them.
	 */
	private float prevX, prevY;
	private float curX, curY;
	
	public static int getBrushSize()
	{
		return brushSize;
	}
	
	/**
	 * Returns null until the drawing layer exists. Otherwise the result has the layer's size and
	 * config and belongs to the caller. Layers are drawn in this order: the photo if one is given,
	 * else the background bitmap or color; then the drawing, the template, the pattern (only when
	 * neither a photo nor a background bitmap is used) and finally the watermark. Each image is
	 * centred as half the canvas size minus half its own size. For example, a 320-wide photo on a
	 * 480-wide output lands at x = 80.
	 */
	public static Bitmap renderBitmap(boolean watermark, Bitmap cameraBitmap)
	{
		Bitmap out = null;
		if(drawBitmap != null)
		{
			//Rysunek
        	out = Bitmap.createBitmap(drawBitmap.getWidth(), drawBitmap.getHeight(), drawBitmap.getConfig());
        	Canvas tempCanvas = new Canvas(out);
        	if(cameraBitmap == null)
        	{
        		//Tlo
	        	if(backgroundBitmap == null)
	        		tempCanvas.drawColor(backgroundColor);
				else
					tempCanvas.drawBitmap(backgroundBitmap, tempCanvas.getWidth() / 2 - backgroundBitmap.getWidth() / 2, tempCanvas.getHeight() / 2 - backgroundBitmap.getHeight() / 2, null);
        	}
			else
				tempCanvas.drawBitmap(cameraBitmap, tempCanvas.getWidth() / 2 - cameraBitmap.getWidth() / 2, tempCanvas.getHeight() / 2 - cameraBitmap.getHeight() / 2, null);
			//Rysunek
			tempCanvas.drawBitmap(drawBitmap, out.getWidth() / 2 - drawBitmap.getWidth() / 2, out.getHeight() / 2 - drawBitmap.getHeight() / 2, null);
			//Szablon
			if(templateBitmap != null)
				tempCanvas.drawBitmap(templateBitmap, out.getWidth() / 2 - templateBitmap.getWidth() / 2, out.getHeight() / 2 - templateBitmap.getHeight() / 2, null);
			//Podziurkowanie
        	if(backgroundBitmap == null && cameraBitmap == null)
	        	BitmapSlicer.applyPattern(tempCanvas, patternBitmap);
			//Watermark
			if(watermark)
			{
				Bitmap wtm = BitmapFactory.decodeResource(context.getResources(), R.drawable.wtm);
				// The watermark sits in the bottom-right corner with a 2-pixel margin. It is
				// decoded on every call and recycled once its pixels are copied into out.
				tempCanvas.drawBitmap(wtm, tempCanvas.getWidth() - wtm.getWidth() - 2, tempCanvas.getHeight() - wtm.getHeight() - 2, null);
				wtm.recycle();
			}
		}
		return out;
	}

	public static void setPattern(int v)
	{
		backgroundBitmap = null;
		patternIndex = v;
		// Index 0 means no pattern, and null is then passed on to BitmapSlicer.applyPattern.
		// context must already have been set by a constructor.
		patternBitmap = v != 0 ? BitmapFactory.decodeResource(context.getResources(), MenuTlo.patternResIds[v]) : null;
		MAIN.saveState();
	}
	
	private static void drawDot(int x, int y)
	{
		// x and y are the top-left corner of the dot's box, and adding the radius gives the
		// centre. With brushSize 10 and a touch at 50, the caller passes 45 and the circle is
		// centred at 50 with radius 5. Because maskPaint has alpha 0 and uses DST_IN, the circle
		// clears the layer to transparent.
		int radius = brushSize / 2;
		canvas.drawCircle(x + radius, y + radius, radius, maskPaint);
	}
	
	private void drawBrush(int x, int y, Paint p)
	{
		// Stamps the brush image with its top-left corner at x and y. Callers subtract half the
		// brush width so the stamp is centred on the touch.
		canvas.drawBitmap(brushBitmap, x, y, p);
	}
	
	public static void setMainActivity(MAIN main)
	{
		mainActivity = main;
	}
	
	public static void setTemplate(int v)
	{
		backgroundBitmap = null;
		templateIndex = v;
		// Index 0 means no template. Any other index decodes the matching entry of
		// MenuSzablon.templateResIds.
		templateBitmap = v != 0 ? BitmapFactory.decodeResource(context.getResources(), MenuSzablon.templateResIds[templateIndex]) : null;
		MAIN.saveState();
	}
	
	private static void initBitmaps(int w, int h)
	{
		// Creates a blank transparent ARGB_8888 layer, a canvas over it, and an empty undo layer
		// of the same size.
		drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(drawBitmap);
	    undoBitmap = Bitmap.createBitmap(w, h, drawBitmap.getConfig());
	}
	
	public static void setBackground(Bitmap b)
	{
		// The previous custom background is recycled before it is replaced. Passing null returns
		// to the solid color.
		if(backgroundBitmap != null)
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		backgroundBitmap = b;
	}
	
	public static void setColor(int v)
	{
		backgroundBitmap = null;
		colorIndex = v;
		// v indexes MenuGrafika.colors directly, so a value outside that array throws.
		backgroundColor = MenuGrafika.colors[v];
		MAIN.saveState();
	}
	
	public static void saveUndoState()
	{
		// The layer is created on demand, using the recorded surface size.
		if(drawBitmap == null)
			initBitmaps(surfaceWidth, surfaceHeight);
		// Moves the current drawing into the undo slot and starts a fresh blank layer. The picture
		// is cleared, and undo can bring it back.
		undoBitmap = Bitmap.createBitmap(drawBitmap);
		drawBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(drawBitmap);
		MAIN.redoUndoButton.setText(R.string.UNDO);
	}
	
	public static void setBrushSize(int size)
	{
		brushSize = size;
	}
	
	public WallPaint(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		// Each constructor records the context statically, because the static setters, undo and
		// the watermark step all read resources through it.
		WallPaint.context = context;
		init();
	}

	public WallPaint(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		WallPaint.context = context;
		init();
	}

	public WallPaint(Context context) 
	{
		super(context);
		WallPaint.context = context;
		init();
	}

	private void init()
	{	
		setFocusable(true);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		maskPaint.setAlpha(0);
		// A fully transparent source drawn with DST_IN keeps the destination only where the source
		// is opaque. Painting a circle with this paint therefore erases the pixels under it.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		brushPaint = new Paint();
		holder = this.getHolder();
		// The surface callbacks are what size the layer and start and stop the drawing thread.
		holder.addCallback(WallPaint.this);
	}
	
	public final void setBrush(Bitmap brushBitmap)
	{
		this.brushBitmap = brushBitmap;
	}
	
	/**
	 * First renders any pending stroke into the drawing layer, then composes the whole frame onto
	 * the locked surface canvas.
	 */
	public final void drawFrame()
	{
		Canvas c = null;
		synchronized (holder) 
        {
        	// Any exception ends the frame early. That includes the failure that follows when
        	// lockCanvas returns null. The finally block posts only a canvas that was actually
        	// obtained.
        	try
        	{
	    		c = holder.lockCanvas(null);
				//Tlo
	        	if(backgroundBitmap == null)
	        		c.drawColor(backgroundColor);
				else
					c.drawBitmap(backgroundBitmap, c.getWidth() / 2 - backgroundBitmap.getWidth() / 2, c.getHeight() / 2 - backgroundBitmap.getHeight() / 2, null);
				//Rysunek
	        	if(drawBitmap != null)
	        	{
	        		/* Rysowanie linii */
	        		if(brushBitmap != null)
	        		{
	        			int brushWidth = brushBitmap.getWidth();
	        			// A move draws the segment from prev to cur. A press without movement
	        			// stamps once at the press point.
	        			if(touchMoved)
	        			{
	        				int x1 = (int)prevX, y1 = (int)prevY, x2 = (int)curX, y2 = (int)curY;
	        				int dy = y2 - y1;
	        				int dx = x2 - x1;
	        				if(brushSize > 0)
	        					drawDot(x1 - brushSize / 2, y1 - brushSize / 2);
	        				else
	        					drawBrush(x1 - brushWidth / 2, y1 - brushWidth / 2, brushPaint);
		        			// This is a DDA line: it steps one pixel along the longer axis and
		        			// moves along the other axis by the slope. From (0,0) to (4,2), k is
		        			// 0.5 and y starts at 0.5, so stamps land at (0,0), (1,1), (2,1),
		        			// (3,2) and (4,2). The extra 0.5 rounds y instead of truncating it.
		        			if(Math.abs(dx) > Math.abs(dy))
		        			{
		        				float k = (float)dy / (float)dx;
		        				float y = y1 + 0.5f;
		        				float sign = dx >= 0 ? 1.0f : -1.0f;
		        				// Multiplying by sign keeps the minor step correct when moving in
		        				// the negative direction. For dx = -4 and dy = 2, k starts at
		        				// -0.5, becomes 0.5, and y rises while x steps down.
		        				k *= sign;
		        				while(x1 != x2)
		        				{
		        					x1 += sign;
		        					y += k;
		        					if(brushSize > 0)
			        					drawDot(x1 - brushSize / 2, (int)y - brushSize / 2);
			        				else
			        					drawBrush(x1 - brushWidth / 2, (int)y - brushWidth / 2, brushPaint);
		        				}
		        			}
		        			else
		        			{
		        				// When prev and cur coincide, this branch divides 0 by 0 and k
		        				// becomes NaN. The loop does not run, though, so only the first
		        				// stamp lands.
		        				float k = (float)dx / (float)dy;
		        				float x = x1 + 0.5f;
		        				float sign = dy >= 0 ? 1.0f : -1.0f;
		        				k *= sign;
		        				while(y1 != y2)
		        				{
		        					y1 += sign;
		        					x += k;
		        					if(brushSize > 0)
			        					drawDot((int)x - brushSize / 2, y1 - brushSize / 2);
			        				else
			        					drawBrush((int)x - brushWidth / 2, y1 - brushWidth / 2, brushPaint);
		        				}
		        			}
	        			}
	        			else if(touchDown)
	        			{
	        				// Only the first press of a touch reaches this single stamp, because
	        				// ACTION_DOWN sets touchDown and calls drawFrame before any move sets
	        				// touchMoved.
	        				if(brushSize > 0)
	        					drawDot((int)(prevX - brushSize / 2), (int)(prevY - brushSize / 2));
	        				else
	        					canvas.drawBitmap(brushBitmap, prevX - brushWidth / 2, prevY - brushWidth / 2, brushPaint);
	        			}
	        		}
	        		/* Rysowanie linii */
		    		c.drawBitmap(drawBitmap, 0, 0, null);
		    		//Szablon
					if(templateBitmap != null)
						c.drawBitmap(templateBitmap, drawBitmap.getWidth() / 2 - templateBitmap.getWidth() / 2, drawBitmap.getHeight() / 2 - templateBitmap.getHeight() / 2, null);
					//Podziurkowanie
		        	if(backgroundBitmap == null)
			        	BitmapSlicer.applyPattern(c, patternBitmap);
	        	}
        	}
        	catch (Exception e)
        	{
        	}
        	finally
        	{
    			if(c != null)
    				holder.unlockCanvasAndPost(c);
        	}
        }
	}
	
	public final void undo()
	{
		// Swaps the current layer with the undo snapshot, so a second call restores the strokes.
		// The button label toggles between UNDO and REDO to match.
		synchronized (holder) 
		{
			Bitmap temp = Bitmap.createBitmap(undoBitmap);
			undoBitmap = Bitmap.createBitmap(drawBitmap);
			// copy gives a mutable ARGB_8888 bitmap, which the new Canvas needs in order to draw
			// into it.
			drawBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
	        canvas = new Canvas(drawBitmap);
	        temp.recycle();
	        MAIN.redoUndoButton.setText((MAIN.redoUndoButton.getText().equals(context.getResources().getString(R.string.UNDO)) ? R.string.REDO : R.string.UNDO));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		synchronized (holder) 
		{
			// Creates the layer lazily when a touch arrives before surfaceChanged has sized it.
			if(drawBitmap == null)
				initBitmaps(surfaceWidth, surfaceHeight);
			boolean handled = true;
			float x = event.getX();
			float y = event.getY();
			switch(event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:
	            	prevX = x;
	            	curX = x;
	            	prevY = y;
	            	curY = y;
	            	// The snapshot is taken before the stroke begins, so one undo removes the
	            	// whole stroke.
	            	undoBitmap = Bitmap.createBitmap(drawBitmap);
					MAIN.redoUndoButton.setText(R.string.UNDO);
					touchDown = true;
					drawFrame();
	                break;
	            case MotionEvent.ACTION_UP:
	            	touchDown = false;
	            	// Clearing both flags means the next frame adds no new stroke.
	            	touchMoved = false;
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	// Shifting cur into prev makes each move draw only the newest segment.
	            	prevX = curX;
	            	prevY = curY;
	            	curX = x;
	            	curY = y;
	            	touchMoved = true;
	            	drawFrame();
	                break;
	            default:
	            	// Any other action is reported as unhandled.
	            	handled = false;
	        }
	        return handled;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		synchronized (this.holder) 
		{
			// Only the first call sizes the layer. Later size changes keep the existing static
			// drawing and recorded size.
			if(drawBitmap == null)
			{
				initBitmaps(w, h);
				surfaceWidth = w;
				surfaceHeight = h;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{      
		// A new thread is started each time the surface is created.
		drawThread = new DrawThread(this);
        drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if(drawThread != null)
		{
	        boolean retry = true;
	        drawThread.requestStop();
	        // Repeats the join after an interrupt, so this method returns only once the drawing
	        // thread has finished.
	        while (retry) 
	        {
	            try 
	            {
	            	drawThread.join();
	                retry = false;
	            } 
	            catch (InterruptedException e) {}
	        }
	        drawThread = null;
		}
	}
}

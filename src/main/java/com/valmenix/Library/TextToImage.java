/*
 * Renders text in a font loaded from the app's assets into a white, anti-aliased ARGB_8888 bitmap
 * and returns its raw pixels as bytes, row by row. The size of the last image is kept in
 * _currentWidth and _currentHeight, which callers read through GetBitmapWidth and GetBitmapHeight
 * after each render to interpret the bytes. GetBitmapFromString lays a string out as one unbounded
 * line, as wrapped lines, or as one line cut with "..." to fit a width; GetBitmapFromChar draws
 * one glyph cropped to its ink width.
 */
package com.valmenix.Library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.util.Vector;

public class TextToImage {

	public int 				_currentWidth 				= 0;
	public int 				_currentHeight 				= 0;
	public Activity 		_activity;
	private Typeface 		mFace;
	public Rect				_dotRect 					= null;
	
	public int GetBitmapWidth()
	{
		return _currentWidth;
	}
	
	public int GetBitmapHeight()
	{
		return _currentHeight;
	}
	
	public TextToImage(Activity active) 
	{
		_activity = active;		   
		// The typeface is loaded once here and set on every Paint made by the render methods.
		mFace = Typeface.createFromAsset(_activity.getAssets(),"res/nanum_b.ttf");
		
		nativeTextToImageCallBack();
	}
	
	public int GetBreakText(Paint paint, String str, int width)
	{
		return 0;
	}
	
	public byte[] 	GetBitmapFromString (String str, int fontSize, int width, int isBold, int isDotString, int align, int lineNum)		
	{
		Paint paint = new Paint();	   
		paint.setTypeface(mFace);		
		paint.setTextSize(fontSize);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		
		// align -1, 0 and 1 mean left, center and right; any other value keeps the Paint default
		// of left and an x of 0.
		if (align == -1)
		{
			paint.setTextAlign(Paint.Align.LEFT);
		}
		else if (align == 0)
		{
			paint.setTextAlign(Paint.Align.CENTER);
		}
		else if (align == 1)
		{
			paint.setTextAlign(Paint.Align.RIGHT);
		}
		
		
		if (isBold == 1)
		{
			paint.setFakeBoldText(true);
		}
		else		
		{
			paint.setFakeBoldText(false);
		}
		
		_currentWidth	= 0;
		_currentHeight	= 0;
		
		Vector<String>	vecStr			= new Vector<String>();
		int				sy				= 0;
		int				sstrLen 		= 0;
	
		// The mode comes from the arguments: width <= 0 draws one line at its natural width,
		// lineNum > 1 with non-empty text wraps, and anything else fits one line into width.
		// lineNum only selects wrapping and does not limit the count of lines.
		if (width<=0)
		{
			vecStr.add(str);
			Rect rect = new Rect();
			paint.getTextBounds(str, 0, str.length(),rect);			
			_currentWidth		= rect.width();
			_currentHeight		+= fontSize + 3;
			
			// A baseline at -rect.top puts the top of the first line's ink at row 0.
			sy = -rect.top;
		}
		else if(lineNum>1 && str.length()>0)
		{
			float[] textWidths = new float[str.length()];			
			paint.getTextWidths(str,textWidths);
			
			int		len			= 0;
			int		lineWidth	= 0;
			int		j			= 0;
			boolean	isReturn	= false;
				
			// j is where the current line starts, len counts characters measured into it, and
			// sstrLen is how many of them become the line.
			do
			{
				lineWidth	= 0;
				len 		= 0;
				sstrLen		= 0;
				isReturn	= false;
				
				// Fit characters into the line width, remembering the last space or newline
				while(lineWidth < (width - textWidths[j+len]))
				{
					lineWidth	+=	textWidths[j+len];
					len++;					

					if ((j+len)>=str.length())
					{
						sstrLen	= len;
						break;
					}
					if (str.charAt(j+len)==' ')
					{
						sstrLen	= len;
					}
					if (str.charAt(j+len)=='\n')
					{
						sstrLen	= len;
						// len steps over the newline and isReturn makes j skip it once the line is
						// taken, so the line ends just before the newline.
						len++;
						isReturn	= true;
						break;
					}
				}
				
				if (isReturn==false)
				{												
					// A glyph wider than the whole width still takes a line of its own.
					len = Math.max(len, 1);
					// With no space in the measured run the line is cut mid-word at len;
					// isDotString 1 forces that hard cut even when a space was seen.
					if (sstrLen==0)
					{
						sstrLen	= len;
					}	
					
					if (isDotString == 1)
					{
						sstrLen	= len;
					}
				}
				
				String sstr = str.substring(j,j+sstrLen);
				Rect rect = new Rect();
				paint.getTextBounds(sstr, 0, sstr.length(),rect);
				
				if (_currentWidth<rect.width())
				{
					_currentWidth = rect.width();
				}
				
				// Each line adds fontSize + 3 to the height, while the drawing loop advances
				// fontSize + 2 per line.
				_currentHeight += fontSize + 3;
				
				if (vecStr.size()==0)
				{
					sy = -rect.top;
				}
							
				vecStr.add(sstr);
				j += sstrLen;
				if (isReturn)
				{
					j++;
				}
				
				if (j>=str.length())
				{
					break;
				}
				
				// One space after a break is skipped so the next line does not start with it.
				if (str.charAt(j)==' ')
				{
					j++;
				}
			}
			while(j < str.length());
		}
		else
		{
			Rect dotRect = new Rect();
			String dot = "...";		
			paint.getTextBounds(dot,0,dot.length(), dotRect);
			
			// breakText counts the characters that fit in width; if not all fit, the count is
			// redone leaving room for the "..." bounds, and the dots are appended.
			int result = paint.breakText(str,true,width,null);
			if (result < str.length())	
			{
				result = paint.breakText(str,true,width - dotRect.width(),null);
				str =	str.substring(0, result);
				str +=  dot;
			}
			
			
			vecStr.add(str);
			Rect rect = new Rect();
			paint.getTextBounds(str, 0, str.length(),rect);			
			_currentWidth		= rect.width();
			// In this mode the height comes from the ink bounds, not from fontSize as in the other
			// modes.
			_currentHeight		+= rect.height() + 3;
			sy = -rect.top;		
		}
		
		
		_currentWidth += 5;
		
		int sx = 0;
		switch (align) {
        case 1:
            // Right-aligned text ends at x, so drawing at the full width puts its right edge at
            // the bitmap's right edge; centered text uses the middle.
            sx = _currentWidth;
            break;
        
        case 0:
        	sx = _currentWidth /2;
            break;

        case -1:            
            break;        
        }
		

		Bitmap 				bitmap 			= Bitmap.createBitmap(_currentWidth,_currentHeight,Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas();
		canvas.setBitmap(bitmap);
		
		
		for(int i=0;i<vecStr.size();i++)
		{
			String t = vecStr.elementAt(i);
			
			canvas.drawText(t,sx,sy,paint);
			sy += fontSize  + 2;
		}		
		
		// The byte count is height times row stride, matching what copyPixelsToBuffer writes for
		// the whole bitmap.
		int length =  bitmap.getHeight() * bitmap.getRowBytes();
		ByteBuffer buffer = ByteBuffer.allocateDirect(length);
		bitmap.copyPixelsToBuffer(buffer);		
		buffer.position(0);
		
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b, 0, b.length);
		
		return b;
	}
	
	public byte[] 	GetBitmapFromChar (String str, int fontSize, int width, int isBold)		
	{
		
		Paint paint = new Paint();	   
		paint.setTypeface(mFace);		
		paint.setTextSize(fontSize);
		paint.setColor(Color.WHITE);		
		paint.setAntiAlias(true);
		if (isBold == 1)
		{
			paint.setFakeBoldText(true);
		}
		else		
		{
			paint.setFakeBoldText(false);
		}
		
		Rect rect = new Rect();
		// Bounds are measured from the drawing origin, so rect.left is the ink's offset from x 0.
		paint.getTextBounds(str, 0, str.length(),rect);
		
		// A blank character such as a space has no ink, so it gets one empty column.
		_currentWidth	= Math.max(rect.width(), 1); 
		_currentHeight	= fontSize+2;
	
		Bitmap 				bitmap 			= Bitmap.createBitmap(_currentWidth, fontSize + 2,Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas();
		canvas.setBitmap(bitmap);
		
		// x = -rect.left moves the ink to column 0, and a baseline at fontSize minus descent keeps
		// descenders inside the fontSize + 2 rows.
		canvas.drawText(str,-rect.left,fontSize- paint.descent() + 0.5f,paint);		
		
		int length =  bitmap.getHeight() * bitmap.getRowBytes();
		ByteBuffer buffer = ByteBuffer.allocateDirect(length);
		bitmap.copyPixelsToBuffer(buffer);		
		buffer.position(0);
		
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b, 0, b.length);
		
		return b;
	}
	
	private  native void nativeTextToImageCallBack();

}

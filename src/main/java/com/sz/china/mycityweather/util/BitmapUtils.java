/*
 * Static bitmap helpers that build new bitmaps through Matrix scaling or rotation, Canvas drawing,
 * or compression to a file. They share no state. Each transform returns a new Bitmap, or in some
 * cases the input itself, and none recycles its input.
 */
package com.sz.china.mycityweather.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BitmapUtils {

	// 图片缩放：宽缩放到 h，高缩放到 w
	public static Bitmap zoom(Bitmap bitMap, int w, int h) {
		// A null input is replaced by decoding the translute11 resource, so the scaling below
		// still has a bitmap to work on.
		if (bitMap==null) {
			bitMap=BitmapFactory.decodeResource(WeatherApplication.instance.getResources(), R.mipmap.translute11);
		}
		// The target width is h and the target height is w. A 100x50 bitmap with w = 200 and h =
		// 300 is scaled by 3.0 horizontally and 4.0 vertically to 300x200.
		if (bitMap.getWidth() == h && bitMap.getHeight() == w) {
			return bitMap;
		} else {
			// 得到图片的宽，高
			int width = bitMap.getWidth();
			int height = bitMap.getHeight();
			// 设置想要的大小
			int newWidth = h;
			int newHeight = w;
			// 计算比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 获得matrix对象
			Matrix matrix = new Matrix();
			// 设置缩放比
			matrix.postScale(scaleWidth, scaleHeight);
			// 获得新的bitMap
			Bitmap newBitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
					matrix, true);
			if (newBitmap != null) {
				return newBitmap;
			} else {
				return bitMap;
			}
		}
	}
    /**
     * Returns null instead of throwing for a null or recycled bitmap or a non-positive size.
     * Otherwise each axis is scaled on its own: 200x100 to 100x100 uses factors 0.5 and 1.0.
     */
    public static Bitmap getZoomImage(Bitmap bitmap, float newWidth, float newHeight) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        if (newWidth <= 0 || newHeight <= 0 ) {
            return null;
        }

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();

        float scaleWidht = (newWidth / width);
        float scaleHeight =  (newHeight / height);

        matrix.postScale(scaleWidht, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int)height, matrix, true);


    }
	/**
	 * An angle of 0 returns the same instance. Otherwise the new bitmap is sized to the rotated
	 * bounds, so 90 degrees turns 100x50 into 50x100.
	 */
	public static Bitmap rotateBitmap(Bitmap bitMap, float angle) {
		if (angle == 0) {
			return bitMap;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		Bitmap bm = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
				bitMap.getHeight(), matrix, true);
		return bm;
	}
	/**
	 * Drawable→Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {  
	            // 取 drawable 的长宽  
	            int width = drawable.getIntrinsicWidth();  
	            // Needs a positive intrinsic size; drawables that report -1, such as a plain
	            // colour drawable, make createBitmap throw.
	            int height = drawable.getIntrinsicHeight();  
	            // 取 drawable 的颜色格式  
	            System.out.println("Drawable转Bitmap");
	            // Non-opaque drawables get ARGB_8888 to keep alpha. Opaque ones use RGB_565, at 2
	            // bytes per pixel instead of 4.
	            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
	                                    : Bitmap.Config.RGB_565;  
	            // 建立对应 bitmap  
	            Bitmap bitmap = Bitmap.createBitmap(width, height, config);  
	            // 建立对应 bitmap 的画布  
	            Canvas canvas = new Canvas(bitmap);  
	            drawable.setBounds(0, 0, width, height);  
	            // 把 drawable 内容画到画布中  
	            drawable.draw(canvas);  
	            return bitmap;  
	}    
	
	  /**
	   * Returns the result of compress, or false when the file cannot be opened or memory runs
	   * out. Once opened, the stream is closed in every case.
	   */
	  public static boolean saveImag(String path, Bitmap bitmap,
              Bitmap.CompressFormat format, int maxQuality) {

      File imgFile = new File(path);

      BufferedOutputStream os = null;
      try 
      {
          os = new BufferedOutputStream(new FileOutputStream(imgFile));
          return bitmap.compress(format, maxQuality, os);
      }
      catch (FileNotFoundException e) 
      {
          e.printStackTrace();
      }
      catch (OutOfMemoryError e) 
      {
          e.printStackTrace();
          System.gc();
          System.runFinalization();
      }
      finally 
      {
          if (os != null) 
          {
              try 
              {
                  os.close();
              }
              catch (IOException e)
              {
                  e.printStackTrace();
              }
          }
      }
      return false;
  }
	  
	public static Bitmap createDotBitmap(int color, int radius, int width) {
		// The bitmap is 2*radius square with the circle centred in it, but the circle's radius is
		// width. Radius 10 and width 6 give a 20x20 bitmap with a radius-6 dot; a width above
		// radius is clipped at the edges.
		Bitmap bmp = Bitmap.createBitmap(radius * 2 ,  radius * 2 , Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint( ); 
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(radius, radius, width, paint);
		return bmp;
	}
	
	/**
	 * Null entries are skipped. The result is as wide as the widest bitmap and as tall as the sum
	 * of heights: 100x20 and 80x30 give 100x50, with the second drawn left-aligned at y = 20 over
	 * the background colour. Returns null for an empty list or zero total size.
	 */
	public static Bitmap spliceBitmapVertical(List<Bitmap> bitmaps, int backGroundColor) {
		if(bitmaps == null || bitmaps.isEmpty()) {
			return null;
		}
		int newHeight = 0;
		int newWidth = 0;
		int heightTmp = 0;
		for(Bitmap bm : bitmaps) {
			if(bm != null) {
				if(newWidth < bm.getWidth()) {
					newWidth = bm.getWidth();
				}
				
				newHeight += bm.getHeight();
			}
		}
		if(newWidth == 0 || newHeight == 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(backGroundColor);
		for(Bitmap bm : bitmaps) {
			if(bm != null) {
				canvas.drawBitmap(bm, 0, heightTmp, null);
				heightTmp += bm.getHeight();
			}
		}
		return bmp;
	}
}

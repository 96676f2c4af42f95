/*
 * Loads bitmaps for image URLs or absolute file paths, keeping decoded results in a per-instance
 * memory cache and on disk in per-type cache directories. loadImage answers from memory when it
 * can. Otherwise it queues a task on a shared three-thread pool; the task tries up to three times,
 * caches the bitmap and posts it back to the caller's thread through a Handler. A remote image is
 * looked for first as a file in its type's cache directory, then in assets, and only then
 * downloaded and saved. Static helpers trim or empty those directories, keeping the newest files
 * by modification time.
 */
package com.sz.china.mycityweather.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步获取图片类， 开启一个新线程，请求图片资源加载到文件，然后加载到内存
 */
public class AsyncImageLoader
{
	private static final String TAG = "AsyncImageLoader";
    /**
     * Shared by all instances. The first constructor creates it, and loadImage creates a new one
     * if destroyCache has shut it down.
     */
    private static ExecutorService executor;

    private LruCache<String, Bitmap> bitmapCache;

    public AsyncImageLoader()
    {
        if (executor == null)
        {
            executor = Executors.newFixedThreadPool(3);
        }
        // The limit of 10485760 is in the units returned by sizeOf, that is, bytes of pixel data.
        bitmapCache = new LruCache<String, Bitmap>(10 * 1024 * 1024) 
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
            	// Each entry is weighed by its total pixel byte count. For example, an
            	// ARGB_8888 bitmap 1000 px wide and 10 px high counts as 40000.
            	return value.getRowBytes() * value.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) 
			{
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only entries pushed out by the size limit or by evictAll are recycled; a put
                // that replaces a key, or a remove, leaves the old bitmap alone. Because
                // destroyCache calls evictAll, any bitmap handed out earlier can no longer be
                // drawn after it.
                if(evicted && oldValue != newValue && oldValue != null && !oldValue.isRecycled())
                {
                	oldValue.recycle();
    				Log.d(TAG, key + "  -- is recycled");
                }
            }
         };
    }

    /**
     * 销毁缓存。
     */
    public void destroyCache()
    {
        if (bitmapCache != null)
        {
            bitmapCache.evictAll();
        }

        // Shuts down the static pool for every instance: queued tasks are dropped and running ones
        // are interrupted. The next loadImage call creates a new pool.
        if (executor != null)
        {
            executor.shutdownNow();
        }
    }

    /**
     * 加载图片
     * @param imageUrl
     * @param imageCallback
     * @return 缓存中已有的图片，否则为 null（加载完成后通过回调返回）
     */
    public synchronized Bitmap loadImage(final String imageUrl, final ImageType type,
                                         final ImageCallback imageCallback, final int minSideLength, final int maxNumOfPixels)
    {
    	// Null or empty input returns null at once and never calls back. The method is
    	// synchronized on this instance, but the queued task runs outside that lock.
    	if(TextUtils.isEmpty(imageUrl))
    	{
    		return null;
    	}
    	
    	if(bitmapCache.get(imageUrl) != null)
    	{
    		return bitmapCache.get(imageUrl);
    	}
    	else
    	{
            // Created on the calling thread, so handleMessage, and with it imageCallback, runs on
            // that thread's Looper. Calling loadImage from a thread without a Looper makes this
            // constructor throw.
            final Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message message)
                {
                    imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
                }
            };

            Runnable task = new Runnable()
            {
                @Override
                public void run()
                {
                    // Up to three attempts are made, and the first non-null bitmap is cached and
                    // delivered. If all three return null, the callback is never invoked.
                    for (int i = 0; i < 3; i++)
                    {
                        Bitmap image;
                        // A leading slash marks an absolute local path such as "/sdcard/a.png".
                        // Anything else is treated as a URL and downloaded with an empty
                        // subdirectory.
                        if (imageUrl.startsWith("/"))
                        {
                            image = loadLocalImage(imageUrl, type, minSideLength, maxNumOfPixels);
                        }
                        else
                        {
                            image = loadImageFromUrl(imageUrl, type, "", minSideLength, maxNumOfPixels);
                        }

                        if (image != null)
                        {
                            bitmapCache.put(imageUrl, image);
                            Message message = handler.obtainMessage(0, image);
                            handler.sendMessage(message);
                            break;
                        }
                    }
                }
            };
            if (executor == null || executor.isShutdown() || executor.isTerminated())
            {
                executor = Executors.newFixedThreadPool(3);
            }

            executor.execute(task);

            // Null here means the image is pending; it reaches the caller later through
            // imageCallback.
            return null;
        }
    }

    /**
     * 压缩获取本地图片
     * @param url
     * @return
     */
    private synchronized Bitmap loadLocalImage(String url, final ImageType type, int sMinLength, int sMaxNumOfPixels)
    {
        // Decoding uses the caller's size limits, and a bitmap with zero width or height counts as
        // a failure.
        Bitmap localImage = ImageHelper.decodeFile(url, sMinLength, sMaxNumOfPixels);
        if (localImage != null && localImage.getWidth() > 0 && localImage.getHeight() > 0)
        {
            return localImage;
        }
        else
        {
            return null;
        }
    }

    public static String url2LocalName(String url)
    {
    	if(!TextUtils.isEmpty(url))
    	{
    		return url.substring(url.lastIndexOf("/") + 1);
    	}
    	return null;
    }

    /**
     * Static, and its result is put into no memory cache. It may return null when no source yields
     * a decodable image.
     */
    public static Bitmap loadImageFromUrl(final String url, final ImageType type, String subDir, int sMinLength, int sMaxNumOfPixels)
    {
        if (subDir == null)
        {
            subDir = "";
        }
        String fileName = url2LocalName(url);
        if (TextUtils.isEmpty(fileName))
        {
            return null;
        }
        // Disk files are keyed only by the last URL segment, placed under the type's cache
        // directory plus subDir.
        String fullPath = null;
        try
        {
            //先从应用的图片沙盒里取
            fullPath = AppHelper.getCacheDir(type) + subDir + fileName;
            File f = new File(fullPath);
            if (f.exists())
            {
                Log.d("----", fullPath + " exists.");
                // Decoded against the screen size from DeviceInfo, not against sMinLength and
                // sMaxNumOfPixels.
                Bitmap localImage = Util.getBitmapFromFile(f, DeviceInfo.width, DeviceInfo.height);
                if (localImage != null && localImage.getWidth() > 0 && localImage.getHeight() > 0)
                {
                    return localImage;
                }
                else
                {
                    Log.d("----", fullPath + " decode failed.");
                    //解析不出来的话，删除该文件
                    f.delete();
                }
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        //再从assets包中取
        Bitmap localImage = AssetsUtil.getInstance().loadBitmap(fileName, sMinLength, sMaxNumOfPixels);
        // Assets are looked up by the same file name and decoded with the caller's limits.
        if (localImage != null && localImage.getWidth() > 0 && localImage.getHeight() > 0)
        {
            return localImage;
        }
        else
        {
            BufferedInputStream in = null;
            // The download thread sets this only after the whole body has been read, so the buffer
            // is read here only after a complete download.
            final AtomicBoolean isDown = new AtomicBoolean(false);
            //判断是否运行在主线程中
            if(Looper.myLooper() == Looper.getMainLooper()) 
            {
            	final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            	// On the main thread the network read runs on a separate thread, because Android
            	// forbids network access on the main thread.
            	new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						BufferedInputStream con= null;
						try 
		                {
		                    URL urlCon = new URL(url);
		                    con= new BufferedInputStream((InputStream)urlCon.getContent(), 3072);
		                    byte[] buf = new byte[1024];
		                    int size = -1;
		                    while ((size = con.read(buf)) != -1) 
		                    {
		                    	baos.write(buf, 0, size);
		                    }
		                    isDown.set(true);
		                }
		                catch (Exception e)
		                {
		                	e.printStackTrace();
		                }
		                finally 
		                {
		                    try 
		                    {
		                        if(con != null)
		                        {
		                            con.close();
		                        }
		                    }
		                    catch (IOException e)
		                    {
		                    	e.printStackTrace();
		                    }
		                }
					}
				}).start();
                try
                {
                	// 只等待下载线程很短的时间，未完成则放弃
                	Thread.sleep(100);
                	// If the download has not finished within the 100 ms wait, null is returned;
                	// the thread keeps running, but its bytes are not used.
                	if(isDown.get())
                	{
                		byte[] content = baos.toByteArray();
                		String imgName = subDir + AsyncImageLoader.url2LocalName(url);
                		String name = AppHelper.getCacheDir(type) + imgName;
                        // The bytes are written to the cache directory and then decoded from that
                        // file. decodeByteArray is used if the file does not decode.
                        AppHelper.saveImag(AppHelper.getCacheDir(type), content, imgName);
                		Bitmap bitMap = Util.getBitmapFromFile(new File(name),  DeviceInfo.width, DeviceInfo.height);
                		if(bitMap == null)
                    	{
                    		bitMap = BitmapFactory.decodeByteArray(content, 0, content.length);
                    	}
                		return bitMap;
                	}
                	return null;
                }
                catch (Exception e) 
                {
                	e.printStackTrace();
                	return null;
                }
            } 
            else 
            {
            	// Off the main thread the download runs inline and blocks the caller until the
            	// stream ends.
            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try
                {
                	URL urlCon = new URL(url);
                    in= new BufferedInputStream((InputStream)urlCon.getContent(), 3072);
                    byte[] buf = new byte[1024];
                    int size = -1;
                    while ((size = in.read(buf)) != -1) 
                    {
                        baos.write(buf, 0, size);
                    }
                    byte[] content = baos.toByteArray();
                    String imgName = subDir + AsyncImageLoader.url2LocalName(url);
            		String name = AppHelper.getCacheDir(type) + imgName;
                    AppHelper.saveImag(AppHelper.getCacheDir(type), content, imgName);
                    Bitmap bitMap =Util.getBitmapFromFile(new File(name),  DeviceInfo.width, DeviceInfo.height);
            		if(bitMap == null)
            		{
	            		// If the saved file does not decode, the image is decoded from
	            		// the downloaded bytes and written to the same path.
	            		bitMap = BitmapFactory.decodeByteArray(content, 0, content.length);
	            		Util.savePicture(bitMap, name);
            		}
            		return bitMap;
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                	return null;
                }
                finally 
                {
                    // Each stream is closed in its own try, so a failure closing one still closes
                    // the other.
                    try 
                    {
                        baos.close();
                    }
                    catch (IOException e) 
                    {
                    	e.printStackTrace();
                    }

                    try 
                    {
                        if (in != null)
                        {
                            in.close();
                        }
                    }
                    catch (IOException e) 
                    {
                    	e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Orders files newest first: when object2 is newer the result is 1, so object1 sorts after it.
     * Comparing the sign of the long difference avoids overflowing an int.
     */
    static class ComparatorByTime implements Comparator<File>
	{
		@Override
		public int compare(File object1, File object2) 
		{
			long subTmp = object2.lastModified()-object1.lastModified();
			if(subTmp>0)
			{
				return 1;
			}
			else if(subTmp == 0)
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
	}
    
    /**
     * Keeps the 30 newest radar files and the 10 newest of eight other types. INDEX, CITY, WTYPE,
     * WARN, RAW, APK and images are not trimmed.
     */
    public static void clearCacheExcess() {
    	try {
    		clearAtype(ImageType.NORMAL,10);
    		clearAtype(ImageType.LDTX,30);
    		clearAtype(ImageType.WXYT,10);
    		clearAtype(ImageType.SDDW,10);
    		clearAtype(ImageType.TQSK,10);
    		clearAtype(ImageType.QXYJ,10);
    		clearAtype(ImageType.TQGZ,10);
    		clearAtype(ImageType.DDJY,10);
    		clearAtype(ImageType.ZF,10);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Empties the same nine type directories that clearCacheExcess trims.
     */
    public static void clearAllCache() {
		try {
			clearAtype(ImageType.NORMAL);
			clearAtype(ImageType.LDTX);
			clearAtype(ImageType.WXYT);
			clearAtype(ImageType.SDDW);
			clearAtype(ImageType.TQSK);
			clearAtype(ImageType.QXYJ);
			clearAtype(ImageType.TQGZ);
			clearAtype(ImageType.DDJY);
			clearAtype(ImageType.ZF);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Keeps the i newest files and deletes the rest. With 12 files and i = 10, indices 10 and 11,
     * the two oldest, are deleted. A missing directory is created first, and if listing returns
     * null, the exception from sorting is caught.
     */
    private static void clearAtype(ImageType type, int i) {
		try {
			String path = AppHelper.getCacheDir(type);
			File dirFile = new File(path);
			if(!dirFile.exists()){
				dirFile.mkdir();
			}
			File[] files = dirFile.listFiles();
			ComparatorByTime comparatorByTime = new ComparatorByTime();
			Arrays.sort(files, comparatorByTime);
			int length = files.length;
			if(length > i) {
				for(int j = i; j < length; j++) {
					files[j].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Deletes each entry directly inside the type directory; File.delete does not remove a
     * subdirectory that still has content.
     */
    public static void clearAtype(ImageType type) {
		try {
			String path = AppHelper.getCacheDir(type);
			File dirFile = new File(path);
			if(!dirFile.exists()){
				dirFile.mkdir();
			}
			File[] files = dirFile.listFiles();
			for(File f : files) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 加载图片回调接口。用以加载图片后更新UI等操作。
     */
    public interface ImageCallback
    {
        /**
         * Receives the bitmap together with the key that was passed to loadImage.
         */
        void imageLoaded(Bitmap imageDrawable, String url);
    }

    /**
     * Passed to AppHelper.getCacheDir to choose the disk cache directory for an image.
     */
    public enum ImageType
    {
        NORMAL, // 普通图片目录
        LDTX, // 雷达图像目录
        WXYT, // 卫星云图目录
        SDDW, // 实时动画（气象影视短片）目录
        TQSK, // 位置图（天气实况）目录
        QXYJ, // 气象预警目录
        TQGZ, // 天气公正目录
        DDJY, // 当地建议目录
        ZF, // 直播频道logo目录
        INDEX,//首页相关图片
        CITY,//城市图片
        WTYPE,//天气图标
        WARN,//天气警告图片
        RAW,//生活指数图片
        APK,//APK
        images//消息图片
    }
}

/*
 * Loads bitmaps by URL or path without blocking the caller. loadBitmap checks a static map of weak
 * references shared by every instance and returns a hit at once. Otherwise it returns null and
 * queues work on the supplied executor. The worker first tries CacheUtil.readImg when an id is
 * given, then falls back to loadBitmapFromUrl. Any result is stored in the map and posted to a
 * Handler, so the callback runs on the thread that called loadBitmap. Decoding reads the image
 * bounds first, picks an integer sample size with computeSampleSize, decodes again in RGB_565 and
 * saves the bitmap with CacheUtil.cacheImg.
 */
package com.caltarel.eat.base;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 异步加载图片的工具类
 */
public class AsyncBitmapLoader {
	/**
	 * Used to reach the activity manager and passed to every CacheUtil call.
	 */
	private Context context;
	
	private static final String TAG = "Task";
	
	public interface ILoadImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	//图片缓存,各线程共用
	private static Map<String, WeakReference<Bitmap>> bmCache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
	
	//异步线程池
	private ExecutorService exec ;
	
	/**
	 * The executor is owned by the caller but is shut down by finalize.
	 */
	public AsyncBitmapLoader(Context context,ExecutorService exec) {
		this.context = context;
		this.exec=exec;
	}
	
	/**
	 * 异步加载图片
	 * 
	 * @param imageUrlOrPath
	 *           图片资源地址或路径
	 * @param id
	 *          图片id ，用于本地存储
	 * @param imagePath
	 *          图片路径,用于本地存储
	 * @param callback
	 *            图片加载完成的回调接口
	 * @return
	 *            把缓存中的图片返回，没有则返回空，通过接口传回原图大小
	 */
	public Bitmap loadBitmap(final String imageUrlOrPath, final String id, final String imagePath, final ILoadImageCallback callback) {
	
		// 在缓存中搜索
		if (bmCache.containsKey(imageUrlOrPath)) {
			// 取出缓存
			WeakReference<Bitmap> weakReference = bmCache.get(imageUrlOrPath);
			// A cache hit is returned directly and the callback is not called. A cleared weak
			// reference, or an entry removed meanwhile, falls through to a reload.
			if(weakReference != null && weakReference.get() != null){
				Log.i(TAG, "缓存中取得图片");
				return weakReference.get();
			}
    	}
		
		// A no-argument Handler binds to the calling thread's Looper, so loadBitmap must be called
		// from a thread that has one, such as the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Log.i(TAG, "0");
					if (callback != null) {
						callback.onImageLoaded(null, imageUrlOrPath);
					}
					break;
				case 1:
					Log.i(TAG, "1");
					if (callback != null) {
						Bitmap bm = (Bitmap) msg.obj;
						callback.onImageLoaded(bm, imageUrlOrPath);
					}
					break;
				}
			}
		};
		
		exec.execute(new Runnable() {
			public void run() {
				Bitmap bm = null;
				// 从sd卡中加载图片
				if (id != null && !"".equals(id)) {
					Log.i(TAG, "sd卡中取得图片");
					try {
						bm = CacheUtil.readImg(context, id, imagePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(bm == null){
					//返回的是原图文件大小，要对文件压缩大小
					Log.i(TAG, "网络中取得图片");
					bm = loadBitmapFromUrl(imageUrlOrPath,id,imagePath);
				}
				
				// Message 1 carries the bitmap to the callback; message 0 tells the callback that
				// loading failed, passing a null bitmap.
				if (bm != null) {
					bmCache.put(imageUrlOrPath, new WeakReference<Bitmap>(bm));
					handler.sendMessage(handler.obtainMessage(1, bm));
				}else{
					handler.sendEmptyMessage(0);
				}
			}
		});
		
		// The queued result arrives later only through the callback; a null return does not mean
		// failure.
		return null;
	}
	
	/**
	 * 相对于loadBitmap,多了尺寸参数width,high参数
	 * @param imageUrlOrPath
	 * @param id
	 * @param imagePath
	 * @param width
	 * @param high
	 * @param callback
	 * @return
	 */
	public Bitmap loadBitmap(final String imageUrlOrPath, final String id, final String imagePath,final int width, final int high,final ILoadImageCallback callback) {
		// Unlike the other overload, callback is used without a null check, so it must be non-null
		// whenever the work is queued.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					callback.onImageLoaded(null, imageUrlOrPath);
					break;
				case 1:
					Bitmap bm = (Bitmap) msg.obj;
					callback.onImageLoaded(bm, imageUrlOrPath);
					break;
				}
			}
		};
		
		// 在缓存中搜索
		if (bmCache.containsKey(imageUrlOrPath)) {
			// 取出缓存
			WeakReference<Bitmap> weakReference = bmCache.get(imageUrlOrPath);
			if(weakReference != null && weakReference.get() != null){
				return weakReference.get();
			}
		}
		
		exec.execute(new Runnable() {
			public void run() {
				Bitmap bm = null;
				// 从sd卡中加载图片
				if (id != null && !"".equals(id)) {
					try {
						bm = CacheUtil.readImg(context, id, imagePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if(bm == null){
					//返回的是原图文件大小，要对文件压缩大小
					bm = loadBitmapFromUrl(imageUrlOrPath,id,imagePath,width,high);
				}
				
				if (bm != null) {
					// Shares the key space with the other overload: a bitmap decoded at one size
					// is returned from the map for any later request of the same URL, whatever
					// width and high are.
					bmCache.put(imageUrlOrPath, new WeakReference<Bitmap>(bm));
					handler.sendMessage(handler.obtainMessage(1, bm));
				}else{
					handler.sendEmptyMessage(0);
				}
			}
		});
		
		return null;
	}
	
	/**
	 * 返回的是原图文件大小，所以要返回要压缩大小
	 * 
	 * 通过网络加载Bitmap
	 * 
	 * @param urlPath
	 * @return
	 */
    public Bitmap loadBitmapFromUrl(String urlPath,final String id, final String imagePath) {
    	 // Public and synchronous: the network read and both decodes run on the calling thread.
    	 Bitmap bitmap = null;
    	 InputStream is = null;
         try {
        	 if (urlPath != null) {
	        	 is = CacheUtil.getInputStreamByPath(urlPath, "GET", 100000, null,null);
        	 }
        	 if (is != null) {// 读完宽高后回到流的开头再解码
        		 is = new BufferedInputStream(is);
        		 // The buffered stream keeps every byte read after mark, so reset can rewind to
        		 // the start after the bounds pass.
        		 is.mark(Integer.MAX_VALUE);
        	 }
        	// 先读取静态配置文件的宽高,根据inJustDecodeBounds参数，当其为true表示，只需要对bitmap的width与height
             //进行赋值，其余属性直接丢弃掉即可，以提高效率
        	 final BitmapFactory.Options options = new BitmapFactory.Options();
        	 options.inDither = false; 
        	 options.inPurgeable = true; 
        	 options.inTempStorage = new byte[12 * 1024]; 
        	 options.inSampleSize = 1;
        	 options.inJustDecodeBounds = true;
        	 BitmapFactory.decodeStream(is, null, options);
        	 // For a 1000x600 image with target 400 the sample size is 1; a 1200x800 image gets 2.
        	 options.inSampleSize = computeSampleSize(options, 400);
        	 options.inJustDecodeBounds = false; 
        	 if (is != null)
        		 is.reset();
 
        	 options.inDither = false; 
         	 // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and drops alpha.
         	 options.inPreferredConfig = Bitmap.Config.RGB_565;
         	
     		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    	    am.getMemoryInfo(mi);
    	    // Under system low memory the shared map is emptied before the full decode, so later
    	    // calls reload from disk or network.
    	    if (mi.lowMemory) {// 当内存到一定程度
    	      // 清理缓存
    	    	Runtime.getRuntime().gc();
    	    	bmCache.clear();
    		    Log.i("CacheUtil", "清除缓存");
    	    }
    	    
         	try{
         		// An OutOfMemoryError is caught here; the map and CacheUtil's cache are cleared,
         		// and bitmap stays null so the caller reports failure.
         		bitmap = BitmapFactory.decodeStream(is, null, options);
         	}catch (java.lang.OutOfMemoryError e){
         		//清除缓存
        		bmCache.clear();
    			CacheUtil.clearCache(context);
    			Runtime.getRuntime().gc();
    			e.printStackTrace();
         	}finally{
         		if (is != null)
         			is.close();
         	}
			
			if(bitmap != null){
				CacheUtil.cacheImg(context,bitmap,id,imagePath);
			}
         } catch (IOException e) {
             // An IOException returns whatever bitmap holds, null if it came before the decode.
             Log.e("map", "!!!!!!!!!!!!!!!! fail to load image from url");
         }
         return bitmap;
     }
    
    /**
     * 通过网络加载Bitmap
     * @param urlPath
     * @param width
     * @param high
     * @return
     */
    private Bitmap loadBitmapFromUrl(String urlPath,final String id, final String imagePath,final int width, final int high) {
    	 Bitmap bitmap = null;
    	 InputStream is = null;
         try {
        	 if (urlPath != null) {
	        	 is = CacheUtil.getInputStreamByPath(urlPath, "GET", 100000, null,null);
        	 }
        	 if (is != null) {// 读完宽高后回到流的开头再解码
        		 is = new BufferedInputStream(is);
        		 is.mark(Integer.MAX_VALUE);
        	 }
        	// 先读取静态配置文件的宽高,根据inJustDecodeBounds参数，当其为true表示，只需要对bitmap的width与height
             //进行赋值，其余属性直接丢弃掉即可，以提高效率
        	 final BitmapFactory.Options options = new BitmapFactory.Options();
        	  options.inSampleSize = 1;
        	  options.inJustDecodeBounds = true;
        	  BitmapFactory.decodeStream(is, null, options);
        	  options.inSampleSize = computeSampleSize(options, width,high);
        	  options.inJustDecodeBounds = false; 
        	  if (is != null)
        		  is.reset();
        	 
        	 options.inDither = false; 
           	 options.inPreferredConfig = Bitmap.Config.RGB_565;
           	
     		    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    	    am.getMemoryInfo(mi);
    	    // Unlike the other variant, low memory only requests a collection and keeps the shared
    	    // map.
    	    if (mi.lowMemory) {// 当内存到一定程度
    	    	Runtime.getRuntime().gc();
    		    Log.i("CacheUtil", "清除缓存");
    	    }
         	try{
         		bitmap = BitmapFactory.decodeStream(is, null, options);
         	}catch (java.lang.OutOfMemoryError e){
         		Runtime.getRuntime().gc();
    			e.printStackTrace();
         	}finally{
         		if (is != null)
         			is.close();
         	}
			
			if(bitmap != null){
				CacheUtil.cacheImg(context,bitmap,id,imagePath);
			}
         } catch (IOException e) {
             Log.e("map", "!!!!!!!!!!!!!!!! fail to load image from url");
         }
         return bitmap;
     }
    
    /**
     * 对图片进行压缩处理
     * @param options  
     * @param target 
     * @return
     */
    static int computeSampleSize(BitmapFactory.Options options,
            int target) {
            // Divides each side by target and keeps the larger quotient. It then lowers it by one
            // per side when that side exceeds target but would fall below it. Example: 1200x800
            // with target 400 gives candidate 3; 1200/3 is exactly 400, so no change, but 800/3 =
            // 266 < 400 lowers it to 2. Images smaller than target get 1.
            int w = options.outWidth;
            int h = options.outHeight;
            int candidateW = w / target;
            int candidateH = h / target;
            int candidate = Math.max(candidateW, candidateH);
            if (candidate == 0) {
                return 1;
            }
            if (candidate > 1) {
                if ((w > target) && (w / candidate) < target) {
                        candidate -= 1;
                }
            }
            if (candidate > 1) {
                if ((h > target) && (h / candidate) < target) {
                        candidate -= 1;
                }
            }
            return candidate;
    }
    
    /**
     * Same rule as the single-target version, applied to width and heigh separately; both must be
     * non-zero or the divisions throw ArithmeticException.
     */
    static int computeSampleSize(BitmapFactory.Options options,
            int width, int heigh) {
            int w = options.outWidth;
            int h = options.outHeight;
            int candidateW = w / width;
            int candidateH = h / heigh;
            int candidate = Math.max(candidateW, candidateH);
            if (candidate == 0) {
                return 1;
            }
            if (candidate > 1) {
                if ((w > width) && (w / candidate) < width) {
                        candidate -= 1;
                }
            }
            if (candidate > 1) {
                if ((h > heigh) && (h / candidate) < heigh) {
                        candidate -= 1;
                }
            }
            return candidate;
    }
    
    /**
     * Shuts down the executor passed to the constructor, so an executor shared with other loaders
     * stops taking work once this loader is collected.
     */
    @Override
	protected void finalize() throws Throwable {
		super.finalize();
		exec.shutdown();
	}
}

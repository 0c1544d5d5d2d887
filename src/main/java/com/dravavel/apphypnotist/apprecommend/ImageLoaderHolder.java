/*
 * Lazily builds a Volley ImageLoader along with its request queue and BitmapCache, and reuses all
 * three until release. getImageLoader creates the queue and cache first because the loader is
 * built from those fields. release stops the queue, releases the cache and clears all three, so
 * the next getImageLoader call rebuilds everything.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.Volley;

/**
 * 初始化ImageLoader
 * 
 */
public class ImageLoaderHolder {
	
	public static final String TAG = ImageLoaderHolder.class.getSimpleName();
	
	private RequestQueue requestQueue;
	
	private BitmapCache imageCache;
	
	private ImageLoader imageLoader;

	private RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// The queue is built from the first caller's context; contexts passed on later calls
			// are ignored until release.
			requestQueue = Volley.newRequestQueue(context, 0);
		}
		return requestQueue;
	}
	
	private ImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = new BitmapCache();
		}
		return imageCache;
	}
	
	public ImageLoader getImageLoader(Context context) {
		getRequestQueue(context);
		getImageCache();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, imageCache);
		}
		return imageLoader;
	}
	
	public void release() {
		if(requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		if(imageCache != null) {
			imageCache.release();
			imageCache = null;
		}
		imageLoader = null;
	}
}

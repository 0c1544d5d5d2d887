/*
 * A two-level image cache for Volley's ImageLoader: an in-memory LRU of decoded bitmaps sized in
 * kilobytes, backed by a DiskLruCache in the app cache path. Reads check memory first and then
 * disk. Writes go to memory at once and to disk later on a single worker thread through
 * DiskWriteTask, which uses the diskCache field and toCacheKey. release empties memory, stops the
 * worker and closes the disk cache.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static final String TAG = BitmapCache.class.getSimpleName();
    /**
     * A single thread runs the disk writes one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * This stays null when opening fails or after release, and getBitmap checks for that.
     */
    DiskLruCache diskCache;

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return calculateSize(key, value);
    }

    public static int getDefaultCacheSize() {
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes and then an eighth is taken,
        // e.g. a 256 MB heap gives 262144 / 8 = 32768 KB.
        return ((int) (Runtime.getRuntime().maxMemory() / 1024L)) / 8;
    }

    public File getDiskFile(Context context, String uniqueName) {
        return new File(AppContext.getInstance().getCachePath() + File.separator + uniqueName);
    }

    public int getVersionCode(Context context) {
        try {
            // The version code is passed as the disk cache's app version, and DiskLruCache
            // discards stored entries when that version changes; 1 is the fallback.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 1;
        }
    }

    final String toCacheKey(String url) {
        return md5(url);
    }

    private String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the string's hashCode is used as the key instead.
            return String.valueOf(str.hashCode());
        }
    }

    private String bytesToHex(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Masking with 255 treats the byte as unsigned, and a single digit is padded, e.g.
            // 0x0A becomes "0a", so a 16-byte digest always gives 32 characters.
            String hex = Integer.toHexString(b & 255);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public BitmapCache() {
        this(getDefaultCacheSize());
    }

    public BitmapCache(int maxSize) {
        super(maxSize);
        try {
            File cacheDir = getDiskFile(AppContext.getInstance().getContext(), "bitmap");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // One value per entry and a disk cap of 10485760 bytes, which is 10 MB; an IOException
            // leaves diskCache null and only memory is used.
            this.diskCache = DiskLruCache.open(cacheDir, getVersionCode(AppContext.getInstance().getContext()), 1, 10485760L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // size in kilobytes, matching the unit of getDefaultCacheSize()
    protected int calculateSize(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        LogHelper.logInfo(TAG, "getBitmap url=" + url);
        // Memory entries are keyed by the raw URL, while disk entries are keyed by the URL's MD5.
        Bitmap bitmap = get(url);
        if (bitmap == null && this.diskCache != null) {
            try {
                DiskLruCache.Snapshot snapshot = this.diskCache.get(md5(url));
                if (snapshot != null) {
                    InputStream inputStream = snapshot.getInputStream(0);
                    // A disk hit is decoded and returned but not put back into memory, so each
                    // miss in memory decodes from disk again.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    snapshot.close();
                }
            } catch (Exception e) {
                LogHelper.logException(TAG, "getBitmap error:", e);
                // Errors go to the log and the crash reporter, and the bitmap stays null.
                com.tencent.feedback.eup.CrashReport.handleCatchException(Thread.currentThread(), e, "getBitmap error", null);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        LogHelper.logInfo(TAG, "putBitmap url=" + url);
        put(url, bitmap);
        // The same Bitmap object is compressed later on the worker thread, so the disk copy
        // appears some time after this call returns.
        this.executor.submit(new DiskWriteTask(this, url, bitmap));
    }

    public void release() {
        evictAll();
        if (this.executor != null) {
            // shutdown lets already submitted writes run but accepts no new ones.
            this.executor.shutdown();
        }
        try {
            if (this.diskCache != null) {
                this.diskCache.close();
                this.diskCache = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runnable that BitmapCache submits to its single worker thread to store one bitmap in the owner's
 * disk cache. The entry is keyed by toCacheKey of the URL. The stream is closed before the entry
 * is committed and the journal is flushed.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.graphics.Bitmap;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;

class DiskWriteTask implements Runnable {
    final Bitmap bitmap;
    final BitmapCache owner;
    final String url;

    DiskWriteTask(BitmapCache owner, String url, Bitmap bitmap) {
        this.owner = owner;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;
        try {
            editor = this.owner.diskCache.edit(this.owner.toCacheKey(this.url));
            outputStream = editor.newOutputStream(0);
            // PNG is lossless, so Android ignores the quality argument of 0.
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            outputStream.flush();
            outputStream.close();
            // commit makes the entry visible to later reads, and flush writes the cache journal to
            // disk.
            editor.commit();
            this.owner.diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write closes its stream and gives the entry up, so it is not left locked.
            if (outputStream != null) try { outputStream.close(); } catch (IOException ignored) {}
            if (editor != null) editor.abortUnlessCommitted();
        }
    }
}

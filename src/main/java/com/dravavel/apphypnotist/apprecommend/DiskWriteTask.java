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
        try {
            DiskLruCache.Editor editor = this.owner.diskCache.edit(this.owner.toCacheKey(this.url));
            OutputStream outputStream = editor.newOutputStream(0);
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            outputStream.flush();
            outputStream.close();
            editor.commit();
            this.owner.diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

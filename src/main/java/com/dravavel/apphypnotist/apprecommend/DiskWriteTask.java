package com.dravavel.apphypnotist.apprecommend;

import android.graphics.Bitmap;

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
            com.c.a.a_2.a_3 editor = this.owner.diskCache.b(this.owner.toCacheKey(this.url));
            OutputStream outputStream = editor.a(0);
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            outputStream.flush();
            outputStream.close();
            editor.a();
            this.owner.diskCache.a();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

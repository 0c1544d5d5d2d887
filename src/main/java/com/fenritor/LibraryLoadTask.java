/*
 * Runs one native library load on whatever thread executes it: the task delegates to
 * NativeLibraryLoader.load and reports the outcome through the callback.
 */
package com.fenritor;

import android.content.Context;

/**
 * Task for loading shared library.
 */
class LibraryLoadTask implements Runnable {
    private final NativeLibraryLoader loader;
    private final Context context;
    private final String libName;
    private final String libPath;
    private final NativeLoader.LoadCallback callback;

    LibraryLoadTask(NativeLibraryLoader loader, Context context,
                    String libName, String libPath, NativeLoader.LoadCallback callback) {
        this.loader = loader;
        this.context = context;
        this.libName = libName;
        this.libPath = libPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only UnsatisfiedLinkError is caught, so any other throwable leaves run without either
        // callback. Because onLoaded sits inside the try, a link error thrown from it also
        // triggers onError.
        try {
            loader.load(context, libName, libPath);
            callback.onLoaded();
        } catch (UnsatisfiedLinkError e) {
            callback.onError(e);
        }
    }
}

package com.fenritor;

import android.os.Build;

/**
 * LibraryLoader using system facility: System.loadLibrary/System.load.
 */
final class SystemLibraryLoader implements NativeLoader.LibraryLoader {
    @Override
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }

    @Override
    public void loadAbsolute(String path) {
        System.load(path);
    }

    @Override
    public String mapLibraryName(String libName) {
        // Names already in "lib*.so" form pass unchanged, so mapping twice gives the same result.
        // For example, "curl" becomes "libcurl.so".
        if (libName.startsWith("lib") && libName.endsWith(".so")) {
            return libName;
        }
        return System.mapLibraryName(libName);
    }

    @Override
    public String extractLibName(String fileName) {
        // Identifiers for shared libraries are e.g. "libcurl.so", "libjingle_peerconnection.so"
        // we are extracting the format "curl" & "jingle_peerconnection"
        return fileName.substring("lib".length(), fileName.length() - ".so".length());
    }

    @Override
    public String[] getSupportedAbis() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
            // SDK is lollipop+ (API level>=21), use the new API:
            return Build.SUPPORTED_ABIS;
        } else {
            // older SDK, fall back to the single CPU ABI
            return new String[]{Build.CPU_ABI};
        }
    }
}

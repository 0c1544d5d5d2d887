/*
 * Maps a server URL to an overriding server taken from a system property, which is read again on
 * every call.
 */
package com.dravavel.apphypnotist.common.util;

/**
 * The one setting that points the app's servers elsewhere: the system property
 * "shutapp.server" (e.g. "http://127.0.0.1:8080") replaces the scheme, host and port
 * of every server URL written in the code. Unset, the written address stays.
 */
public class ServerUrl {
    public static final String PROPERTY = "shutapp.server";

    public static String of(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}

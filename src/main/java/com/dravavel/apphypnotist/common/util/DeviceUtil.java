/*
 * Produces a persistent device identifier and a hashed form of it. getGuid first reads a stored
 * value from AppSettings. Otherwise it tries the telephony device id and falls back to a random
 * UUID, storing whichever it gets so later calls return the same string. getHashedGuid passes that
 * identifier through SHA-1, and bytesToHex renders the digest as uppercase hex. Both depend on
 * AppContext having been initialised with a context.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtil {


    public static String getGuid() {

        Context context = AppContext.getInstance().getContext();
        // A stored value wins, so the id is computed only once unless the settings are cleared.
        String guid = AppSettings.getString(context,"GUID",null);
        if(guid != null){
            LogHelper.logVerbose("GuidHelper","Read Config GUID == "+guid);
        } else {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    guid = tm.getDeviceId();
                } catch (SecurityException e) { // no device id for this app: a random id below
                }
            }
            // A null or empty device id, or one refused by the permission check, falls back to a
            // random UUID.
            if (guid == null || "".equals(guid)) {
                guid = UUID.randomUUID().toString();
                AppSettings.putString(context,"GUID",guid);
                LogHelper.logVerbose("GuidHelper","Get Random GUID == "+guid);
            } else {
                AppSettings.putString(context,"GUID",guid);
                LogHelper.logVerbose("GuidHelper","Get IMEI GUID == "+guid);
            }
        }
        return guid;
    }

    public static String getHashedGuid() {

        StringBuilder guid = new StringBuilder();
        String oldGuid = DeviceUtil.getGuid();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(oldGuid.getBytes());
            byte[] finalXor = md.digest();
            if (guid.length() > 0) {
                guid.append('+');
            }

            // A 20-byte SHA-1 digest becomes a 40-character hex string. If the algorithm is
            // unavailable the method returns the empty string.
            guid.append(DeviceUtil.bytesToHex(finalXor));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogHelper.logVerbose("GuidHelper","Hashed GUID == "+guid.toString());
        return guid.toString();
    }

    public static String bytesToHex(byte[] bytes) {

        char[] hexArray =new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        char[] hexChars = new char[bytes.length * 2];
        int offset = 0;
        for (byte b : bytes) {
            // Masking with 255 maps the signed byte into 0..255. For example, byte -1 becomes 255,
            // whose high nibble 15 and low nibble 15 both index F, giving FF.
            int v = b & 255;
            hexChars[offset++] = hexArray[v >>> 4 & 15];
            hexChars[offset++] = hexArray[v & 15];
        }

        return new String(hexChars);
    }
}

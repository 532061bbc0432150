/*
 * Static helpers for an Android app. They build a multi-line version and credits text from package
 * info and string resources, read the package versionCode, and read a content URI into one string.
 * They also hex-encode bytes and check carrier privileges on API levels that have the call. The
 * methods share no state apart from the uppercase digit table used by bytesToHex.
 */
package org.miverex.iapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils
{

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    
    public AppUtils() {
    }

    public static String getVersionInfo(Context context) {
        if (context == null) {
            return "";
        }
        // If the package lookup throws, version stays null and the text shows the literal word
        // null after the label.
        String version = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            //NOP
        }
        String result = context.getString(R.string.Build_version) + ": " + version;
        result += "\n" + context.getString(R.string.Developed_by) + ": " + context.getString(R.string.web_nemergent);
        return result + "\n" + context.getString(R.string.copyright);
    }

    /**
     * The package's versionCode, or -1 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            return -1;
        }
    }

    /**
     * readLine strips line terminators and the lines are appended with no separator, so content
     * "a\nb" comes back as "ab". The stream is closed in finally even when reading throws.
     */
    public static String readTextFromUri(Uri uri, Context context) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder fileContent = new StringBuilder();
        String lineData;
        try {
            while ((lineData = reader.readLine()) != null) {
                fileContent.append(lineData);
            }
        } finally {
            inputStream.close();
        }
        return fileContent.toString();
    }
    
    public static String bytesToHex(byte[] bytes) {
        final char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte into 0..255 before the shift and mask. For
            // example, byte -1 gives v = 255, both nibbles are 15, and the pair written is "FF".
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }
        
    public static boolean hasCarrierPrivileges(TelephonyManager telephonyManager, Context context) {
        // TelephonyManager.hasCarrierPrivileges exists from API 22 (LOLLIPOP_MR1), so older
        // devices report false without making the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return telephonyManager.hasCarrierPrivileges();
        }
        return false;
    }
    
}

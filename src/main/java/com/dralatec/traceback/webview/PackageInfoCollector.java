package com.dralatec.traceback.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for gathering Android package/application metadata.
 * Obfuscated string constants are XOR-decoded via a decoder in this class.
 */
public final class PackageInfoCollector {
    
    /**
     * Checks if the app has a specific permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Adds package info and application info to a JSON object.
     */
    public static void addPackageInfo(Context context, JSONObject json) {
        String logSource = decodeChars('\u61B2', 15, 2).intern();
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        
        try {
            json.put(decodeChars('\u0000', 2, 0).intern(), packageName);
        } catch (JSONException e) {
            LogUtils.LogError(logSource, 
                decodeChars('\u0000', 34, 17).intern(), 
                e);
        }
        
        // Get installer package name
        try {
            json.put(decodeChars('\u0000', 2, 51).intern(), 
                     packageManager.getInstallerPackageName(packageName));
        } catch (JSONException e) {
            LogUtils.LogDebug(logSource, 
                decodeChars('\uE9D3', 52, 53).intern() + e.getLocalizedMessage());
        }
        
        // Get package version info
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
            json.put(decodeChars('\u4327', 2, 105).intern(), 
                     Integer.toString(pInfo.versionCode));
            json.put(decodeChars('\uF4DA', 2, 107).intern(), 
                     pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LogDebug(logSource, 
                decodeChars('\u0000', 33, 109).intern() + packageName 
                + decodeChars('\uFE92', 10, 142).intern() 
                + e.getLocalizedMessage());
        } catch (JSONException e) {
            LogUtils.LogDebug(logSource, 
                decodeChars('\uB909', 46, 152).intern() + e.getLocalizedMessage());
        }
        
        // Get application label
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            json.put(decodeChars('\u0000', 2, 198).intern(), 
                     packageManager.getApplicationLabel(appInfo).toString());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LogDebug(logSource, 
                decodeChars('\u0000', 33, 109).intern() + packageName 
                + decodeChars('\uFE92', 10, 142).intern() 
                + e.getLocalizedMessage());
        } catch (JSONException e) {
            LogUtils.LogDebug(logSource, 
                decodeChars('\u0000', 43, 200).intern() + e.getLocalizedMessage());
        }
    }
    
    /**
     * Returns a one-character code depending on which of two classes can be loaded.
     */
    public static String detectPlatformName() {
        try {
            Class.forName(decodeChars('\u54A7', 30, 243).intern());
            return decodeChars('\u0000', 1, 273).intern();
        } catch (ClassNotFoundException e) {
            try {
                Class.forName(decodeChars('\u0000', 49, 274).intern());
                return decodeChars('\u89FD', 1, 323).intern();
            } catch (ClassNotFoundException ex) {
                return decodeChars('\u33B3', 1, 324).intern();
            }
        }
    }
    
    // === String decryption ===
    
    /** XOR decoding key */
    private static long xorKey = -626087208232480462L;
    
    /** Encrypted string data */
    private static char[] charTable = "".toCharArray();
    
    /**
     * Decodes a segment from the encrypted charTable using XOR with seed.
     */
    private static String decodeChars(char seed, int length, int offset) {
        char[] resultArray = new char[length];
        
        for (int idx = 0; idx < length; idx++) {
            resultArray[idx] = (char)(charTable[offset + idx] ^ idx * xorKey ^ seed);
        }
        
        return new String(resultArray);
    }
}

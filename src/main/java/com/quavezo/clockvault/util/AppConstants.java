/*
 * Holds shared request codes for adding images and for permission requests, plus key strings for
 * preferences and folders; setFacebookTest has an empty body and does nothing.
 */
package com.quavezo.clockvault.util;

public class AppConstants {
    public static final int REQUEST_CODE_ADD_IMAGE = 1;
    public static final int REQUEST_CODE_PERMISSION = 2;
    public static final int REQUEST_CODE_PERMISSION_WRITE = 3;
    public static final int REQUEST_CODE_ADD_IMAGE_FROM_GALLERY = 4;
    public static String PRFS_NAME = "MyAppPrfs";
    public static String PRFS_ADS1 = "ads1";
    public static String FOLDER_NAME = "folderName";

    public static void setFacebookTest() {
    }

}

// Stand-in for Tencent's QQ SDK Tencent: keeps the permission flag it is handed.
package com.tencent.tauth;

public class Tencent {
    public static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}

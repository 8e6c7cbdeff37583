/*
 * Maps short lowercase keys to Android permission strings, builds fixed permission lists per group
 * in a static initializer, and uses those lists to test or request runtime permissions for an
 * activity. Both checks read the same group table, but requestPermissions also shows the system
 * prompt for whatever is still missing, while checkPermissions only reports.
 */
package app.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionUtils {

    /**
     * Each value gets a list in the static block, so a lookup by any constant finds an entry;
     * Camera and CAM get equal but separate lists.
     */
    public enum PermissionGroup {
        Camera,
        All,
        PhoneCall,
        Location,
        CAM,RWVIEW
    }

    public static HashMap<String, String> permissionNames;
    public static HashMap<PermissionGroup, ArrayList<String>> groupPermissions;

    static {
        // The name map has to be filled before any group list is built, because the list getters
        // read it; a key not in the map would put null into a list.
        permissionNames = new HashMap<>();
        permissionNames.put("readphonestate", "android.permission.READ_PHONE_STATE");
        permissionNames.put("callphone", "android.permission.CALL_PHONE");
        permissionNames.put("camera", "android.permission.CAMERA");
        permissionNames.put("readexternalstorage", "android.permission.READ_EXTERNAL_STORAGE");
        permissionNames.put("writeexternalstorage", "android.permission.WRITE_EXTERNAL_STORAGE");


        permissionNames.put("accessfinelocation", "android.permission.ACCESS_FINE_LOCATION");
        permissionNames.put("acesscrosslocation", "android.permission.ACCESS_COARSE_LOCATION");
        groupPermissions = new HashMap<>();
        groupPermissions.put(PermissionGroup.Location, getLocationPermissions());
        groupPermissions.put(PermissionGroup.PhoneCall, getPhonePermissions());
        groupPermissions.put(PermissionGroup.Camera, getCameraStoragePermissions());
        groupPermissions.put(PermissionGroup.All, getAllPermissions());
        groupPermissions.put(PermissionGroup.CAM, getCameraStoragePermissions());
        groupPermissions.put(PermissionGroup.RWVIEW, getReadWriteStoragePermissions());

    }

    /**
     * Joins the location, phone and camera-storage lists in that order, six permissions in all.
     */
    public static ArrayList<String> getAllPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.addAll(getLocationPermissions());
        permissions.addAll(getPhonePermissions());
        permissions.addAll(getCameraStoragePermissions());

        return permissions;
    }

    private static ArrayList<String> getPhonePermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(permissionNames.get("callphone"));
        return permissions;
    }

    public static ArrayList<String> getCameraStoragePermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(permissionNames.get("readexternalstorage"));
        permissions.add(permissionNames.get("writeexternalstorage"));
        permissions.add(permissionNames.get("camera"));
        return permissions;

    }

    /**
     * Returns true only when every permission in the group is already granted; otherwise it asks
     * the system for just the missing ones and returns false, and the user's answer later reaches
     * the activity's onRequestPermissionsResult under request code 236. The group must be
     * non-null.
     */
    public static boolean requestPermissions(Activity activity, PermissionGroup group) {
        int requestCode = 236;
        // Before Android 6.0 (API 23) permissions are granted at install time, so there is nothing
        // to ask.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean success = true;
        ArrayList<String> permissions = new ArrayList<>();
        ArrayList<String> allPermissions = groupPermissions.get(group);
        for (String permission : allPermissions) {
            int status = ContextCompat.checkSelfPermission(activity, permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                success = false;
                permissions.add(permission);
            }
        }
        if (!success) {
            ActivityCompat.requestPermissions(activity,
                    permissions.toArray(new String[permissions.size()]), requestCode
            );
        }
        return success;
    }

    /**
     * Runs the same grant test as requestPermissions without showing a prompt, so it can be called
     * repeatedly with no side effects.
     */
    public static boolean checkPermissions(Activity activity, PermissionGroup group) {


        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean success = true;
        ArrayList<String> permissions = new ArrayList<>();
        ArrayList<String> allPermissions = groupPermissions.get(group);
        for (String permission : allPermissions) {
            int status = ContextCompat.checkSelfPermission(activity, permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                success = false;
                permissions.add(permission);
            }
        }


        return success;
    }

    /**
     * Fine location comes first, then coarse.
     */
    public static ArrayList<String> getLocationPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(permissionNames.get("accessfinelocation"));
        permissions.add(permissionNames.get("acesscrosslocation"));

        return permissions;
    }

    /**
     * Storage read and write without the camera, the list behind RWVIEW.
     */
    public static ArrayList<String> getReadWriteStoragePermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(permissionNames.get("readexternalstorage"));
        permissions.add(permissionNames.get("writeexternalstorage"));

        return permissions;
    }

}

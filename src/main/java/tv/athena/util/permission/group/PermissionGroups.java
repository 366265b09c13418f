/*
 * Maps an Android runtime permission group name to the individual permission strings it covers.
 * getPermissionsForGroup matches the group against fixed names and returns one of the static
 * arrays, choosing the phone list by the running API level. Any name it does not recognise comes
 * back wrapped as a one-element array, so a single permission string passes through unchanged.
 */
package tv.athena.util.permission.group;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

@SuppressLint("InlinedApi")
public final class PermissionGroups {

    /**
     * A null group throws NullPointerException, because switching on a String calls its hashCode.
     * Known groups return the shared static arrays themselves, so writing into a returned array
     * changes what every later call sees.
     */
    public static String[] getPermissionsForGroup(@PermissionGroup String group) {
        switch (group) {
            case "android.permission-group.CALENDAR":
                return CALENDAR_PERMISSIONS;
            case "android.permission-group.CAMERA":
                return CAMERA_PERMISSIONS;
            case "android.permission-group.CONTACTS":
                return CONTACTS_PERMISSIONS;
            case "android.permission-group.LOCATION":
                return LOCATION_PERMISSIONS;
            case "android.permission-group.MICROPHONE":
                return MICROPHONE_PERMISSIONS;
            case "android.permission-group.PHONE":
                // Below API 26 the eight-entry copy is returned, and on 26 and above the full
                // nine-entry list. For example, a device on API 25 gets PHONE_PERMISSIONS_PRE_O.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return PHONE_PERMISSIONS_PRE_O;
                } else {
                    return PHONE_PERMISSIONS;
                }
            case "android.permission-group.SENSORS":
                return SENSORS_PERMISSIONS;
            case "android.permission-group.SMS":
                return SMS_PERMISSIONS;
            case "android.permission-group.STORAGE":
                return STORAGE_PERMISSIONS;
            default:
                // For example, passing android.permission.CAMERA, which is not a group name,
                // yields a one-element array holding android.permission.CAMERA.
                return new String[]{group};
        }
    }

    /**
     * Each array is built once when the class initialises and is handed out by reference, never
     * copied.
     */
    private static final String[] CALENDAR_PERMISSIONS = {
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"};

    private static final String[] CAMERA_PERMISSIONS = {
            "android.permission.CAMERA"};

    private static final String[] CONTACTS_PERMISSIONS = {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS"};

    private static final String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    private static final String[] MICROPHONE_PERMISSIONS = {
            "android.permission.RECORD_AUDIO"};

    /**
     * This array must stay declared above PHONE_PERMISSIONS_PRE_O, which copies it during static
     * initialisation. Its last entry must remain ANSWER_PHONE_CALLS, because the copy drops
     * exactly one trailing element.
     */
    private static final String[] PHONE_PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_PHONE_NUMBERS",
            "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG",
            "com.android.voicemail.permission.ADD_VOICEMAIL",
            "android.permission.USE_SIP",
            "android.permission.PROCESS_OUTGOING_CALLS",
            "android.permission.ANSWER_PHONE_CALLS"
    };

    // The phone permissions without the last entry (ANSWER_PHONE_CALLS), used below API 26
    private static final String[] PHONE_PERMISSIONS_PRE_O = Arrays.copyOf(
            PHONE_PERMISSIONS,
            PHONE_PERMISSIONS.length - 1);

    private static final String[] SENSORS_PERMISSIONS = {
            "android.permission.BODY_SENSORS"};

    private static final String[] SMS_PERMISSIONS = {
            "android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH",
            "android.permission.RECEIVE_MMS"};

    private static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Source retention means the compiler discards this annotation, so it only documents the
     * expected argument and enforces nothing at runtime. It declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionGroup {
    }

}

/*
 * Reads the signing certificates of an installed package, hashes each with Md5Utils into hex, and
 * compares or joins those hashes. hasSignature builds on getSignatures and matches
 * case-insensitively, so an uppercase expected hash still matches the lowercase output of
 * toHexMd5. getSignatures answers null, not an empty list, for an empty name, an unknown package
 * or a package whose signature array is null.
 */
package com.bytedance.sdk.open.aweme.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SignatureUtils {

    /**
     * Returns false on any empty or null input, on a null or empty signature list, or when no hash
     * equals the expected one.
     */
    public static boolean hasSignature(Context context, String packageName, String signature) {
        if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(signature) || context == null) {
            return false;
        }

        boolean hasSignature = false;
        List<String> signatures = SignatureUtils.getSignatures(context, packageName);
        if(signatures != null && signatures.size() > 0) {
            for(String sign : signatures) {
                if(signature.equalsIgnoreCase(sign)) {
                    hasSignature = true;
                    break;
                }
            }
        }
        return hasSignature;
    }

    public static List<String> getSignatures(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        }catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Entries follow the order of the PackageInfo signatures array, one hash per certificate.
        List<String> signatures = new ArrayList<>();
        if(info.signatures != null) {
            for(Signature s : info.signatures) {
                String signature = Md5Utils.toHexMd5(s.toByteArray());
                signatures.add(signature);
            }
            return signatures;
        }

        return null;
    }

    /**
     * Produces a comma-separated string with no spaces, so ["ab","cd"] gives "ab,cd"; a null or
     * empty list gives null rather than an empty string.
     */
    public static String joinSignatures(List<String> signatures) {
        if(signatures == null || signatures.isEmpty()){
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < signatures.size(); i++){
            if(i != 0){
                stringBuilder.append(",");
            }
            stringBuilder.append(signatures.get(i));
        }
        return stringBuilder.toString();
    }
}

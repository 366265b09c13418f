/*
 * Holds only a private log tag string and declares no other members.
 */
package com.zalsaza.facedetection;

public class FaceDetectionTags {
    private static final String TAG = "case";
}

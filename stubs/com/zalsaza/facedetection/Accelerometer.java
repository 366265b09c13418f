package com.zalsaza.facedetection;

/**
 * Stand-in for the engine's accelerometer reader (a device sensor): the device is taken as
 * held upright, direction 0, the quarter turn the face models read.
 */
public class Accelerometer {
    public static int getDirection() {
        return 0;
    }
}

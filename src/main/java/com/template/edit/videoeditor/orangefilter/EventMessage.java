/*
 * Holds the id Gson reads from an event message, beside numbered type constants.
 */
package com.template.edit.videoeditor.orangefilter;

public class EventMessage {

    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;

    public int id;
}

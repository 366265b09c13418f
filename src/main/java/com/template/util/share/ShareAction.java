/*
 * Int constants, each one more than the one before it, from DISLIKE at 1 to INTERNAL_REPORT at 17.
 * Source retention drops the annotation from class files, and inserting a constant renumbers every
 * one after it.
 */
package com.template.util.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareAction {
    int DISLIKE = 1;
    int REPORT = DISLIKE + 1;
    int DELETE = REPORT + 1;
    int COPYLINK = DELETE + 1;
    int SAVETOLOCAL = COPYLINK + 1;
    int FACEBOOK = SAVETOLOCAL + 1;
    int INSTAGRAM = FACEBOOK + 1;
    int WHATSAPP = INSTAGRAM + 1;
    int MESSAGE = WHATSAPP + 1;
    int LINE = MESSAGE + 1;
    int OTHER = LINE + 1;
    int REPORTSUCCESS = OTHER + 1;
    int DOWNLOADSHOW = REPORTSUCCESS + 1;
    int DOWNLOADCLOSE = DOWNLOADSHOW + 1;
    int DOWNLOADFINISH = DOWNLOADCLOSE + 1;
    int BIUGO = DOWNLOADFINISH + 1;
    int INTERNAL_REPORT = BIUGO + 1;
}

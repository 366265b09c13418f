package com.template.push.bean;

import java.io.Serializable;

/**
 * One page of the lock-screen gallery, read from the push message's docs JSON.
 */
public class PushLockGalleryItem implements Serializable {
    public String docId;
    public String title;
    public String desc;
    public String poster;
    /** The deep link opened when the page is tapped. */
    public String action;
}

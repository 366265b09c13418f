/*
 * Frees and restores a RecycleImageView's image; recycle returns true on success.
 */
package com.template.util.imageloader;

import com.template.util.image.RecycleImageView;

public interface IRecycler {
    boolean recycle(RecycleImageView imageView);

    boolean recovery(RecycleImageView imageView);
}

/*
 * Roll-over check pair; void_ calls ms only when mr returns false.
 */
package io.fabric.sdk.android.services.if_;

import java.io.IOException;

public interface else_ {
    boolean mr() throws IOException;

    void ms();
}

/*
 * Resolves a page name string from an Android Context.
 */
package satellite.tracking.com.lifecycle;

import android.content.Context;

public interface ChannelResolver {
	String getPageName(Context context);
}

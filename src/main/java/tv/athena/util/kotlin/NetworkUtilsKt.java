package tv.athena.util.kotlin;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\u000e\n\0\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\u0002\b\u0004\"\u0016\u0010\0\u001a\u00020\u0001*\u00020\u00028\u00c7\u0002\u00a2\u0006\u0006\u001a\u0004\b\0\u0010\u0003\"\u0016\u0010\u0004\u001a\u00020\u0001*\u00020\u00028\u00c7\u0002\u00a2\u0006\u0006\u001a\u0004\b\u0004\u0010\u0003\"\u0016\u0010\u0005\u001a\u00020\u0001*\u00020\u00028\u00c7\u0002\u00a2\u0006\u0006\u001a\u0004\b\u0005\u0010\u0003\u00a8\u0006\u0006"},
   d2 = {"isMobileDataConnected", "", "Landroid/content/Context;", "(Landroid/content/Context;)Z", "isNetworkAvailable", "isWifiConnected", "utils_release"}
)
public final class NetworkUtilsKt {

}

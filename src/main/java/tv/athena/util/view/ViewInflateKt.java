package tv.athena.util.view;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u0012\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\u001a\u0015\u0010\u0000\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0004H\u0086\u0004¨\u0006\u0005"}, d2 = {"inflate", "Landroid/view/View;", "Landroid/view/ViewGroup;", "layoutResId", "", "utils_release"})
public final class ViewInflateKt {
}

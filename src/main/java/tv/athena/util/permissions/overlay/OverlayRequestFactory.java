package tv.athena.util.permissions.overlay;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u0007\u00a8\u0006\b"}, d2 = {"Ltv/athena/util/permissions/overlay/OverlayRequestFactory;", "", "()V", "createOverlayRequest", "Ltv/athena/util/permissions/request/IPermissionRequest;", "", "activity", "Landroid/support/v4/app/FragmentActivity;", "utils_release"})
public final class OverlayRequestFactory {
    public static final OverlayRequestFactory INSTANCE;

    private OverlayRequestFactory() {
    }

    static {
        OverlayRequestFactory overlayRequestFactory = new OverlayRequestFactory();
        INSTANCE = overlayRequestFactory;
    }
}

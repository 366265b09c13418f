package mt.ads.base;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = { 1, 1, 16 }, d1 = { "\0\u0010\n\0\n\u0002\u0018\u0002\n\u0002\u0010$\n\u0002\u0010\u000e\n\0\u001a\u0018\u0010\0\u001a\u00020\u0001*\u000e\u0012\u0004\u0012\u00020\u0003\u0012\u0004\u0012\u00020\u00030\u0002H\u0002\u00a8\u0006\u0004" }, d2 = { "toProperty", "Lcom/yy/hiidostatis/defs/obj/Property;", "", "", "base_release" })
public final class ADReporterKt {
    static final Property toProperty(@NotNull Map<String, String> $this$toProperty) {
        Property property = new Property();
        for (Map.Entry<String, String> entry : $this$toProperty.entrySet()) {
            property.putString(entry.getKey(), entry.getValue());
        }
        return property;
    }
}

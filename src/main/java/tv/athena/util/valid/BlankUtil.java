package tv.athena.util.valid;

import java.util.Collection;
import java.util.Set;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 15}, d1 = {"\0<\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\b\u0002\n\u0002\u0010\f\n\u0002\b\u0002\n\u0002\u0010\r\n\0\n\u0002\u0010\u000e\n\u0002\u0010\u001e\n\u0002\u0010$\n\u0002\u0010\"\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0001H\u0007J\u001d\u0010\u0003\u001a\u00020\u00042\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\u0001\u0018\u00010\u0007H\u0007\u00a2\u0006\u0002\u0010\bJ\u0017\u0010\u0003\u001a\u00020\u00042\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0007\u00a2\u0006\u0002\u0010\u000bJ\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0007J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0007J\u0016\u0010\u0003\u001a\u00020\u00042\f\u0010\u0005\u001a\b\u0012\u0002\b\u0003\u0018\u00010\u0010H\u0007J\u001e\u0010\u0003\u001a\u00020\u00042\u0014\u0010\u0005\u001a\u0010\u0012\u0004\u0012\u00020\u0001\u0012\u0004\u0012\u00020\u0001\u0018\u00010\u0011H\u0007J\u0016\u0010\u0003\u001a\u00020\u00042\f\u0010\u0005\u001a\b\u0012\u0002\b\u0003\u0018\u00010\u0012H\u0007\u00a8\u0006\u0013"}, d2 = {"Ltv/athena/util/valid/BlankUtil;", "", "()V", "isBlank", "", "obj", "objs", "", "([Ljava/lang/Object;)Z", "cha", "", "(Ljava/lang/Character;)Z", "charSequence", "", "str", "", "", "", "", "utils_release"})
public final class BlankUtil {
    public static final BlankUtil INSTANCE = new BlankUtil();

    private BlankUtil() {
    }

    @JvmStatic
    public static final boolean isNull(@Nullable Object obj) {
        return obj == null;
    }

    @JvmStatic
    public static final boolean isBlank(@Nullable Object[] objs) {
        return objs == null || objs.length == 0;
    }

    @JvmStatic
    public static final boolean isBlank(@Nullable Collection<?> objs) {
        return objs == null || objs.isEmpty();
    }

    @JvmStatic
    public static final boolean isBlank(@Nullable Set<?> objs) {
        return objs == null || objs.isEmpty();
    }

    @JvmStatic
    public static final boolean isBlank(@Nullable String str) {
        if (str == null) {
            return true;
        }
        // Trim characters <= ' ' from both ends, then check whether anything is left.
        CharSequence sequence = str;
        int startIndex = 0;
        int endIndex = sequence.length() - 1;
        boolean startFound = false;
        while (startIndex <= endIndex) {
            boolean match = sequence.charAt(startFound ? endIndex : startIndex) <= ' ';
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    startIndex++;
                }
            } else {
                if (!match) {
                    break;
                }
                endIndex--;
            }
        }
        return sequence.subSequence(startIndex, endIndex + 1).toString().length() == 0;
    }
}

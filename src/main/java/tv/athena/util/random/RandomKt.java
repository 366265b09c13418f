package tv.athena.util.random;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\f\n\0\n\u0002\u0010\b\n\u0002\u0018\u0002\n\0\u001a\u0010\u0010\0\u001a\u00020\u0001*\b\u0012\u0004\u0012\u00020\u00010\u0002\u00a8\u0006\u0003"},
   d2 = {"random", "", "Lkotlin/ranges/ClosedRange;", "utils_release"}
)
public final class RandomKt {

}

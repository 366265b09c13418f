package kotlinx.coroutines.channels;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = { 1, 1, 15 }, d1 = { "\0\u0010\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\u001a\u001c\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u00022\b\b\u0002\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005" }, d2 = { "Channel", "Lkotlinx/coroutines/channels/Channel;", "E", "capacity", "", "kotlinx-coroutines-core" })
public final class catch_ {
    /**
     * Picks the channel implementation for the requested capacity; the special
     * values -2, -1, 0 and Integer.MAX_VALUE select dedicated implementations.
     */
    @NotNull
    public static final <E> this_<E> Channel(int capacity) {
        this_<E> liteChannel;
        switch (capacity) {
            case 0: {
                liteChannel = new throws_<>();
                break;
            }
            case -2: {
                liteChannel = new case_<>(this_.eWM.aZt());
                break;
            }
            case -1: {
                liteChannel = new super_<>();
                break;
            }
            case Integer.MAX_VALUE: {
                liteChannel = new double_<>();
                break;
            }
            default: {
                liteChannel = new case_<>(capacity);
                break;
            }
        }
        return liteChannel;
    }
}

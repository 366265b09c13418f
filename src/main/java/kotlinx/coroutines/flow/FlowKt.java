/*
 * Exposes sixteen flow operations as static methods whose arguments pass through unchanged to
 * static methods of other classes in this package, with the result returned as is. No state is
 * kept here, so calls are independent and can come in any order. Most take a Continuation as their
 * last parameter and return Object, the continuation-passing form in which a call can return its
 * result or report that it suspended. Six calls go to throw_, two each to void_, this_ and break_,
 * and one each to else_, long_, goto_ and const_.
 */
package kotlinx.coroutines.flow;

import java.util.Collection;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.static_;
import kotlinx.coroutines.forum;
import kotlinx.coroutines.volatile_;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Facade of the flow operators; every method delegates to the part that implements it.
 */
@Metadata(mv = { 1, 1, 15 }, d1 = { "kotlinx/coroutines/flow/FlowKt__BuildersKt",
        "kotlinx/coroutines/flow/FlowKt__ChannelsKt", "kotlinx/coroutines/flow/FlowKt__CollectKt",
        "kotlinx/coroutines/flow/FlowKt__CollectionKt", "kotlinx/coroutines/flow/FlowKt__ContextKt",
        "kotlinx/coroutines/flow/FlowKt__CountKt", "kotlinx/coroutines/flow/FlowKt__DelayKt",
        "kotlinx/coroutines/flow/FlowKt__DistinctKt", "kotlinx/coroutines/flow/FlowKt__EmittersKt",
        "kotlinx/coroutines/flow/FlowKt__ErrorsKt", "kotlinx/coroutines/flow/FlowKt__LimitKt",
        "kotlinx/coroutines/flow/FlowKt__MergeKt", "kotlinx/coroutines/flow/FlowKt__MigrationKt",
        "kotlinx/coroutines/flow/FlowKt__ReduceKt", "kotlinx/coroutines/flow/FlowKt__TransformKt",
        "kotlinx/coroutines/flow/FlowKt__ZipKt" })
public final class FlowKt {
    // The wildcard bounds let a collector of a supertype take elements from a channel of a
    // subtype, so the types need not match exactly.
    @forum
    @Nullable
    public static final <T> Object do__4(@NotNull byte_<? super T> collector,
            @NotNull static_<? extends T> channel,
            @NotNull Continuation<? super Unit> continuation) {
        return else_.do__4(collector, channel, continuation);
    }

    // initial has type R, and operation takes an R and a T and resumes with an R, so each step's
    // output has the type the next step needs.
    @forum
    @Nullable
    public static final <T, R> Object do__5(@NotNull try_<? extends T> flow, R initial,
            @NotNull Function3<? super R, ? super T, ? super Continuation<? super R>, ? extends Object> operation,
            @NotNull Continuation<? super R> continuation) {
        return throw_.do__5(flow, initial, operation, continuation);
    }

    // Completes with the same type C it was given, so callers keep their concrete collection type;
    // the bound lets C hold supertypes of T.
    @Nullable
    public static final <T, C extends Collection<? super T>> Object do__6(@NotNull try_<? extends T> flow,
            @NotNull C collection, @NotNull Continuation<? super C> continuation) {
        return long_.do__4(flow, collection, continuation);
    }

    // The element type is a wildcard and the result is Unit, so no element value is handed back to
    // the caller.
    @Nullable
    public static final Object do__7(@NotNull try_<?> flow,
            @NotNull Continuation<? super Unit> continuation) {
        return goto_.do__4(flow, continuation);
    }

    // There is no initial value here; the bound T extends S lets any element be passed where the
    // operation expects an S.
    @forum
    @Nullable
    public static final <S, T extends S> Object do__8(@NotNull try_<? extends T> flow,
            @NotNull Function3<? super S, ? super T, ? super Continuation<? super S>, ? extends Object> operation,
            @NotNull Continuation<? super S> continuation) {
        return throw_.do__4(flow, operation, continuation);
    }

    // The predicate resumes with a Boolean for each element, and the call completes with the
    // Integer that void_.do__4 produces.
    @forum
    @Nullable
    public static final <T> Object do__9(@NotNull try_<? extends T> flow,
            @NotNull Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate,
            @NotNull Continuation<? super Integer> continuation) {
        return void_.do__4(flow, predicate, continuation);
    }

    // Completes with a Throwable rather than Unit, the value that const_.do__4 yields.
    @Nullable
    public static final <T> Object do__10(@NotNull try_<? extends T> flow,
            @NotNull byte_<? super T> collector, @NotNull Continuation<? super Throwable> continuation) {
        return const_.do__4(flow, collector, continuation);
    }

    // Takes no Continuation, so it returns the static_ right away instead of suspending; both
    // delays are in milliseconds.
    @NotNull
    public static final static_<Unit> do__11(@NotNull volatile_ scope, long delayMillis, long initialDelayMillis) {
        return break_.do__5(scope, delayMillis, initialDelayMillis);
    }

    // Default-arguments bridge of do__11.
    public static static_ do__12(volatile_ scope, long delayMillis, long initialDelayMillis, int mask, Object marker) {
        // Calls break_.do__4 rather than do__11, passing mask and marker on so that the default
        // values are filled in there.
        return break_.do__4(scope, delayMillis, initialDelayMillis, mask, marker);
    }

    // Capacity is not checked here; it goes unchanged to this_.do__4, which builds the returned
    // flow.
    @forum
    @NotNull
    public static final <T> try_<T> do__13(@NotNull try_<? extends T> flow, int capacity) {
        return this_.do__4(flow, capacity);
    }

    // Like do__13, it returns a new try_ without suspending, and it hands the context over
    // unchanged.
    @forum
    @NotNull
    public static final <T> try_<T> do__14(@NotNull try_<? extends T> flow,
            @NotNull CoroutineContext context) {
        return this_.do__5(flow, context);
    }

    // Completes with a single T taken from the flow, as throw_.for__3 decides.
    @Nullable
    public static final <T> Object for__3(@NotNull try_<? extends T> flow,
            @NotNull Continuation<? super T> continuation) {
        return throw_.for__3(flow, continuation);
    }

    // Same Integer result as do__9 but with no predicate.
    @forum
    @Nullable
    public static final <T> Object if__3(@NotNull try_<? extends T> flow,
            @NotNull Continuation<? super Integer> continuation) {
        return void_.if__3(flow, continuation);
    }

    // The predicate resumes with a Boolean, and the call completes with a T rather than a count.
    @Nullable
    public static final <T> Object if__4(@NotNull try_<? extends T> flow,
            @NotNull Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate,
            @NotNull Continuation<? super T> continuation) {
        return throw_.if__3(flow, predicate, continuation);
    }

    // Completes with one T from the flow, as computed by throw_.int__3.
    @Nullable
    public static final <T> Object int__3(@NotNull try_<? extends T> flow,
            @NotNull Continuation<? super T> continuation) {
        return throw_.int__3(flow, continuation);
    }

    // Completes with one T from the flow, as computed by throw_.new__3.
    @Nullable
    public static final <T> Object new__3(@NotNull try_<? extends T> flow,
            @NotNull Continuation<? super T> continuation) {
        return throw_.new__3(flow, continuation);
    }
}

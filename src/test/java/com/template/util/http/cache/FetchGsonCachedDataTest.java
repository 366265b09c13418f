/*
 * Tests FetchGsonCachedData subclasses whose remote source is a static Observable set before each
 * fetch. fetch installs the answer, builds a FetchNames with the given strategy flags and takes
 * the first result, whose source tells whether the data came from the network, the Gson cache, or
 * nowhere. Calls within a test share one cache key, so a copy saved by an earlier fetch serves the
 * later ones.
 */
package com.template.util.http.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.template.util.http.HttpResult;

import io.reactivex.Observable;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FetchGsonCachedData: the network first, its good answers saved to a Gson file, the saved copy
 * read back when the network fails.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchGsonCachedDataTest {

    public static class Names extends HttpResult<String> {
    }

    /**
     * Static because loadFromRemote in both nested classes reads it, and fetch sets it before each
     * new instance is built.
     */
    private static Observable<Names> remote;

    static class FetchNames extends FetchGsonCachedData<Names> {
        FetchNames(int strategy) {
            super(strategy, "fetch_names_test", Names.class);
        }

        @Override
        protected Observable<Names> loadFromRemote() {
            return remote;
        }
    }

    static class FetchNamesDelayed extends FetchGsonCachedData<Names> {
        FetchNamesDelayed(String key) {
            super(key, Names.class, 10);
        }

        @Override
        protected Observable<Names> loadFromRemote() {
            return remote;
        }
    }

    private static Names names(int code, String data) {
        Names names = new Names();
        names.code = code;
        names.data = data;
        return names;
    }

    private static FetchedDataResult<Names> fetch(Observable<Names> answer, int strategy) {
        remote = answer;
        // blockingFirst waits for and keeps only the first result emitted.
        return new FetchNames(strategy).asFetchDataObservable().blockingFirst();
    }

    @Test
    public void aFailedFetchFallsBackToTheSavedCopy() {
        // The strategy flags combine by bitwise OR, so this asks for both reading and saving the
        // cache.
        int both = FetchData.STRATEGY_READ_CACHE | FetchData.STRATEGY_SAVE_CACHE;
        FetchedDataResult<Names> net = fetch(Observable.just(names(0, "first")), both);
        assertEquals(FetchedDataResultKt.SOURCE_NET, net.getSource());

        // a nonzero code is a failure: not saved, the earlier copy answers
        FetchedDataResult<Names> cached = fetch(Observable.just(names(5, "second")), both);
        assertEquals(FetchedDataResultKt.SOURCE_CACHE, cached.getSource());
        assertEquals("first", cached.getData().data);

        // A network error still gives the cached data, and getError keeps the original
        // IOException.
        cached = fetch(Observable.error(new IOException("offline")), both);
        assertEquals(FetchedDataResultKt.SOURCE_CACHE, cached.getSource());
        assertEquals("first", cached.getData().data);
        assertTrue(cached.getError() instanceof IOException);

        // without STRATEGY_READ_CACHE the failure stays empty
        FetchedDataResult<Names> empty = fetch(Observable.error(new IOException("offline")), FetchData.STRATEGY_SAVE_CACHE);
        assertEquals(FetchedDataResultKt.SOURCE_EMPTY, empty.getSource());
        assertNull(empty.getData());
    }

    @Test
    public void withAnEmptyCacheTheDelayedFetchGivesTheNetworkData() {
        remote = Observable.just(names(0, "net"));
        // A new key, so no cached copy exists; blockingLast takes the final emission, which is the
        // network value.
        assertEquals("net", new FetchNamesDelayed("fetch_names_delayed_test").asObservable().blockingLast().data);
    }
}

/*
 * Acts as a dynamic-proxy handler around a DeviceRecord and caches each method's result for a
 * fixed time, so repeated calls don't reach the target. invoke returns a cached value when one
 * exists for the method; otherwise it calls the target and stores the result. cacheResult then
 * schedules removal of that entry on a shared daemon thread after cacheDurationMs, or never when
 * the duration is -1. Exceptions from the target are counted per method, and once a method's count
 * exceeds 3, invoke returns null without calling it.
 */
package satellite.tracking.com.config;

import android.util.Pair;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MethodCache implements InvocationHandler {

    private DeviceRecord target;
    /**
     * Failure count per method; a method missing from the map has not failed yet.
     */
    private HashMap<Method, Integer> callCounts = new HashMap<Method, Integer>();
    private int cacheDurationMs = 1000;
    /**
     * The copy-on-write set lets invoke iterate while an expiry task removes entries on the
     * scheduler thread.
     */
    private Set<Pair<Method, Object>> cachedResults = new CopyOnWriteArraySet<>();
    /**
     * A single daemon thread, shared by all instances, runs every expiry task.
     */
    private static final ScheduledExecutorService SHARED_SCHEDULER =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "MethodCache");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private ScheduledExecutorService scheduler = SHARED_SCHEDULER;

    public MethodCache(DeviceRecord target) {
        this.target = target;
    }

    public MethodCache(DeviceRecord target, int cacheDurationMs) {
        this.target = target;
        this.cacheDurationMs = cacheDurationMs;
    }

    //优先返回缓存结果，方法调用失败超过3次后不再调用
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Object result = null;
        try {
            // Counts from none through 3 still call through; the fourth failure raises the count
            // to 4, and from then on the method returns null.
            if (callCounts.get(method) == null || callCounts.get(method) <= 3) {
                Iterator it = cachedResults.iterator();
                boolean cached = false;
                while (it.hasNext()) {
                    Pair<Method, Object> pair = (Pair<Method, Object>) it.next();
                    // Lookup is by method alone, without the arguments, and a cached null result
                    // also counts as a hit.
                    if (pair.first.equals(method)) {
                        cached = true;
                        result = pair.second;
                        break;
                    }
                }
                if (!cached) {
                    // When the target throws, nothing is cached and result stays null, so the next
                    // call tries the target again.
                    result = method.invoke(target, args);
                    cacheResult(new Pair(method, result));
                }
            }
        } catch (Exception e) {
            Integer count = callCounts.get(method);
            if (null == count) {
                callCounts.put(method, 1);
            } else {
                count++;
                callCounts.put(method, count);
            }
        }
        return result;
    }

    private void cacheResult(final Pair<Method, Object> cached) {
        cachedResults.add(cached);
        // A duration of -1 keeps the entry for the life of the handler.
        if (cacheDurationMs != -1) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Iterator it = cachedResults.iterator();
                    Pair<Method, Object> target = null;
                    while (it.hasNext()) {
                        Pair<Method, Object> pair = (Pair<Method, Object>) it.next();
                        // Matches by method only, so the task removes the first entry for that
                        // method that it finds in the set.
                        if (pair.first.equals(cached.first)) {
                            target = pair;
                            break;
                        }
                    }
                    cachedResults.remove(target);
                }
            };
            scheduler.schedule(task, cacheDurationMs, TimeUnit.MILLISECONDS);
        }
    }
}

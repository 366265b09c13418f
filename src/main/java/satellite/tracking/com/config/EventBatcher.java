/*
 * Buffers page and interaction records and hands them to an EventUploader in batches. trackEvent
 * stamps each record with the gap since the previous one and enqueues it. The queue is flushed
 * either when it reaches the configured size or by a fixed-rate task whose timer restarts on every
 * enqueue. Each dispatched record gets a sequence number and is uploaded on the single scheduler
 * thread. Separate start and end stacks let callers pair opening and closing records and merge the
 * innermost open one into a new record.
 */
package satellite.tracking.com.config;

import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.Stack;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import satellite.tracking.com.event.PageRecord;
import satellite.tracking.logging.Logger;

public class EventBatcher {

    /**
     * A single thread runs both the periodic flush and every upload, so uploads happen one at a
     * time in the order they were dispatched.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private LinkedList<PageRecord> pendingEvents = new LinkedList<>();
    private Stack<PageRecord> startEvents = new Stack<>() ;
    private Stack<PageRecord> endEvents = new Stack<>() ;
    private ScheduledFuture flushTask;
    private long period;
    private int frequency;
    private Runnable task;
    /**
     * May be null: while it is unset, dispatched records still use up a sequence number but their
     * upload task does nothing.
     */
    EventUploader uploader;

    public EventBatcher(long period, int frequency) {
        schedulePeriodicFlush(period);
        this.frequency = frequency;
    }

    //初始化事件分发队列
    private void schedulePeriodicFlush(long period) {
        this.period = period;
        // Schedules at most once, and not at all for a period of 0 or less; flushTask then stays
        // null, so enqueue skips rescheduling and only size-triggered flushes remain.
        if (null == flushTask && period > 0) {
            task =new TimerTask() {
                @Override
                public void run() {
                    // Uses the same monitor as enqueue, so a timed flush and a size-triggered
                    // flush never drain the queue at the same time.
                    synchronized (lock) {
                        while (null != pendingEvents.peek()) {
                            dispatch(pendingEvents.poll());
                        }
                    }
                }
            };
            flushTask = scheduler.scheduleAtFixedRate(task, 0, period, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Zero means no record has been tracked yet, so the first record keeps its default interval.
     */
    long lastEventTime;

    public void trackEvent(PageRecord event){
        //记录与上一个事件的时间间隔
        if (lastEventTime != 0){
            // For example, records created at 1000 and 1250 give the second one an interval of
            // 250.
            event.setInterval(event.getCreateTime() - lastEventTime);
        }
        lastEventTime = event.getCreateTime();
        enqueue(event);
    }

    /**
     * One counter is used by both flush paths, so sequence numbers follow the overall dispatch
     * order.
     */
    private AtomicInteger sequenceNo = new AtomicInteger();

    //重置定时分发，队列达到数量时立即分发
    void enqueue(PageRecord event) {
        synchronized (lock) {
            if (null != flushTask) {
                // Rescheduling with a delay of one period restarts the period from the newest
                // event.
                flushTask.cancel(false);
                flushTask = scheduler.scheduleAtFixedRate(task, period, period, TimeUnit.MILLISECONDS);
            }
            pendingEvents.add(event);
            // With a frequency of 5, adding the fifth pending record dispatches all five at once.
            if (pendingEvents.size() >= frequency) {
                while (null != pendingEvents.peek()) {
                    dispatch(pendingEvents.poll());
                }
            }
        }
    }

    /**
     * Zero-length array used only as a monitor guarding the queue and flushTask.
     */
    private byte[] lock = new byte[0];

    void dispatch(PageRecord event){
        // The status field carries the sequence number; it is assigned on the calling thread
        // before the upload is queued.
        event.setStatus(sequenceNo.getAndIncrement());
        // A delay of 0 queues the upload behind any work already on the scheduler thread instead
        // of running it inline.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (null != uploader) {
                    uploader.upload(event);
                    Logger.i("zhangsan","asyn call event upload:"
                            + describeAction(event.getPageType())
                            + " currentSeqno:" + event.getStatus()
                            + " event:" + event);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public void pushStart(PageRecord event){
        startEvents.push(event);
    }

    @Nullable
    public PageRecord popStart(PageRecord event){
        // Pops only when the top record belongs to the same activity as the given one; otherwise
        // the stack is left unchanged and null is returned.
        if(!startEvents.isEmpty() && startEvents.peek().isSameActivity(event))
            return startEvents.pop();
        else
            return null;
    }

    public void setUploader(EventUploader uploader) {
        this.uploader = uploader;
    }

    public void pushEnd(PageRecord event){
        endEvents.push(event);
    }

    @Nullable
    public PageRecord popEnd(PageRecord event){
        // Same pairing rule as popStart, matched by fragment instead of activity.
        if(!endEvents.isEmpty() && endEvents.peek().isSameFragment(event))
            return endEvents.pop();
        else
            return null;
    }

    /**
     * Prefers the top end record and falls back to the top start record; when both stacks are
     * empty the event is left unchanged.
     */
    public void attachOpenParent(PageRecord event){
        if(!endEvents.isEmpty()){
            event.merge(endEvents.peek());
        }else if(!startEvents.isEmpty()){
            event.merge(startEvents.peek());
        }
    }

    /**
     * Maps page-type codes to labels used only in the upload log line; any other code gets the
     * default label.
     */
    String describeAction(int type) {
        switch (type) {
            case 1: {
                return "应用初始化";
            }
            case 20: {
                return "activity 进场";
            }
            case 21: {
                return "activity 退场";
            }
            case 30: {
                return "view 点击";
            }
            case 40: {
                return "fragment 进场";
            }
            case 41: {
                return "fragment 退场";
            }
            case 60: {
                return "切后台";
            }
            case 61: {
                return "切前台";
            }
            case 80: {
                return "自定义";
            }

            default: {
                return "玩我？";
            }
        }
    }

}

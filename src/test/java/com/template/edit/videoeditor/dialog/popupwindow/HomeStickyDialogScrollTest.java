/*
 * Feeds scroll callbacks straight into the listener that HomeStickyDialog installs on a
 * RecyclerView, and records each HomeStickyDialogEvent posted through Sly as its dismiss flag. The
 * listener is caught when it is registered, so the cases call onScrolled and onScrollStateChanged
 * without any layout or real scrolling. hasConfig is set per case and cleared after each one, and
 * the probe is unsubscribed so later cases get no events.
 */
package com.template.edit.videoeditor.dialog.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.annotation.Subscribe;
import tv.athena.core.sly.Sly;
import tv.athena.core.sly.SlyBridge;

/**
 * The home list's scroll gestures show and hide the floating button: the list posts the
 * button's events through Sly, once per threshold crossing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStickyDialogScrollTest {

    private final StickyProbe probe = new StickyProbe();
    private RecyclerView.OnScrollListener listener;
    private RecyclerView list;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Overriding addOnScrollListener captures whatever listener listenScrollGesture registers,
        // while still adding it to the list.
        list = new RecyclerView(context) {
            @Override
            public void addOnScrollListener(OnScrollListener l) {
                listener = l;
                super.addOnScrollListener(l);
            }
        };
        HomeStickyDialog.Companion.listenScrollGesture(list);
        // subscribe must report the probe as registered before any scroll is fed in.
        assertTrue(Sly.Companion.subscribe(probe));
    }

    @After
    public void tearDown() {
        Sly.Companion.unSubscribe(probe);
        HomeStickyDialog.Companion.setHasConfig(false);
    }

    @Test
    public void eachThresholdCrossingPostsOnceUntilDirectionOrDragChanges() {
        HomeStickyDialog.Companion.setHasConfig(true);

        listener.onScrolled(list, 0, -15);
        listener.onScrolled(list, 0, -10);   // -25: past -20, show
        listener.onScrolled(list, 0, -30);   // same run: nothing more
        listener.onScrolled(list, 0, 5);     // direction changes: counting starts again
        listener.onScrolled(list, 0, 20);    // 25: past 20, hide
        listener.onScrolled(list, 0, 40);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        listener.onScrolled(list, 0, 21);    // a new drag may post again

        // A show is recorded as dismiss false and a hide as dismiss true, in order: one show, then
        // one hide in each of the two runs. The probe is read right after the calls, with no
        // looper idle in between.
        assertEquals(Arrays.asList(false, true, true), probe.dismiss);
    }

    @Test
    public void withoutConfigNothingIsPosted() {
        // With hasConfig false, deltas well past both thresholds post nothing.
        listener.onScrolled(list, 0, -50);
        listener.onScrolled(list, 0, 80);

        assertTrue(probe.dismiss.isEmpty());
    }
}

/** Receives the button's events as the dialog does, through a Sly binder. */
class StickyProbe {
    final List<Boolean> dismiss = new ArrayList<>();

    @Subscribe
    public void onEvent(HomeStickyDialogEvent event) {
        dismiss.add(event.isDismiss());
    }
}

/**
 * Lets Sly deliver to the probe. messages declares HomeStickyDialogEvent as the single message
 * type, and handlerMessage casts each message's object to that event and passes it to onEvent. The
 * bridge passed in is not kept.
 */
class StickyProbe$$SlyBinder implements SlyBridge.IMessageHandler {
    private final StickyProbe probe;

    StickyProbe$$SlyBinder(StickyProbe probe, SlyBridge bridge) {
        this.probe = probe;
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> list = new ArrayList<>();
        list.add(new SlyBridge.IMessage(HomeStickyDialogEvent.class, false, true, 0L));
        return list;
    }

    @Override
    public void handlerMessage(Message msg) {
        probe.onEvent((HomeStickyDialogEvent) msg.obj);
    }
}

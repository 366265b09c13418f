package com.pj.funny.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.template.common.MainActivity;
import com.template.list.home.HomeMaterialNewFragment;
import com.template.list.network.MaterialApiHolder;
import com.template.push.PushManager;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.util.PushThreadPool;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import server.Data;
import server.Server;

/**
 * The start against the replacement of the app's servers (stubs/server with its data), with the
 * manifest's providers created before the Application's onCreate as Android does (StartRunner).
 */
@RunWith(StartRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplicationStartTest {

    private Server server;

    @After
    public void stop() throws Exception {
        Server.clearProxy();
        server.stop();
        // the start's token goes with it (the FirebaseApp stays, as Firebase keeps it for the process)
        PushManager.getInstance().getTokenMap().remove("yypush");
    }

    /** Starts the replacement as the proxy, then the app in its main process; the caller stops the server. */
    public static Server startApp() throws Exception {
        Server server = Server.start(0);
        server.useAsProxy();
        MainProcess.declare();
        // the push SDK starts once a process: undo an earlier test's start in this sandbox, with the
        // SDK's thread pool, where each start's log writer keeps a thread for good
        ReflectionHelpers.setStaticField(YYPush.class, "mInit", false);
        ReflectionHelpers.setStaticField(PushThreadPool.class, "sPushThreadPool", null);
        RuntimeEnvironment.getApplication();
        return server;
    }

    @Test
    public void startReachesThePushToken() throws Exception {
        server = startApp();
        Map<String, String> tokens = PushManager.getInstance().getTokenMap();
        for (int i = 0; i < 200 && tokens.get("yypush") == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(tokens.toString(), String.valueOf(tokens.get("yypush")).startsWith("yypush:"));
    }

    @Test
    public void startShowsTheDataCategoriesAndCardsOnTheHomeTab() throws Exception {
        server = Server.start(0);
        server.useAsProxy();
        MainProcess.declare();
        assertEquals(Application.class, RuntimeEnvironment.getApplication().getClass());
        MaterialApiHolder.sharedApi = null; // an earlier test's API on its own base URL, not this start's

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(tab instanceof HomeMaterialNewFragment);
        assertTrue(tab.isVisible());

        List<String> categories = new ArrayList<>();
        for (JsonElement category : Data.array("categories.json")) {
            categories.add(category.getAsJsonObject().get("name").getAsString());
        }
        String first = Data.array("categories.json").get(0).getAsJsonObject().get("type").getAsString();
        List<String> cards = new ArrayList<>();
        for (JsonElement item : Data.array("materials.json")) {
            if (item.getAsJsonObject().get("type").getAsString().equals(first)) {
                cards.add(item.getAsJsonObject().get("biName").getAsString());
            }
        }
        View home = activity.findViewById(R.id.main_container);
        for (int i = 0; i < 200 && !texts(home, R.id.short_desc_tv).containsAll(cards); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(categories, texts(activity.findViewById(R.id.home_tab_layout), View.NO_ID));
        assertTrue(texts(home, R.id.short_desc_tv).containsAll(cards));
    }

    /** The texts of the TextViews under the view, only those with the id unless it is NO_ID. */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && (id == View.NO_ID || view.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return texts;
    }
}

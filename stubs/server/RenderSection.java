package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the server render of a template (api.app.example), whose renderer is not rebuilt:
 * nothing is rendered. A posted job (post or forcePost, with the uploaded inputs' resUrl) is kept
 * by id; its result answers "running" (10) for the polls that render/render.json asks, then
 * "done" (20) with the video that file names under files/; a cancelled job answers "stopped" (30).
 */
public final class RenderSection implements Section {

    private static final Gson GSON = new Gson();

    /** One posted job. */
    private static final class Job {
        String biId;
        int polls;
        boolean cancelled;
    }

    /** render/render.json: estimateTime (ms), polls before a job is done, video under files/. */
    private static final class Settings {
        long estimateTime;
        int polls;
        String video;
    }

    private final Map<Long, Job> jobs = new HashMap<>();
    private long lastId;

    @Override
    public synchronized boolean serve(Call call) throws IOException {
        if (!"api.app.example".equals(call.host)) {
            return false;
        }
        Settings settings = GSON.fromJson(Common.read("render/render.json"), Settings.class);
        switch (call.path) {
            case "/material/server/estimateTime":
                call.json(Common.answer(0, "ok", Collections.singletonMap("estimateTime", settings.estimateTime)));
                return true;
            case "/material/server/post":
            case "/material/server/forcePost":
                if (call.param("resUrl", "").isEmpty() || call.param("biId", "").isEmpty()) {
                    call.json(Common.answer(1, "resUrl and biId are needed", null));
                    return true;
                }
                Job job = new Job();
                job.biId = call.param("biId", "");
                jobs.put(++lastId, job);
                System.out.println("render: job " + lastId + " for " + job.biId + " from " + call.param("resUrl", ""));
                call.json(Common.answer(0, "ok", Collections.singletonMap("id", lastId)));
                return true;
            case "/material/server/result":
                result(call, settings);
                return true;
            case "/material/server/needPush":
                JsonObject body = GSON.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class);
                Job pushed = body == null || !body.has("id") ? null : jobs.get(body.get("id").getAsLong());
                if (pushed != null) {
                    System.out.println("render: job " + body.get("id") + " asks for a push when done (no push is sent)");
                }
                call.json(Common.answer(pushed == null ? 1 : 0, pushed == null ? "no such job" : "ok", null));
                return true;
            case "/material/server/cancel":
                Job cancelled = jobs.get(Long.parseLong(call.param("id", "0")));
                if (cancelled != null) {
                    cancelled.cancelled = true;
                }
                call.json(Common.answer(cancelled == null ? 1 : 0, cancelled == null ? "no such job" : "ok", null));
                return true;
            default:
                return false;
        }
    }

    private void result(Call call, Settings settings) {
        Job job = jobs.get(Long.parseLong(call.param("id", "0")));
        if (job == null) {
            call.json(Common.answer(1, "no such job", null));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (job.cancelled) {
            data.put("status", 30);
        } else if (job.polls++ < settings.polls) {
            data.put("status", 10);
        } else {
            data.put("status", 20);
            data.put("resUrl", Common.FILES + settings.video);
        }
        call.json(Common.answer(0, "ok", data));
    }
}

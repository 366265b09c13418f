package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The push templates (https://push-api.push.example): GET /push/api/getAppTemplatesInfoForCDN
 * lists the templates of the appId asked, one file push/&lt;appId&gt;/&lt;templateId&gt;.json of the
 * data folder each, with its content and its url; GET /push/template/&lt;appId&gt;/&lt;templateId&gt;
 * (that url) answers the template alone.
 */
public final class PushSection implements Section {

    private static final String HOST = "push-api.push.example";
    private static final String TEMPLATE = "/push/template/";

    @Override
    public boolean serve(Call call) throws IOException {
        if (!HOST.equals(call.host)) {
            return false;
        }
        if ("/push/api/getAppTemplatesInfoForCDN".equals(call.path)) {
            String appId = call.param("appId", "");
            File[] files = appId.contains("/") || appId.contains("..") ? null
                    : Data.file("push/" + appId).listFiles((dir, name) -> name.endsWith(".json"));
            List<Map<String, String>> templates = new ArrayList<>();
            for (File file : files == null ? new File[0] : files) {
                String id = file.getName().substring(0, file.getName().length() - ".json".length());
                Map<String, String> template = new LinkedHashMap<>();
                template.put("templateId", id);
                template.put("content", Common.read(file).trim());
                template.put("url", "https://" + HOST + TEMPLATE + appId + "/" + id);
                templates.add(template);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", 0);
            answer.put("msg", "ok");
            answer.put("data", Collections.singletonMap("templates", templates));
            call.json(answer);
            return true;
        }
        String[] names = call.path.startsWith(TEMPLATE) ? call.path.substring(TEMPLATE.length()).split("/") : new String[0];
        File file = names.length == 2 && !names[0].equals("..") ? Common.named("push/" + names[0], names[1]) : null;
        if (file == null) {
            return false;
        }
        call.reply = Common.read(file).trim().getBytes(StandardCharsets.UTF_8);
        return true;
    }
}

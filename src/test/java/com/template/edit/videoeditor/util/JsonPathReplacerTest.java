/*
 * Applies rule lists to Gson configs through JsonPathReplacer.replaceParams. Each rule names a
 * dotted key with optional array indexes, a placeholder, and a character range of the typed text.
 * The cases check writing at a path, cutting by range, placeholder reuse across calls, and an
 * empty rule list.
 */
package com.template.edit.videoeditor.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the text a user types reaches the template's config (InputStringHandler's keys).
 */
@RunWith(RobolectricTestRunner.class)
public class JsonPathReplacerTest {

    /**
     * Parses JSON array text into the rule list that replaceParams takes.
     */
    private static JsonArray rules(String json) {
        return new JsonParser().parse(json).getAsJsonArray();
    }

    @Test
    public void textIsWrittenAtTheDottedPathAndCutByTheRuleRange() {
        JsonElement config = new JsonParser().parse("{\"a\":{\"b\":[{\"c\":\"x\"},{\"c\":\"y\"}]},\"t\":\"old\"}");
        JsonArray list = rules("[{\"key\":\"a.b[1].c\",\"replace_value\":\"\",\"start_index\":0,\"end_index\":0},"
                + "{\"key\":\"t\",\"replace_value\":\"\",\"start_index\":1,\"end_index\":4}]");

        // With start_index 0 and end_index 0 the whole text is written; 1 to 4 writes
        // "abcdef".substring(1, 4), which is "bcd".
        JsonElement result = JsonPathReplacer.replaceParams("abcdef", config, list);

        // Only b[1] is touched, so b[0] keeps x.
        assertEquals("x", result.getAsJsonObject().getAsJsonObject("a").getAsJsonArray("b").get(0).getAsJsonObject().get("c").getAsString());
        assertEquals("abcdef", result.getAsJsonObject().getAsJsonObject("a").getAsJsonArray("b").get(1).getAsJsonObject().get("c").getAsString());
        assertEquals("bcd", result.getAsJsonObject().get("t").getAsString());
    }

    @Test
    public void placeholderIsReplacedFromTheFirstSeenText() {
        JsonElement config = new JsonParser().parse("{\"p\":{\"t\":\"Hi NAME\"}}");
        JsonArray list = rules("[{\"key\":\"p.t\",\"replace_value\":\"NAME\",\"start_index\":0,\"end_index\":0}]");

        JsonPathReplacer.replaceParams("Ann", config, list);
        JsonPathReplacer.replaceParams("Bob", config, list);

        // After "Ann" the field holds "Hi Ann", with no NAME left. "Hi Bob" therefore shows that
        // the second call replaced within the text first seen, not the current one, and that
        // config is changed in place.
        assertEquals("Hi Bob", config.getAsJsonObject().getAsJsonObject("p").get("t").getAsString());
    }

    @Test
    public void topLevelPlaceholderIsReplacedFromTheFirstSeenText() {
        JsonElement config = new JsonParser().parse("{\"t\":\"Hi NAME\"}");
        JsonArray list = rules("[{\"key\":\"t\",\"replace_value\":\"NAME\",\"start_index\":0,\"end_index\":0}]");

        JsonPathReplacer.replaceParams("Ann", config, list);
        JsonPathReplacer.replaceParams("Bob", config, list);

        assertEquals("Hi Bob", config.getAsJsonObject().get("t").getAsString());
    }

    @Test
    public void emptyRuleListLeavesTheConfig() {
        JsonElement config = new JsonParser().parse("{\"t\":\"keep\"}");
        JsonPathReplacer.replaceParams("new", config, new JsonArray());
        assertEquals("keep", config.getAsJsonObject().get("t").getAsString());
    }
}

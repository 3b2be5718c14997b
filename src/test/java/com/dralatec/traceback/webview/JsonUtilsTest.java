/*
 * Pins the behaviour of the JsonUtils helpers on small JSON inputs: deep copying, in-place
 * merging, list and map conversion, removal of empty strings, and stripping of the
 * BroadcastActions.MARKER_KEY entry when copying or merging. Several assertions check identity as
 * well as content, because callers rely on knowing which helpers mutate and return their argument
 * and which build a new object.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void helpersCopyMergeAndConvert() throws Exception {
        JSONObject event = new JSONObject("{\"name\":\"view\",\"tags\":[\"a\",\"b\"],\"inner\":{\"x\":1}}");
        JSONObject copy = JsonUtils.deepCopy(event);
        // Changing the copy's nested object leaves the original at 1, so deepCopy copies nested
        // objects instead of sharing them.
        copy.getJSONObject("inner").put("x", 2);
        assertEquals(1, event.getJSONObject("inner").getInt("x"));

        // merge writes into its first argument and returns it. Keys from the second argument win,
        // so "name" becomes "click" and "n" is added.
        JSONObject merged = JsonUtils.merge(event, new JSONObject("{\"name\":\"click\",\"n\":3}"));
        assertSame(event, merged);
        assertEquals("click", event.getString("name"));
        assertEquals(3, event.getInt("n"));

        assertEquals(List.of("a", "b"), JsonUtils.getStringList(event, "tags", null));
        // Numbers are turned into strings, so {"b":2} maps to "2".
        Map<String, String> map = JsonUtils.toStringMap(new JSONObject("{\"a\":\"1\",\"b\":2}"));
        assertEquals(Map.of("a", "1", "b", "2"), map);

        JSONObject nested = new JSONObject("{\"s\":\"short\",\"e\":\"\",\"o\":{\"t\":\"ok\",\"e\":\"\"},\"a\":[\"x\"]}");
        // No string here is longer than 10, so this shows only that the empty strings under "e"
        // are removed at the top level and inside "o", and that arrays are kept.
        JsonUtils.truncateStrings(nested, 10);
        assertEquals("{\"s\":\"short\",\"o\":{\"t\":\"ok\"},\"a\":[\"x\"]}", nested.toString());
    }

    @Test
    public void markerIsRemovedOnlyOnRequest() throws Exception {
        JSONObject marked = new JSONObject().put(BroadcastActions.MARKER_KEY, true).put("id", 1);
        assertTrue(JsonUtils.copyJson(marked, false).has(BroadcastActions.MARKER_KEY));
        // With true, the copy lacks the marker while the source keeps it. With false, the marker
        // is copied too, and a null source gives an empty object.
        JSONObject copy = JsonUtils.copyJson(marked, true);
        assertFalse(copy.has(BroadcastActions.MARKER_KEY));
        assertEquals(1, copy.getInt("id"));
        assertTrue(marked.has(BroadcastActions.MARKER_KEY));
        assertEquals("{}", JsonUtils.copyJson(null, true).toString());

        JSONObject main = new JSONObject().put("id", 2);
        // mergeInto copies marked's keys over main, so id 2 becomes 1, but it leaves the marker
        // out when told to.
        JsonUtils.mergeInto(main, marked, true);
        assertFalse(main.has(BroadcastActions.MARKER_KEY));
        assertEquals(1, main.getInt("id"));
    }

    @Test
    public void getStringListFallsBackToTheDefault() throws Exception {
        List<String> fallback = List.of("default");
        JSONObject event = new JSONObject("{\"tags\":\"not a list\"}");
        // A missing key and a non-array value both return the very same fallback instance, while
        // an empty array yields a new empty list instead of the fallback.
        assertSame(fallback, JsonUtils.getStringList(event, "missing", fallback));
        assertSame(fallback, JsonUtils.getStringList(event, "tags", fallback));
        assertNotSame(fallback, JsonUtils.getStringList(new JSONObject("{\"tags\":[]}"), "tags", fallback));
    }
}

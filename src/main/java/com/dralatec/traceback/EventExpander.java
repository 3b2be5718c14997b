/*
 * Lets callers add extra fields to each event before it is sent.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

public interface EventExpander {
    /**
     * Returns the data to merge into the event, or null for none.
     */
    JSONObject getDataToExpand(JSONObject eventData);
}

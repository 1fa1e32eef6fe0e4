// Stand-in for an analytics SDK's event recorder (not served, com.stats.agent.EventAgent), which
// AdLauncher's offer-wall opening logs to. Plain stand-in; records each event (id, label) in EventAgent.events.
package com.stats.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventAgent {

    public static final List<String[]> events = new ArrayList<String[]>();

    public static void onEvent(Context context, String eventId, String label) {
        events.add(new String[]{eventId, label});
    }
}

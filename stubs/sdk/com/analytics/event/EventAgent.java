// Stand-in for an analytics SDK's event recorder (not served, com.analytics.event.EventAgent), which
// SignInActivity's ad tap logs to. Plain stand-in; records each event (id, label) in EventAgent.events.
package com.analytics.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventAgent {

    public static final List<String[]> events = new ArrayList<String[]>();

    public static void onEvent(Context context, String eventId, String label) {
        events.add(new String[]{eventId, label});
    }
}

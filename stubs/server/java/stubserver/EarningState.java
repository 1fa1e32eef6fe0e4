// Part of the backend stand-in (see StubServer): the daily-earning area's state (EarningApi):
// the sign-ins, the newcomer rewards paid and the shares. Starts over when the server is reset.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EarningState {
    /** uid -> day ("yyyy-MM-dd") -> whether that day's sign-in paid the prize. */
    public final Map<String, Map<String, Boolean>> checkins = new HashMap<>();
    /** day -> the uids in the order they signed in that day (the rank). */
    public final Map<String, List<String>> signOrder = new HashMap<>();
    /** The uids whose newcomer reward was paid. */
    public final Set<String> newcomerPaid = new HashSet<>();
    /** The shares, each {uid, tid, day}. */
    public final List<String[]> shares = new ArrayList<>();
}

// Stand-in for JPush's shaded Gson (not served): the type adapter factory (internal.a.w.a).
// Plain stand-in.
package com.google.gson.jpush;

public interface am {

    // the adapter for the given type, or null if this factory does not handle it
    al a(Class<?> type);
}

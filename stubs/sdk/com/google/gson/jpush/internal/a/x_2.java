// Stand-in for JPush's shaded Gson (not served): the factory w.a, which makes a w for java.sql.Time.
// Plain stand-in.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.am;

final class x_2 implements am {

    @Override
    public al a(Class<?> type) {
        return type == java.sql.Time.class ? new w() : null;
    }
}

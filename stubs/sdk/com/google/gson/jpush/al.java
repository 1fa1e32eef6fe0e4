// Stand-in for JPush's shaded Gson (not served): the type adapter base class that
// internal.a.ak / internal.a.w extend. Plain stand-in; reading/writing goes through b.a / b.d.
package com.google.gson.jpush;

import java.io.IOException;

public abstract class al {

    // read one value
    public abstract Object a(com.google.gson.jpush.b.a reader);

    // write one value
    public abstract void a(com.google.gson.jpush.b.d writer, Object value) throws IOException;
}

// Stand-in for JPush's shaded Gson (not served): the I/O error thrown by the adapters
// (internal.a.ak) and by b.a when the served reader fails. Plain stand-in on the served Gson's JsonParseException.
package com.google.gson.jpush;

public class x_2 extends com.google.gson.JsonParseException {

    public x_2(Throwable cause) {
        super(cause);
    }
}

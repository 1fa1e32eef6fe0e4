// Stand-in for JPush's shaded Gson (not served): the syntax error thrown when a value
// can't be parsed (internal.a.w). Plain stand-in on the served Gson's JsonParseException.
package com.google.gson.jpush;

public class af extends com.google.gson.JsonParseException {

    public af(Throwable cause) {
        super(cause);
    }
}

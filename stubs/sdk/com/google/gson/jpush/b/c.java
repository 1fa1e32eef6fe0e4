// Stand-in for JPush's shaded Gson (not served): the token kinds b.a.f() answers,
// in the order of the served Gson's com.google.gson.stream.JsonToken (i is NULL). Plain stand-in.
package com.google.gson.jpush.b;

public enum c {
    a, // BEGIN_ARRAY
    b, // END_ARRAY
    c, // BEGIN_OBJECT
    d, // END_OBJECT
    e, // NAME
    f, // STRING
    g, // NUMBER
    h, // BOOLEAN
    i, // NULL
    j; // END_DOCUMENT

    static c of(com.google.gson.stream.JsonToken token) {
        return values()[token.ordinal()];
    }
}

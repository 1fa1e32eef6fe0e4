// Stand-in for JPush's shaded Gson (not served): the JSON writer the adapters write to.
// Plain stand-in that hands writing on to the served Gson's JsonWriter.
package com.google.gson.jpush.b;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class d {

    private final JsonWriter writer;

    public d(JsonWriter writer) {
        this.writer = writer;
    }

    // a string value, or null
    public d b(String value) throws IOException {
        writer.value(value);
        return this;
    }
}

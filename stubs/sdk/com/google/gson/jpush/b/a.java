// Stand-in for JPush's shaded Gson (not served): the JSON reader the adapters read from.
// Plain stand-in that hands reading on to the served Gson's JsonReader.
package com.google.gson.jpush.b;

import com.google.gson.jpush.x_2;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class a {

    private final JsonReader reader;

    public a(JsonReader reader) {
        this.reader = reader;
    }

    // peek
    public c f() {
        try {
            return c.of(reader.peek());
        } catch (IOException e) {
            throw new x_2(e);
        }
    }

    // nextString
    public String h() {
        try {
            return reader.nextString();
        } catch (IOException e) {
            throw new x_2(e);
        }
    }

    // nextNull
    public void j() {
        try {
            reader.nextNull();
        } catch (IOException e) {
            throw new x_2(e);
        }
    }
}

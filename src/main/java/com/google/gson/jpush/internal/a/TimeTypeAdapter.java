/*
 * Converts java.sql.Time to and from JSON strings with one SimpleDateFormat per adapter, whose
 * pattern is the string z built in the static initializer. FACTORY hands Gson a new adapter only
 * when the requested raw type is exactly Time, and returns null for anything else so other
 * factories can answer. read and write go through synchronized helpers, because all calls on one
 * adapter share its DateFormat and DateFormat keeps mutable state. A JSON null becomes a null
 * Time, and a null Time is written as JSON null.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeTypeAdapter extends TypeAdapter<Time>
{
    private static final String z;
    public static final TypeAdapterFactory FACTORY;
    /**
     * Built per instance from z, which the static initializer has always set before any instance
     * can exist.
     */
    private final DateFormat format = new SimpleDateFormat(TimeTypeAdapter.z);
    
    static {
        // decode the obfuscated constant in place
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                char[] buffer = chars;
                while (true) {
                    // Each char is XORed with a key chosen by its position modulo 5, so the five
                    // keys repeat in a cycle; for example, position 7 gives 7 % 5 = 2 and uses the
                    // third key.
                    char encoded = buffer[index];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 106;
                            break;
                        case 1:
                            key = 69;
                            break;
                        case 2:
                            key = 74;
                            break;
                        case 3:
                            key = 100;
                            break;
                        default:
                            key = 9;
                            break;
                    }
                    buffer[index] = (char) (key ^ encoded);
                    index = position + 1;
                    if (length != 0) {
                        break;
                    }
                    buffer = chars;
                    position = index;
                    index = length;
                }
            } while (length > index);
        }
        // Interned so that every user of z shares one String instance.
        z = new String(chars).intern();
        FACTORY = new TypeAdapterFactory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
                // The raw type is compared by identity, so a subclass of Time gets null here and
                // is left to other factories.
                return type.getRawType() == Time.class ? (TypeAdapter<T>) new TimeTypeAdapter() : null;
            }
        };
    }
    
    /**
     * Synchronized because format is shared by every call on this adapter.
     */
    private synchronized void writeTime(final JsonWriter writer, final Time time) throws IOException {
    	String formatted;
        if (time == null) {
            formatted = null;
        }
        else {
            formatted = format.format(time);
        }
        writer.value(formatted);
    }
    
    private synchronized Time readTime(final JsonReader reader) throws IOException {
        Time time;
        // The null token has to be consumed with nextNull, or the reader would stay on it and the
        // next read would fail.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            time = null;
        }
        else {
            try {
                // Only the millisecond value of the parsed Date is kept; a string that does not
                // fit the pattern raises ParseException, which is rethrown unchecked as
                // JsonSyntaxException.
                final Date parse = format.parse(reader.nextString());
                time = new Time(parse.getTime());
            }
            catch (ParseException ex) {
                throw new JsonSyntaxException(ex);
            }
        }
        return time;
    }
    
    @Override
    public final Time read(final JsonReader reader) throws IOException {
        return this.readTime(reader);
    }
    
    @Override
    public final void write(final JsonWriter writer, final Time time) throws IOException {
        this.writeTime(writer, time);
    }
}

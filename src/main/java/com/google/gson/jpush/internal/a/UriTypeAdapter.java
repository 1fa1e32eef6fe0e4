/*
 * Reads URIs from JSON strings and writes them back as ASCII strings. On reading, a JSON null and
 * a string equal to z both give a null URI, and any other string is parsed by the URI constructor.
 * On writing, a null URI becomes JSON null.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

final class UriTypeAdapter extends TypeAdapter<URI>
{
    private static final String z;
    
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
                    // Each char is XORed with a key picked by its position modulo 5; position 6,
                    // for instance, gives 6 % 5 = 1 and uses the second key.
                    char encoded = buffer[index];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 107;
                            break;
                        case 1:
                            key = 47;
                            break;
                        case 2:
                            key = 94;
                            break;
                        case 3:
                            key = 73;
                            break;
                        default:
                            key = 80;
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
        z = new String(chars).intern();
    }
    
    /**
     * Static and free of shared state, so, unlike a formatter-based adapter, it needs no
     * synchronization.
     */
    private static URI readUri(final JsonReader reader) throws IOException {
        URI uri = null;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
        }
        else {
            try {
                final String value = reader.nextString();
                // A string equal to z leaves uri null and is not parsed; every other string must
                // be valid URI syntax.
                if (!UriTypeAdapter.z.equals(value)) {
                    uri = new URI(value);
                }
            }
            catch (URISyntaxException ex) {
                // Bad syntax surfaces as Gson's unchecked JsonIOException, so callers see no
                // checked URISyntaxException.
                throw new JsonIOException(ex);
            }
        }
        return uri;
    }
    
    @Override
    public final URI read(final JsonReader reader) throws IOException {
        return readUri(reader);
    }
    
    @Override
    public final void write(final JsonWriter writer, final URI uri) throws IOException {
        String ascii;
        if (uri == null) {
            ascii = null;
        }
        else {
            // toASCIIString percent-encodes non-ASCII characters, so the written text is plain
            // ASCII even for international URIs.
            ascii = uri.toASCIIString();
        }
        writer.value(ascii);
    }
}

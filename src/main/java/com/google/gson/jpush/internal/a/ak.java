package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

final class ak extends com.google.gson.jpush.al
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
    
    private static URI b(final com.google.gson.jpush.b.a reader) {
        URI uri = null;
        if (reader.f() == com.google.gson.jpush.b.c.i) {
            reader.j();
        }
        else {
            try {
                final String value = reader.h();
                if (!ak.z.equals(value)) {
                    uri = new URI(value);
                }
            }
            catch (URISyntaxException ex) {
                throw new com.google.gson.jpush.x_2(ex);
            }
        }
        return uri;
    }
    
    @Override
    public final Object a(final com.google.gson.jpush.b.a reader) {
        return b(reader);
    }
    
    @Override
    public final void a(final com.google.gson.jpush.b.d writer, final Object o) throws IOException {
        URI uri = null;
        if (o != null) {
            uri = (URI)o;
        }
        String ascii;
        if (uri == null) {
            ascii = null;
        }
        else {
            ascii = uri.toASCIIString();
        }
        writer.b(ascii);
    }
}

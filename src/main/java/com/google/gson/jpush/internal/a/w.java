package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class w extends com.google.gson.jpush.al
{
    private static final String z;
    public static final com.google.gson.jpush.am a;
    private final DateFormat b = new SimpleDateFormat(w.z);
    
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
        z = new String(chars).intern();
        a = new x_2();
    }
    
    private synchronized void a(final com.google.gson.jpush.b.d writer, final Time time) throws IOException {
    	String formatted;
        if (time == null) {
            formatted = null;
        }
        else {
            formatted = b.format(time);
        }
        writer.b(formatted);
    }
    
    private synchronized Time b(final com.google.gson.jpush.b.a reader) {
        Object o;
        if (reader.f() == com.google.gson.jpush.b.c.i) {
            reader.j();
            o = null;
        }
        else {
            try {
                final Date parse = b.parse(reader.h());
                o = new Time(parse.getTime());
            }
            catch (ParseException ex) {
                throw new com.google.gson.jpush.af(ex);
            }
        }
        return (Time)o;
    }
    
    @Override
    public final Object a(final com.google.gson.jpush.b.a reader) {
        return this.b(reader);
    }
    
    @Override
    public final void a(final com.google.gson.jpush.b.d writer, final Object o) throws IOException {
        this.a(writer, (Time)o);
    }
}

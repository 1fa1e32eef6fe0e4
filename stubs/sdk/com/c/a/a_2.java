// Stand-in for an SDK (not served, obfuscated as com.c.a) whose a(boolean) BaseApplication
// calls at start (a debug switch). Plain stand-in; records the flag.
package com.c.a;

public class a_2 {

    public static boolean flag;

    public static void a(boolean value) {
        flag = value;
    }
}

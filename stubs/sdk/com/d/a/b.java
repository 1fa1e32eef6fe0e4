// Stand-in for an analytics SDK (not served, obfuscated as com.d.a): the analytics instance
// com.d.a.a.a(Context) returns. Plain stand-in; the app calls nothing on it.
package com.d.a;

public class b {
}

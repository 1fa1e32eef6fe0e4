// Stand-in for ShowTipsView's callback (not served, obfuscated as net.frederico.showtipsview.b):
// called when the tip's button is pressed. Plain stand-in.
package net.frederico.showtipsview;

public interface b {

    void a();
}

/*
 * Static slot for a Context. setContext must run before any getContext call, which otherwise
 * returns null.
 */
package com.zenvafen.luckygold.http.download;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void setContext(Context appContext){
        context = appContext;
    }

    public static Context getContext(){
        return context;
    }
}

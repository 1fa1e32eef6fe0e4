// Stand-in for the AdView banner SDK's start settings (not served). Plain stand-in; keeps the update mode.
package com.kyview;

import android.content.Context;

public class InitConfiguration {

    public enum UpdateMode {
        EVERYTIME
    }

    public final UpdateMode updateMode;

    InitConfiguration(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }

    public static class Builder {

        private UpdateMode updateMode;

        public Builder(Context context) {
        }

        public Builder setUpdateMode(UpdateMode updateMode) {
            this.updateMode = updateMode;
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(updateMode);
        }
    }
}

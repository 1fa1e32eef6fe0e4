package com.zenvafen.luckygold.util;

import com.zenvafen.luckygold.model.ImageScanResult;

public interface ImageScanCallbacks {
    public interface Listener {
        public void onResult(ImageScanResult data);
    }
}

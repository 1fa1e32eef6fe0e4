package com.zenvafen.luckygold;

import com.zenvafen.luckygold.database.DownloadModel;

interface IDownloadAidlInterface {
    void startDownload(in DownloadModel model);
    void stopDownload(int downloadId);
}

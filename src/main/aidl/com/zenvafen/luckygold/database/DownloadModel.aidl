package com.zenvafen.luckygold.database;

parcelable DownloadModel;

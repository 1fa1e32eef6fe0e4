/*
 * Checks the download store inside a Robolectric application. A model saved once is found by its
 * package name. Saving it again after a change updates the same record, and an unknown package
 * gives null.
 */
package com.zenvafen.luckygold.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDbServiceTest {

    @Test
    public void savesUpdatesAndFindsByPackage() {
        DownloadDbService db = DownloadDbService.getInstance(RuntimeEnvironment.getApplication());
        DownloadModel model = new DownloadModel();
        model.setTid("7");
        model.setPackagename("com.example.game");
        model.setUrl("http://127.0.0.1/download/game.apk");
        db.saveOrUpdate(model);

        DownloadModel saved = db.queryByPackageName("com.example.game");
        assertEquals("7", saved.getTid());
        // The queried model carries the store's id, so saving it again updates instead of
        // inserting. The id comparison below shows the query still returns that same record.
        saved.setDownload_status(2);
        db.saveOrUpdate(saved);

        assertEquals(2, db.queryByPackageName("com.example.game").getDownload_status());
        assertEquals(saved.getId(), db.queryByPackageName("com.example.game").getId());
        assertNull(db.queryByPackageName("com.example.other"));
    }
}

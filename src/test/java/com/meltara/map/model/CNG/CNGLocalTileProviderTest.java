/*
 * Checks that the CNG tile provider builds each tile URL from the tile URL registered for its map
 * type and answers only when the tile is already in the on-disk cache. It also checks that reading
 * a tile image gives no bitmap and stops after the first failed read. The last constructor
 * argument selects the map type: with type 2 and the satellite URL null there is no URL, while
 * type 1 uses the normal URL.
 */
package com.meltara.map.model.CNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meltara.map.XLXMapRegister;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.System.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** CNG map tiles: the registered URL per map type, served from the tile cache when it holds the tile. */
@RunWith(RobolectricTestRunner.class)
public class CNGLocalTileProviderTest {
    @Test
    public void tilesComeFromTheCacheOrNotAtAll() throws Exception {
        CNGLocalTileProvider satellite = new CNGLocalTileProvider(RuntimeEnvironment.getApplication(), 256, 256, 2);
        XLXMapRegister.getInstance().cngNormalTileUrl = "https://tiles.invalid/normal?k=1";
        XLXMapRegister.getInstance().cngSatelliteTileUrl = null;
        // The normal URL is set, yet type 2 still gives no URL, so the satellite URL alone decides
        // the result for this type.
        assertNull(satellite.getTileUrl(3, 5, 10));

        // The tile address is the registered URL with x, y and z appended as query parameters, so
        // tile (3, 5, 10) adds "&x=3&y=5&z=10".
        String url = "https://tiles.invalid/normal?k=1&x=3&y=5&z=10";
        // The cache file is named by the MD5 of that full tile URL under
        // dataPath/MapChache/CNGMap, and an empty file is enough for the provider to answer with
        // its file URL.
        File cached = new File(ZJFileManager.dataPath + "/MapChache/CNGMap", MD5.md5String(url));
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        CNGLocalTileProvider normal = new CNGLocalTileProvider(RuntimeEnvironment.getApplication(), 256, 256, 1);
        assertEquals(new java.net.URL("file://" + cached.getPath()), normal.getTileUrl(3, 5, 10));
    }

    @Test
    public void aDownloadCutOffMidwayGivesNoTileAndIsNotReadAgain() {
        CNGLocalTileProvider provider = new CNGLocalTileProvider(RuntimeEnvironment.getApplication(), 256, 256, 1);
        int[] reads = {0};
        assertNull(provider.readImageBitmap(new java.io.InputStream() {
            @Override
            public int read() throws java.io.IOException {
                // a reset connection fails every read; ends after 100 so a retry loop can't hang the run
                if (++reads[0] > 100) {
                    return -1;
                }
                throw new java.io.IOException("connection reset");
            }
        }));
        // One read means the first IOException ends the read, with no retry; the 100-read cut-off
        // only keeps a retrying reader from hanging the test.
        assertEquals(1, reads[0]);
    }
}

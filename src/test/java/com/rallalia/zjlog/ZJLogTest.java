/*
 * Checks that a ZJLogConfig set up with the application writes ZJLog lines through a file appender
 * under the app's files dir, in the form "LEVEL [tag] message". It also checks that clearing the
 * config's enabled flag keeps later lines out of that file.
 */
package com.rallalia.zjlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.log4j.FileAppender;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ZJLogTest {

    @Test
    public void aConfigWritesToItsAppFileUnlessDisabled() throws Exception {
        ZJLogConfig config = new ZJLogConfig();
        config.getLogger(RuntimeEnvironment.getApplication());
        ZJLog.logError(config, "ZJLogTest", "first line");
        // The appender is cast to log4j's FileAppender to read the path it writes to.
        String file = ((FileAppender) config.getAppender()).getFile();
        assertTrue(file.startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
        assertTrue(new String(Files.readAllBytes(Paths.get(file))).contains("ERROR [ZJLogTest] first line"));

        config.enabled = false;
        ZJLog.logDebug(config, "ZJLogTest", "second line");
        // The whole file is read again, and the line logged while disabled is not in it.
        assertFalse(new String(Files.readAllBytes(Paths.get(file))).contains("second line"));
    }
}

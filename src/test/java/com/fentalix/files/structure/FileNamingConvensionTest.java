package com.fentalix.files.structure;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileNamingConvensionTest {

    @Test
    public void offlineFileGoesIntoTheProjectsOutboxUnderATimestampedName() {
        String path = FileNamingConvension.getFilePath(DirectoryStructure.PROJECT_DIRECTORIES.outbox,
                "DVVNL", "188", "Survey", "photo", "jpg");

        File file = new File(path);
        assertTrue(file.getParentFile().isDirectory());
        assertTrue(file.getParent().endsWith("DVVNL" + File.separator + "outbox"));
        assertTrue(file.getName(), file.getName().matches("188_Survey_photo_\\d{12}\\.jpg"));
    }
}

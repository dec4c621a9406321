package com.fentalix.aesPrinter.api;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores a bitmap as "<name>.png" in the DIR folder of external storage, the folder the printer
 * screen's image picker opens. A file that cannot be written throws, so the caller can say so.
 */
public class SaveImage {

    public void storeImage(Bitmap bitmap, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DIR");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}

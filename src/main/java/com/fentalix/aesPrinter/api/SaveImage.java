package com.fentalix.aesPrinter.api;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores a bitmap as "<name>.png" in the DIR folder of external storage, the folder the printer
 * screen's image picker opens.
 */
public class SaveImage {

    public void storeImage(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DIR");
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Checks ScalingUtilities on real PNG files in the app's cache directory: a picture larger than
 * 200x200 is fitted inside it with its aspect ratio kept, and a smaller one is decoded unchanged.
 */
package com.pelrelia.motogpmanager.app;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The way RegisterUser shrinks a picture before the upload: decodeFile, then FIT into 200x200 if still larger. */
@RunWith(RobolectricTestRunner.class)
public class ScalingUtilitiesTest {

    /**
     * Writes a blank ARGB_8888 PNG of the given size, named after that size, into the cache
     * directory. It returns the path, so decodeFile reads a real file from disk.
     */
    private static String pngFile(int width, int height) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void largePictureFitsInto200x200WithItsAspectRatio() throws Exception {
        // For 1000x500 into 200x200 with FIT, the width limits the scale: 200/1000 is 0.2, and 500
        // × 0.2 gives 100, hence 200x100.
        Bitmap decoded = ScalingUtilities.decodeFile(pngFile(1000, 500), 200, 200, ScalingUtilities.ScalingLogic.FIT);
        Bitmap scaled = ScalingUtilities.createScaledBitmap(decoded, 200, 200, ScalingUtilities.ScalingLogic.FIT);

        assertEquals(200, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
    }

    @Test
    public void smallPictureIsDecodedAsItIs() throws Exception {
        // 100x50 already fits inside 200x200, so the decoded bitmap keeps its full size and no
        // scaling step follows.
        Bitmap decoded = ScalingUtilities.decodeFile(pngFile(100, 50), 200, 200, ScalingUtilities.ScalingLogic.FIT);

        assertEquals(100, decoded.getWidth());
        assertEquals(50, decoded.getHeight());
    }
}

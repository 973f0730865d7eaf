/*
 * Starts SearchActivity through AppHost.start, so the loading task has already run, then prints
 * every visible text and renders the window into target/screen.png. If the latest dialog is still
 * showing, it gets the same treatment into target/dialog.png. The fixed 360 by 640 dp qualifier
 * and native graphics mode give the views a real size and real pixels to draw.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (see README): runs SearchActivity under Robolectric, prints the texts on the screen
 * and saves it as target/screen.png (a dialog open at the start as target/dialog.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        SearchActivity activity = AppHost.start();
        System.out.println("== " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView(), "target/screen.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            show(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
    }

    /**
     * The view must already be laid out, because its width and height size the bitmap; a zero
     * width or height makes createBitmap throw.
     */
    private static void show(View root, String png) throws Exception {
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    private static void printTexts(View view) {
        // This is a depth-first walk that prunes every branch that is not shown, so hidden panels
        // print nothing and empty texts are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

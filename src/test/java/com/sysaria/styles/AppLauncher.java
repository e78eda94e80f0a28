/*
 * Runs one launch against AppTest's server and dumps what it shows for a person to look at. Its
 * only check is that the latest row filled.
 */
package com.sysaria.styles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric with the stand-in server on 127.0.0.1, lets the home screen
 * load, draws it to target/screens/home.png and prints the toolbar title and the texts on screen.
 * Not part of the test run: mvn -B test -Dtest=AppLauncher
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTest {

    @Test
    public void launch() throws Exception {
        MainActivity activity = start();
        View screen = activity.getWindow().getDecorView();
        // A filled latest row means the home answer has arrived and been bound to the screen.
        waitFor(() -> count(list(screen, R.id.rv_home_latest)) > 0);
        // a moment for the images
        for (int i = 0; i < 20; i++) {
            waitFor(() -> true);
            // The real sleeps give the image loader's background threads about one second in all.
            Thread.sleep(50);
        }
        // The bitmap takes the size of the laid-out decor view, which the Config qualifiers
        // decide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("title: " + title(activity));
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree. The walk is depth first in child order, and
        // buttons print too, since they are TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

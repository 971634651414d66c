/*
 * Runs the app for a person to look at rather than to assert anything. It launches through AppRun,
 * prints the text of every view that is actually on screen, and renders the window's decor view
 * into a PNG. Native graphics mode makes the drawing produce real pixels. The text walk goes depth
 * first from the decor view, so lines follow the view tree's order.
 */
package org.weldatro.email.lookup_search_app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (not a test): Robolectric, the app's host, starts App and the launcher
 * activity with the stub server up, prints the visible page's text and saves its screenshot as
 * target/screenshot.png. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppRun {

    @Test
    public void start() throws Exception {
        launch();
        System.out.println("=== The app's visible page ===\n" + visibleText());
        View screen = activity.getWindow().getDecorView();
        // The size is taken from the decor view after setup has laid it out; a view that has never
        // been measured would be 0 by 0, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the project root,
        // where target already exists.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /** The text that shows on the screen, a line a view. */
    private String visibleText() {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        // Views that are not shown, or that have no visible rectangle (such as pager pages
        // scrolled off screen), are pruned together with their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are skipped, so they add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

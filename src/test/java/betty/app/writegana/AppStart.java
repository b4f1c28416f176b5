package betty.app.writegana;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs MainActivity in its host, Robolectric, writes its window to target/screen.png
 * and prints the title. Not a test: run it as mvn -B test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View aRoot = aActivity.getWindow().getDecorView();
        Bitmap aScreen = Bitmap.createBitmap(aRoot.getWidth(), aRoot.getHeight(),
                                             Bitmap.Config.ARGB_8888);
        aRoot.draw(new android.graphics.Canvas(aScreen));
        try (FileOutputStream os = new FileOutputStream(new File("target/screen.png"))) {
            aScreen.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("title: "
                + ((TextView)aActivity.findViewById(R.id.textView_title)).getText());
    }
}

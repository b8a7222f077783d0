/*
 * The app's start, not app code: runs the backend stand-in on port 80 and the app under
 * Robolectric from its launcher to the home screen with the first content update done, then
 * prints the home screen's texts and saves a picture of it to target/home.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elvato.newbabylon.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The seeded URLs name no port, so HTTP's default 80 is used; binding it may need extra
        // rights.
        BackendServer backend = BackendServer.start(80);
        try {
            MainActivity home = AppHost.launch();
            AppHost.settle(2000);
            View screen = home.getWindow().getDecorView();
            List<String> texts = new ArrayList<String>();
            AppHost.collectTexts(screen, texts);
            System.out.println("Home screen: " + home.getClass().getSimpleName());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            // GraphicsMode NATIVE makes this drawing produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            OutputStream out = new FileOutputStream("target/home.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Saved target/home.png");
        } finally {
            backend.stop();
        }
    }
}


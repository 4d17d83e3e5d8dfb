package vn.elrotor.atradingsystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.elrotor.atradingsystem.activities.main.SplashActivity;

/**
 * Starts the app under Robolectric from its launcher activity against the stand-in servers and
 * does the host's part only: it follows the activities the app starts for 30 s, prints each one
 * it reaches with its visible texts, and saves a PNG of its screen in target/screens where native
 * graphics is available. Run: mvn -B test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() {
        AppHost host = new AppHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Activity[] shown = {null};
        int[] count = {0};
        host.runUntil(() -> {
            Activity top = host.top();
            if (top != null && top != shown[0]) {
                shown[0] = top;
                host.run(1500);
                report(top, ++count[0]);
            }
            return false;
        }, 30000);
    }

    private static void report(Activity activity, int n) {
        View screen = activity.getWindow().getDecorView();
        System.out.println("=== " + n + ". " + activity.getClass().getName());
        System.out.print(AppHost.texts(screen));
        try {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screen saved to " + png + ")");
        } catch (Throwable e) {
            System.out.println("(no screen image: " + e + ")");
        }
    }
}

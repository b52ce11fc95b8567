package com.epson.epsonindonesia;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: MainActivity as the launcher opens it. It also saves what the screen shows as
 * target/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends ServerTest {
    @Test
    public void startsWithHomeMenuAndDrawer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = activity.findViewById(R.id.listview);
        ListView drawer = activity.findViewById(R.id.left_drawer);

        // the home list has the slider as its header, the drawer the social links as its footer
        assertEquals(8, home.getAdapter().getCount() - home.getHeaderViewsCount());
        assertEquals(9, drawer.getAdapter().getCount() - drawer.getFooterViewsCount());
        View row0 = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("Selamat Datang", ((TextView) row0.findViewById(R.id.title)).getText().toString());

        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

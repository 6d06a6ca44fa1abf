/*
 * Drives one full launch of MainActivity and records what it shows. The side menu is opened and
 * closed again, the first content list is awaited and its Pdd titles are printed, then the
 * window's decor view is drawn into a bitmap and saved as a PNG.
 */
package com.dalrinia.pdd;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrinia.pdd.entity.Pdd;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, under Robolectric, against the server stand-in: prints the
 * first section's title and rules and draws the screen to target/screen.png. Not a test; see
 * README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws IOException {
		System.out.println("Server: " + BuildConfig.SERVER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.slideOpen(null);
		// showContent runs only once the menu reports showing, so it closes a fully opened menu.
		waitUntil(() -> activity.menu.isMenuShowing());
		activity.menu.showContent();
		ListView list = (ListView) activity.findViewById(R.id.listcontent);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		System.out.println(activity.mainContent.getTitle());
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println("  " + ((Pdd) adapter.getItem(i)).getTitle());
		}
		View screen = activity.getWindow().getDecorView();
		// Robolectric's native graphics mode is what makes draw fill this bitmap with real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality of 100 is ignored; the target directory must already
			// exist.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to target/screen.png");
	}
}

package store;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the older store as Android would (its application ClientApp, then its MainActivity)
 * against the commerce server's stand-in, prints what the screen shows (the home banners and the
 * drawer's items) and writes a picture of it to target/store-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreStartTest extends StoreTestBase {

    @Test
    public void startShowsTheHomeBannersAndTheDrawer() throws Exception {
        // A returning user: the tutorial of the first start was seen.
        MainActivity activity = startStore();
        View root = activity.getWindow().getDecorView();
        // The banners arrive later. Wait until the pager holds at least two before reading the
        // screen.
        StoreTestSupport.idleUntil(() -> {
            ViewPager banners = activity.findViewById(R.id.viewPager);
            return banners != null && banners.getAdapter() != null && banners.getAdapter().getCount() >= 2;
        });
        List<String> screen = StoreTestSupport.visibleTexts(root);
        System.out.println("Screen texts: " + screen);

        // Measured and laid out at exactly 1080 × 1920 first, so the draw has a size to paint at.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        store.home.ScreenPicture.draw(root, new Canvas(bitmap)); // Ion loads images as they are drawn, and fades them in
        File out = new File("target/store-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());

        // The drawer is opened first, so its items count as visible.
        List<String> drawerItems = StoreTestSupport.visibleTexts(StoreTestSupport.openDrawer(activity));
        System.out.println("Drawer: " + drawerItems);
        // Other items may be listed too, and their order is not checked.
        assertTrue(drawerItems.containsAll(java.util.Arrays.asList("Home", "Shop", "Stores", "Privacy Policy", "Terms of Use")));
    }
}

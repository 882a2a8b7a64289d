package com.mivario.shoecarnivalqa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.login.MainPresenter;
import app.tabs.TabSection;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import testsupport.Pages;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the main program as Android does (the manifest's application, then the launcher
 * activity), prints what the screen shows and writes a picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainProgramStartTest {
    @Test
    public void startShowsTheConfigTabsAndLoadsTheFirstTab() throws Exception {
        // Started with the tab icons in the bar: they load off the main thread.
        MainActivity activity = Pages.started().get();
        MainPresenter presenter = activity.getController();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        List<String> tabTitles = new ArrayList<>();
        for (AHBottomNavigationItem item : presenter.tabNavigator.getBottomNavigation().getItems()) {
            tabTitles.add(item.title);
        }
        // The first tab is the one loaded at start.
        WebView first = ((TabSection) presenter.tabs.get(0)).webView;
        String loaded = shadowOf(first).getLastLoadedUrl();
        System.out.println("Screen texts: " + texts);
        System.out.println("Tab bar: " + tabTitles);
        System.out.println("First tab loaded: " + loaded);

        // The root is measured and laid out at exactly 1080 × 1920 before drawing. Without that,
        // draw would paint a view with no size.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the directory the tests run in.
        File out = new File("target/main-screen.png");
        // The stream is closed even when compress throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());

        // Titles come in config order, and the first tab's URL is the one loaded.
        assertEquals(List.of("Home", "Stores", "Shop", "Coupons", "Shoe Perks"), tabTitles);
        assertEquals("http://localhost:8080/home.html", loaded);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with its children, so only what the
        // screen shows is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

/*
 * Each method serves one role and casts target to the type that role needs, so calling a method of
 * another role fails with ClassCastException. Browser roles pass page events along: a page start
 * shows the progress bar and reports loading to the browser's listener, progress above 60 hides
 * the bar, and a finished page reports the loaded URL. The dialog role turns those URLs into
 * dispatcher events. The font helpers pick the closest entry for a style, build a Typeface through
 * a temporary file or the support library, and key families by the typeface's native handle in a
 * concurrent map.
 */
package app.browser;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.appcompat.app.WindowDecorActionBarInternals;
import androidx.appcompat.view.menu.BaseMenuPresenter;
import androidx.appcompat.view.menu.BaseMenuPresenterInternals;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ActionMenuViewInternals;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.biometric.BiometricInternals;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayoutInternals;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.config.ConfigTask;
import app.core.EventDispatcher;
import app.core.StateHolder;
import app.core.UpdateObserver;

import behavior.ClickBehavior;

import browser.BrowserListener;

import codec.SourceReader;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;

import events.Event;

import fontselect.FontEntryReader;

import loaders.SourceLoader;

import menu.CascadingPopup;
import menu.HoverTask;
import menu.MenuInfo;

import runtime.Checks;

import tasks.TaskFactory;

import viewcompat.ContentInfoSource;

import webstate.PageStateListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

// Shared implementation behind several small callbacks; {@code kind} selects the role and the type of {@code target}.
public class MultiRoleDelegate implements BrowserListener, TaskFactory, PageStateListener, ViewPropertyAnimatorUpdateListener, MenuItemHoverListener, MenuPresenter.Callback, MenuBuilder.Callback, OnApplyWindowInsetsListener, ContentInfoSource, AccessibilityViewCommand, ClickBehavior {
    /**
     * Set once by a constructor; only toString (21) and onAction (0) test it, and every other
     * method relies on the type of target alone.
     */
    public final int kind;
    /**
     * The one-argument constructor fills it: 18 gives a ConcurrentHashMap, 22 an insets builder,
     * 24 a node provider, and any other kind an ArrayDeque.
     */
    public Object target;

    public MultiRoleDelegate(int kind) {
        this.kind = kind;
        // Kind 18 gets the map that createFromFamily writes to.
        if (kind != 18) {
            if (kind != 22) {
                if (kind != 24) {
                    target = new ArrayDeque<>();
                    return;
                }
                // The library's provider picks the platform wrapper for API 26 and up or older versions.
                target = new AccessibilityNodeProviderCompat().getProvider();
                return;
            }
            // The library's builder picks its own for API 30, API 29 and older versions.
            target = new WindowInsetsCompat.Builder();
            return;
        }
        target = new ConcurrentHashMap<>();
    }

    // Scores each entry by weight distance and italic mismatch; the lowest score wins.
    public static Object findClosest(Object[] entries, int style, FontEntryReader reader) {
        // Bit 1 of style asks for bold (700, else 400) and bit 2 for italic. For style 3, a
        // regular upright entry scores |400-700|*2+1 = 601, and a bold italic one scores 0.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object entry : entries) {
            // reader kind 0 reads FontInfo and any other reads FontFileResourceEntry, so every
            // entry must be of the type the reader expects.
            int readerKind = reader.kind;
            int weight;
            switch (readerKind) {
                case 0:
                    weight = ((FontInfo) entry).getWeight();
                    break;
                default:
                    weight = ((FontFileResourceEntry) entry).getWeight();
                    break;
            }
            // Doubling makes any weight difference of 1 or more (2 or more after doubling) count
            // for more than an italic mismatch, which adds only 1.
            int score = Math.abs(weight - targetWeight) * 2;
            boolean entryItalic;
            switch (readerKind) {
                case 0:
                    entryItalic = ((FontInfo) entry).isItalic();
                    break;
                default:
                    entryItalic = ((FontFileResourceEntry) entry).isItalic();
                    break;
            }
            int total = score + (entryItalic == italic ? 0 : 1);
            // The strict comparison keeps the earlier entry on a tie; an empty array returns null.
            if (best == null || bestScore > total) {
                best = entry;
                bestScore = total;
            }
        }
        return best;
    }

    public Typeface createFromFamily(Context context, FontFamilyFilesResourceEntry family, Resources resources, int style) {
        // Reader kind 1 matches the family's FontFileResourceEntry elements.
        FontEntryReader reader = new FontEntryReader(1);
        FontFileResourceEntry entry = (FontFileResourceEntry) findClosest(family.getEntries(), style, reader);
        if (entry == null) {
            return null;
        }
        int resourceId = entry.getResourceId();
        String fileName = entry.getFileName();
        // The library builds the typeface and caches it under the resource's key.
        Typeface typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, resourceId, fileName, style);
        long longValue;
        if (typeface != null) {
            try {
                // The private native_instance field is read by reflection to get the typeface's
                // handle; if it is missing or not accessible, the error is logged and the handle
                // is 0.
                Field declaredField = Typeface.class.getDeclaredField("native_instance");
                declaredField.setAccessible(true);
                longValue = ((Number) declaredField.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
                longValue = 0L;
            }
        } else {
            longValue = 0L;
        }
        // A handle of 0, from a null typeface or a failed read, is not stored. Otherwise the
        // family is mapped by handle, so target must be the kind 18 ConcurrentHashMap.
        if (longValue != 0L) {
            ((ConcurrentHashMap) target).put(longValue, family);
        }
        return typeface;
    }

    public Typeface createFromFonts(Context context, FontInfo[] fonts, int style) {
        int length = fonts.length;
        InputStream stream = null;
        // Returns null for an empty array before any font is chosen.
        if (length < 1) {
            return null;
        }
        FontInfo font = findClosestFont(style, fonts);
        try {
            // The stream is closed in finally on every path, including a successful build; an
            // IOException gives null.
            stream = context.getContentResolver().openInputStream(font.getUri());
            return createFromStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(stream);
        }
    }

    @Override
    public final ConfigTask createTask() {
        // target must be the TaskCompletionSource from the kind 2 constructor; the loader wraps
        // its task.
        return new SourceLoader(((TaskCompletionSource) target).getTask());
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing a submenu first closes its root menu with false, then the presenter's callback
        // is told.
        if (menu instanceof SubMenuBuilder) {
            menu.getRootMenu().close(false);
        }
        MenuPresenter.Callback callback = ((BaseMenuPresenter) target).getCallback();
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public final void onUrlLoaded(String url) {
        Checks.checkParameter(url, "url");
        // The URL is passed to the dispatcher as opened; dialogListener must already be set, or
        // the call throws.
        UpdateObserver observer = ((InternalBrowserDialog) target).dialogListener;
        if (observer == null) {
            Checks.throwUninitialized("dialogListener");
            throw null;
        }
        ((EventDispatcher) observer).onUrlOpened(url);
    }

    @Override
    public final void onUrlLoading(String url) {
        Checks.checkParameter(url, "url");
        // The same lookup as onUrlLoaded, but the URL is passed as an updated address while
        // loading is in progress.
        UpdateObserver observer = ((InternalBrowserDialog) target).dialogListener;
        if (observer == null) {
            Checks.throwUninitialized("dialogListener");
            throw null;
        }
        ((EventDispatcher) observer).onUpdateUrl(url);
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // Only an open drawer that is not locked open (mode 2 is
        // DrawerLayout.LOCK_MODE_LOCKED_OPEN) is closed; the result tells whether anything was
        // done.
        if (((DrawerLayout) target).isDrawerOpen(view) && ((DrawerLayout) target).getDrawerLockMode(view) != 2) {
            ((DrawerLayout) target).closeDrawer(view);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        BaseMenuPresenter presenter = (BaseMenuPresenter) target;
        // The presenter's own menu is never forwarded. A submenu with a null item throws
        // NullPointerException, and without a callback the result is false.
        if (menu == BaseMenuPresenterInternals.menu(presenter)) {
            return false;
        }
        Objects.requireNonNull(((SubMenuBuilder) menu).getItem());
        MenuPresenter.Callback callback = ((BaseMenuPresenter) target).getCallback();
        return callback != null ? callback.onOpenSubMenu(menu) : false;
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        ActionMenuView.OnMenuItemClickListener listener = ActionMenuViewInternals.onMenuItemClickListener((ActionMenuView) target);
        // False when no item click listener is set, otherwise whatever that listener returns.
        return listener != null && listener.onMenuItemClick(item);
    }

    @Override
    public final String toString() {
        // Only kind 21, which wraps a ContentInfo, has its own text; other kinds use
        // Object.toString.
        switch (kind) {
            case 21:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The layout's own step: equal insets skip all work; otherwise each child behavior may
        // consume them in turn, and the layout is requested again.
        return CoordinatorLayoutInternals.setWindowInsets((CoordinatorLayout) target, insets);
    }

    @Override
    public final void onAction() {
        // Only kind 0 acts: it closes the dialog and reports the dismissal through
        // getDialogListener rather than the field.
        switch (kind) {
            case 0:
                {
                    InternalBrowserDialog dialog = (InternalBrowserDialog) target;
                    dialog.windowSized = false;
                    dialog.dismiss();
                    ((EventDispatcher) dialog.getDialogListener()).onUpdateDismissed();
                    return;
                }
            default:
                return;
        }
    }

    public MultiRoleDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public MultiRoleDelegate(Uri contentUri, ClipDescription description, Uri linkUri) {
        // Kind 25 wraps the content URI, description and link URI.
        kind = 25;
        // The library wraps a platform content info on API 25 and later and holds the values itself
        // on older versions.
        target = new InputContentInfoCompat(contentUri, description, linkUri);
    }

    public MultiRoleDelegate(ContentInfo info) {
        // Kind 21 needs a non-null ContentInfo; getClip, getFlags, getSource and getContentInfo
        // read it.
        kind = 21;
        Objects.requireNonNull(info);
        target = info;
    }

    public MultiRoleDelegate(AppCompatActivity activity, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        kind = 14;
        // A null activity or executor throws IllegalArgumentException before any state is set.
        if (activity == null) {
            throw new IllegalArgumentException("FragmentActivity must not be null.");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Executor must not be null.");
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The view model is scoped to the activity, so the executor and callback set on it below
        // are shared by anything that gets the same model from that activity.
        BiometricViewModel viewModel = new ViewModelProvider((FragmentActivity) activity).get(BiometricViewModel.class);
        target = fragmentManager;
        BiometricInternals.setClientExecutor(viewModel, executor);
        BiometricInternals.setClientCallback(viewModel, callback);
    }

    /**
     * Kind 30: a hamburger button's click behaviour, which opens the drawer on the button's side.
     */
    public MultiRoleDelegate(NavItemsSide side) {
        // The side is returned by getAction for the click behaviour.
        kind = 30;
        target = side;
    }

    @Override
    public final Object getAction() {
        // Returns target whatever the kind: the NavItemsSide for kind 30, and otherwise the object
        // that role holds.
        return target;
    }

    public MultiRoleDelegate(BiometricManager prompt) {
        kind = 13;
        target = prompt;
    }

    public MultiRoleDelegate(ByteBuffer buffer) {
        kind = 29;
        target = buffer;
        // Big-endian order is set on the caller's buffer object itself, and readUnsignedInt
        // depends on it.
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public MultiRoleDelegate(SourceReader reader) {
        kind = 17;
        target = reader;
    }

    public MultiRoleDelegate(TaskCompletionSource source) {
        kind = 2;
        target = source;
    }

    public final void onError(CharSequence errString) {
        // Only rejects a null message; no other work is done.
        Checks.checkParameter(errString, "errString");
    }

    public AccessibilityNodeInfoCompat createNodeInfo(int virtualViewId) {
        return null;
    }

    public Typeface createFromStream(Context context, InputStream stream) {
        // A null temp file means no place to copy to, so null is returned before the stream is
        // read.
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        copied: {
            Typeface typeface;
            try {
                // A failed copy returns null. A RuntimeException also returns null, while any
                // other Throwable is rethrown. On every path the temp file is deleted.
                if (!TypefaceCompatUtil.copyToFile(file, stream)) {
                    break copied;
                }
                typeface = Typeface.createFromFile(file.getPath());
            } catch (RuntimeException e) {
                file.delete();
                return null;
            } catch (Throwable e) {
                file.delete();
                throw e;
            }
            file.delete();
            return typeface;
        }
        file.delete();
        return null;
    }

    public Typeface createFromResource(Context context, Resources resources, int resourceId, String path, int style) {
        // Follows the same copy, build and delete steps as createFromStream, with the bytes taken
        // from the resource id instead of a stream.
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        copied: {
            Typeface typeface;
            try {
                if (!TypefaceCompatUtil.copyToFile(file, resources, resourceId)) {
                    break copied;
                }
                typeface = Typeface.createFromFile(file.getPath());
            } catch (RuntimeException e) {
                file.delete();
                return null;
            } catch (Throwable e) {
                file.delete();
                throw e;
            }
            file.delete();
            return typeface;
        }
        file.delete();
        return null;
    }

    public FontInfo findClosestFont(int style, FontInfo[] fonts) {
        // Uses reader kind 0 so entries are read as FontInfo; returns null only for an empty
        // array.
        return (FontInfo) findClosest(fonts, style, new FontEntryReader(0));
    }

    public AccessibilityNodeInfoCompat findFocus(int focus) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public final long readUnsignedInt() {
        // The mask keeps the 32 bits as an unsigned value, for example bytes FF FF FF FE read as
        // -2 and become 4294967294.
        return ((ByteBuffer) target).getInt() & 0xffffffffL;
    }

    public final void skip(int count) {
        // The position moves by count from where it is. Buffer.position throws
        // IllegalArgumentException if the result is negative or past the limit.
        ByteBuffer buffer = (ByteBuffer) target;
        ((Buffer) buffer).position(buffer.position() + count);
    }

    public final void onFinished() {
        // Only checks that the holder's state is non-null.
        Objects.requireNonNull(((StateHolder) target).state);
    }

    @Override
    public final void onProgressChanged(int progress, String url) {
        Checks.checkParameter(url, "url");
        // The bar hides only above 60, so 60 keeps it visible; onPageStarted shows it again for
        // the next load.
        if (progress > 60) {
            ((InternalBrowser) target).progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {
        MenuBuilder.Callback callback = ActionMenuViewInternals.menuBuilderCallback((ActionMenuView) target);
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    @Override
    public final void onReceivedSslError(SslError error, SslErrorHandler handler) {
        Checks.checkParameter(error, "error");
        Checks.checkParameter(handler, "handler");
    }

    @Override
    public final void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
        Handler handler = ((CascadingPopup) target).handler;
        MenuInfo none = null;
        // A null token clears every pending hover task, not just this menu's.
        handler.removeCallbacksAndMessages(null);
        int size = ((CascadingPopup) target).showingMenus.size();
        int i = 0;
        // Finds the menu's index among the showing menus, with -1 when it is not showing. With [A,
        // B] showing, hovering in A gives next = B, and hovering in B gives next = null.
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            }
            if (menu == ((MenuInfo) ((CascadingPopup) target).showingMenus.get(i)).menu) {
                break;
            }
            i++;
        }
        // A menu that is not showing schedules nothing.
        if (i == -1) {
            return;
        }
        i++;
        MenuInfo next = i < ((CascadingPopup) target).showingMenus.size() ? (MenuInfo) ((CascadingPopup) target).showingMenus.get(i) : none;
        HoverTask task = new HoverTask(this, next, item, menu, 0);
        // Handles the hover 200 ms later, keyed by the menu so it can be cancelled.
        long uptime = SystemClock.uptimeMillis() + 200L;
        ((CascadingPopup) target).handler.postAtTime(task, menu, uptime);
    }

    @Override
    public final void onPageStarted(String url) {
        Checks.checkParameter(url, "url");
        ((InternalBrowser) target).progressBar.setVisibility(View.VISIBLE);
        BrowserListener listener = ((InternalBrowser) target).getListener$framework_release();
        if (listener != null) {
            listener.onUrlLoading(url);
        }
    }

    @Override
    public final int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public final void onItemHoverExit(MenuBuilder menu, MenuItem item) {
        ((CascadingPopup) target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public final ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    public void onStarted(int value) {}

    public void onStopped(int value) {}

    @Override
    public final int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public final void onReceivedHttpError(WebResourceResponse errorResponse) {
        Checks.checkParameter(errorResponse, "errorResponse");
    }

    @Override
    public final void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
        Checks.checkParameter(handler, "handler");
    }

    @Override
    public final void onPageFinished(String url) {
        Checks.checkParameter(url, "url");
        // Without a listener the finished URL is dropped.
        BrowserListener listener = ((InternalBrowser) target).getListener$framework_release();
        if (listener != null) {
            listener.onUrlLoaded(url);
        }
    }

    @Override
    public final void onAnimationUpdate(View view) {
        ((View) WindowDecorActionBarInternals.containerView((WindowDecorActionBar) target).getParent()).invalidate();
    }

    public final void onEvent(Event event) {}
}

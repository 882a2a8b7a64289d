package app.browser;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.d1_2;
import androidx.appcompat.widget.m2_2;
import androidx.appcompat.widget.x3_2;
import androidx.biometric.y_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import accessibility.NodeInfo;
import accessibility.NodeProvider26;
import accessibility.NodeProviderBase;
import accessibility.ViewCommand;

import anim.AnimatedItem;

import app.config.ConfigTask;
import app.core.EventDispatcher;
import app.core.StateHolder;
import app.core.UpdateObserver;

import auth.AuthCallback;
import auth.AuthResultCallback;

import behavior.ClickBehavior;

import codec.SourceReader;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;

import contenturi.UriContentInfo;

import coordinator.ChildBehavior;
import coordinator.ChildLayoutParams;

import equality.Equality;

import events.Event;

import fileio.FileHelpers;

import fontprovider.ProvidedFont;

import fontres.FontFamilyEntry;
import fontres.FontFileEntry;

import fontselect.FontEntryReader;

import listeners.BrowserListener;

import loaders.SourceLoader;

import menu.CascadingPopup;
import menu.HoverTask;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuInfo;
import menu.MenuModel;
import menu.MenuModelCallback;
import menu.SubMenuModel;

import runtime.Checks;

import support.CompatHolder;

import tasks.TaskFactory;
import tasks.TaskSource;

import typeface.TypefaceLoader;

import viewcompat.ContentInfoSource;
import viewcompat.InsetsBuilder29;
import viewcompat.InsetsBuilder30;
import viewcompat.InsetsBuilderBase;
import viewcompat.InsetsListener;
import viewcompat.ParentInvalidator;
import viewcompat.ViewFits;
import viewcompat.ViewHelpers;
import viewcompat.WindowInsetsWrapper;

import webevents.PageEvents;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

// Shared implementation behind several small callbacks; {@code kind} selects the role and the type of {@code target}.
public class MultiRoleDelegate implements BrowserListener, AuthCallback, TaskFactory, PageEvents, ParentInvalidator, m2_2, MenuCallback, MenuModelCallback, d1_2, InsetsListener, ContentInfoSource, ViewCommand, ClickBehavior {
    /**
     * Selects the role; every method casts target to the type its role needs.
     */
    public final int kind;
    public Object target;

    public MultiRoleDelegate(int kind) {
        this.kind = kind;
        // Kinds 18, 22 and 24 build a map, an insets builder or a node provider; every other kind
        // starts with an empty ArrayDeque.
        if (kind != 18) {
            if (kind != 22) {
                if (kind != 24) {
                    target = new ArrayDeque<>();
                    return;
                }
                target = Build.VERSION.SDK_INT >= 26 ? new NodeProvider26(this) : new NodeProviderBase(this);
                return;
            }
            int sdk = Build.VERSION.SDK_INT;
            // API 30 and 29 get their own builders; older versions use the base one.
            target = sdk >= 30 ? new InsetsBuilder30() : sdk >= 29 ? new InsetsBuilder29() : new InsetsBuilderBase();
            return;
        }
        target = new ConcurrentHashMap<>();
    }

    // Scores each entry by weight distance and italic mismatch; the lowest score wins.
    public static Object findClosest(Object[] entries, int style, FontEntryReader reader) {
        // Bit 0 of style means bold (weight 700, else 400) and bit 1 means italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object entry : entries) {
            int readerKind = reader.kind;
            int weight;
            switch (readerKind) {
                case 0:
                    weight = ((ProvidedFont) entry).weight;
                    break;
                default:
                    weight = ((FontFileEntry) entry).weight;
                    break;
            }
            // Weight distance counts double and italic mismatch adds 1, so weight decides first.
            // Example: for bold non-italic, a 600 italic entry scores 201 and a 400 upright one
            // scores 600.
            int score = Math.abs(weight - targetWeight) * 2;
            boolean entryItalic;
            switch (readerKind) {
                case 0:
                    entryItalic = ((ProvidedFont) entry).italic;
                    break;
                default:
                    entryItalic = ((FontFileEntry) entry).italic;
                    break;
            }
            int total = score + (entryItalic == italic ? 0 : 1);
            // Strict comparison keeps the earliest entry on a tie; an empty array gives null.
            if (best == null || bestScore > total) {
                best = entry;
                bestScore = total;
            }
        }
        return best;
    }

    public Typeface createFromFamily(Context context, FontFamilyEntry family, Resources resources, int style) {
        FontEntryReader reader = new FontEntryReader(1);
        FontFileEntry entry = (FontFileEntry) findClosest(family.entries, style, reader);
        if (entry == null) {
            return null;
        }
        int resourceId = entry.resourceId;
        String fileName = entry.fileName;
        Typeface typeface = TypefaceLoader.impl.createFromResource(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            // The cache key always uses 0 in its fourth position, whatever family is involved.
            String key = TypefaceLoader.cacheKey(resources, resourceId, fileName, 0, style);
            TypefaceLoader.cache.put(key, typeface);
        }
        long longValue;
        if (typeface != null) {
            try {
                // Reads the private native handle by reflection; failure just leaves it at 0 and
                // skips the map entry.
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
        // The map links native typeface handles back to their family; a handle of 0 is never
        // stored.
        if (longValue != 0L) {
            ((ConcurrentHashMap) target).put(longValue, family);
        }
        return typeface;
    }

    public Typeface createFromFonts(Context context, ProvidedFont[] fonts, int style) {
        int length = fonts.length;
        InputStream stream = null;
        // An empty array returns null before any stream is opened.
        if (length < 1) {
            return null;
        }
        ProvidedFont font = findClosestFont(style, fonts);
        try {
            stream = context.getContentResolver().openInputStream(font.uri);
            return createFromStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on both success and IOException, so the stream never stays open.
            FileHelpers.closeQuietly(stream);
        }
    }

    @Override
    public final ConfigTask createTask() {
        return new SourceLoader(((TaskSource) target).source);
    }

    @Override
    public final void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuModel) {
            // Closing a submenu closes the whole menu tree from its root.
            menu.getRootMenu().close(false);
        }
        MenuCallback callback = ((androidx.appcompat.widget.l_2) target).s;
        if (callback != null) {
            callback.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    @Override
    public final void onUrlLoaded(String url) {
        Checks.checkParameter(url, "url");
        UpdateObserver observer = ((InternalBrowserDialog) target).dialogListener;
        if (observer == null) {
            Checks.throwUninitialized("dialogListener");
            throw null;
        }
        ((EventDispatcher) observer).onUrlLoaded(url);
    }

    @Override
    public final void onUrlLoading(String url) {
        Checks.checkParameter(url, "url");
        UpdateObserver observer = ((InternalBrowserDialog) target).dialogListener;
        if (observer == null) {
            Checks.throwUninitialized("dialogListener");
            throw null;
        }
        ((EventDispatcher) observer).onUrlLoading(url);
    }

    @Override
    public final boolean perform(View view) {
        if (DrawerLayout.l(view) && ((DrawerLayout) target).h(view) != 2) {
            ((DrawerLayout) target).c(view);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onSubMenuOpened(MenuModel menu) {
        androidx.appcompat.widget.l_2 presenter = (androidx.appcompat.widget.l_2) target;
        // Returns false for the presenter's own root menu without asking the callback.
        if (menu == presenter.q) {
            return false;
        }
        Objects.requireNonNull(((SubMenuModel) menu).item);
        MenuCallback callback = ((androidx.appcompat.widget.l_2) target).s;
        return callback != null ? callback.onSubMenuOpened(menu) : false;
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        androidx.appcompat.widget.o_2 listener = ((ActionMenuView) target).O;
        return listener != null && ((x3_2) listener).o.U.a();
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 21:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets) {
        CoordinatorLayout layout = (CoordinatorLayout) target;
        // Equal insets skip all work, including the layout request.
        if (!Equality.equal(layout.B, insets)) {
            layout.B = insets;
            int top = insets.getSystemTop();
            boolean z = true;
            int i = 0;
            boolean hasTopInset;
            if (top > 0) {
                hasTopInset = true;
            } else {
                hasTopInset = false;
            }
            layout.C = hasTopInset;
            // A view with a top inset or a background must draw; otherwise drawing is switched
            // off.
            layout.setWillNotDraw(hasTopInset || layout.getBackground() != null ? false : z);
            // Lets each child behavior consume the insets until none are left.
            if (!insets.impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (; i < childCount; i++) {
                    View child = layout.getChildAt(i);
                    WeakHashMap registry = ViewHelpers.registry;
                    if (ViewFits.fitsSystemWindows(child)) {
                        ChildBehavior behavior = ((ChildLayoutParams) child.getLayoutParams()).behavior;
                        if (behavior != null) {
                            insets = behavior.applyInsets(insets);
                            if (insets.impl.isConsumed()) {
                                // Children after the one that consumed the insets get nothing.
                                break;
                            }
                        }
                    }
                }
            }
            layout.requestLayout();
        }
        return insets;
    }

    @Override
    public final void onClose() {
        switch (kind) {
            case 0:
                {
                    InternalBrowserDialog dialog = (InternalBrowserDialog) target;
                    dialog.windowSized = false;
                    dialog.J(false, false);
                    ((EventDispatcher) dialog.requireDialogListener()).onUpdateDismissed();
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
        kind = 25;
        // API 25 and later wrap a platform content info; older versions use a compat holder.
        target = Build.VERSION.SDK_INT >= 25 ? new UriContentInfo(contentUri, description, linkUri) : new CompatHolder(contentUri, description, linkUri, 6);
    }

    public MultiRoleDelegate(ContentInfo info) {
        kind = 21;
        Objects.requireNonNull(info);
        target = info;
    }

    public MultiRoleDelegate(androidx.appcompat.app.a_2 activity, androidx.biometric.n_2 executor, AuthResultCallback callback) {
        kind = 14;
        // Activity and executor are checked before any state is created.
        if (activity == null) {
            throw new IllegalArgumentException("FragmentActivity must not be null.");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Executor must not be null.");
        }
        androidx.fragment.app.n0_2 fragmentManager = activity.g();
        y_2 viewModel = (y_2) new CompatHolder((FragmentActivity) activity).get(y_2.class);
        target = fragmentManager;
        viewModel.d = executor;
        viewModel.e = callback;
    }

    /**
     * Kind 30: a hamburger button's click behaviour, which opens the drawer on the button's side.
     */
    public MultiRoleDelegate(NavItemsSide side) {
        kind = 30;
        target = side;
    }

    @Override
    public final Object getAction() {
        return target;
    }

    public MultiRoleDelegate(androidx.biometric.s_2 prompt) {
        kind = 13;
        target = prompt;
    }

    public MultiRoleDelegate(ByteBuffer buffer) {
        kind = 29;
        target = buffer;
        // All later reads from this buffer are big-endian.
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public MultiRoleDelegate(SourceReader reader) {
        kind = 17;
        target = reader;
    }

    public MultiRoleDelegate(TaskSource source) {
        kind = 2;
        target = source;
    }

    @Override
    public final void onError(CharSequence errString) {
        Checks.checkParameter(errString, "errString");
    }

    public NodeInfo createNodeInfo(int virtualViewId) {
        return null;
    }

    public Typeface createFromStream(Context context, InputStream stream) {
        File file = FileHelpers.tempFile(context);
        if (file == null) {
            return null;
        }
        // A failed copy falls through to delete the temp file and return null.
        copied: {
            Typeface typeface;
            try {
                if (!FileHelpers.copyStream(stream, file)) {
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
            // The typeface is built before the file is deleted.
            file.delete();
            return typeface;
        }
        file.delete();
        return null;
    }

    public Typeface createFromResource(Context context, Resources resources, int resourceId, String path, int style) {
        File file = FileHelpers.tempFile(context);
        if (file == null) {
            return null;
        }
        copied: {
            Typeface typeface;
            try {
                if (!FileHelpers.copyResource(file, resources, resourceId)) {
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

    public ProvidedFont findClosestFont(int style, ProvidedFont[] fonts) {
        return (ProvidedFont) findClosest(fonts, style, new FontEntryReader(0));
    }

    public NodeInfo findFocus(int focus) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public final long readUnsignedInt() {
        // Masks the signed int to its unsigned value, so 0xFFFFFFFF reads as 4294967295.
        return ((ByteBuffer) target).getInt() & 0xffffffffL;
    }

    public final void skip(int count) {
        // Count is not checked here; a position outside the buffer is rejected by Buffer.position.
        ByteBuffer buffer = (ByteBuffer) target;
        ((Buffer) buffer).position(buffer.position() + count);
    }

    @Override
    public final void onFinished() {
        ObjectRefs.use(((StateHolder) target).state);
    }

    @Override
    public final void onProgressChanged(int progress, String url) {
        Checks.checkParameter(url, "url");
        // The progress bar hides once progress passes 60 and is shown again in onPageStarted.
        if (progress > 60) {
            ((InternalBrowser) target).progressBar.setVisibility(8);
        }
    }

    @Override
    public final ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public final void onMenuModeChange(MenuModel menu) {
        MenuModelCallback callback = ((ActionMenuView) target).J;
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
    public final void l(MenuModel menu, MenuEntry item) {
        Handler handler = ((CascadingPopup) target).handler;
        MenuInfo none = null;
        // A new hover cancels any pending hover task before a new one is scheduled.
        handler.removeCallbacksAndMessages(null);
        int size = ((CascadingPopup) target).showingMenus.size();
        int i = 0;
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
        // A menu not in showingMenus schedules nothing.
        if (i == -1) {
            return;
        }
        i++;
        // The menu after this one in the list, or null when this is the last.
        MenuInfo next = i < ((CascadingPopup) target).showingMenus.size() ? (MenuInfo) ((CascadingPopup) target).showingMenus.get(i) : none;
        HoverTask task = new HoverTask(this, next, item, menu, 0);
        // Handles the hover 200 ms later, keyed by the menu so it can be cancelled.
        long uptime = SystemClock.uptimeMillis() + 200L;
        ((CascadingPopup) target).handler.postAtTime(task, menu, uptime);
    }

    @Override
    public final void onPageStarted(String url) {
        Checks.checkParameter(url, "url");
        ((InternalBrowser) target).progressBar.setVisibility(0);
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
    public final void p(MenuModel menu, MenuItem item) {
        ((CascadingPopup) target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public final ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    @Override
    public void onStarted(int value) {}

    @Override
    public void onStopped(int value) {}

    @Override
    public final int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public final void onHttpError(WebResourceResponse errorResponse) {
        Checks.checkParameter(errorResponse, "errorResponse");
    }

    @Override
    public final void onHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
        Checks.checkParameter(handler, "handler");
    }

    @Override
    public final void onPageFinished(String url) {
        Checks.checkParameter(url, "url");
        BrowserListener listener = ((InternalBrowser) target).getListener$framework_release();
        if (listener != null) {
            listener.onUrlLoaded(url);
        }
    }

    @Override
    public final void invalidateParent() {
        ((View) ((AnimatedItem) target).view.getParent()).invalidate();
    }

    @Override
    public final void onEvent(Event event) {}
}

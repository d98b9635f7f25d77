/*
 * Wraps one object in value and implements many unrelated callback, builder and provider
 * interfaces over it. The kind field is fixed at construction and picks which role applies. Each
 * method casts value to the type its role expects, so calling a method whose role needs a
 * different value type throws ClassCastException. Constructors either accept a value for a given
 * kind or build one: preferences (0), audio attributes (1), a provider client (12), a content-info
 * builder (18), and kind-selected defaults. A shared preferences instance is created lazily under
 * the class lock. Several timing methods return fixed values and never read value.
 */
package app.support;

import media.common.MimeTypes;
import parsing.ParserException;
import content.ContentInfoWrapper;
import media.common.Format;

import common.Util;
import common.Logger;

import construct.InstanceFactory;
import construct.Allocators;

import layout.LinearViewGroup;
import layout.ViewLayoutParams;
import layout.LayoutHost;

import session.ChunkHolder;
import session.LoaderHolder;
import session.RendererState;
import session.ResetTask;

import compat.ContentInfoResult;
import compat.ViewSupport;
import compat.CompatBuilder;
import compat.InsetsSide;
import compat.WindowInsetsHolder;

import contentinfo.ContentInfoBuilderApi;

import coordinator.LayoutBehaviorParams;

import manifest.XmlParser;

import media.extractor.TrackOutput;

import seek.Provider;

import media.upstream.Loadable;
import loader.Loader;
import loader.Releasable;

import upstream.LoadErrorAction;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.Objects;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.BindException;
import java.util.EnumSet;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class TaggedWrapper implements CompatBuilder, playback.TimeProvider, sink.Sink, InstanceFactory, events.Callback, LayoutHost, loader.LoadCallback, Provider, compat.CompatListener, listener.Listener, Releasable, recording.Recorder, observe.Observer {
    /**
     * getOrCreateInstance sets this only while it is null, then returns it to every later caller.
     */
    public static TaggedWrapper sInstance;
    /**
     * May be null only in the provider-client role, and close and queryProvider check for that
     * case.
     */
    public final Object value;
    // Selects the role of this instance and so the meaning of value.
    public final int kind;

    /**
     * The caller must pass a value whose type matches what the methods for that kind cast it to.
     * For example, constructObject needs a Class for kind 10 and a Type for other kinds.
     */
    public TaggedWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 0 creates the store from the context and runs initialize before load. clearPreferences
     * later locks and clears this same store.
     */
    public TaggedWrapper(Context context) {
        this.kind = 0;
        this.value = PreferenceStore.create(context);
        ((PreferenceStore) this.value).initialize();
        ((PreferenceStore) this.value).load();
    }

    /**
     * Kind 1 builds media-usage attributes that copy only the content type from previous and clear
     * the flags. The API 29 helper runs on API 29 and newer and the API 32 helper on API 32 and
     * newer, so both adjust the builder on API 32 or newer.
     */
    public TaggedWrapper(media.AudioAttributesConfig previous) {
        this.kind = 1;
        final AudioAttributes.Builder builder = new android.media.AudioAttributes.Builder().setContentType(previous.contentType).setFlags(0).setUsage(AudioAttributes.USAGE_MEDIA);
        if (Util.SDK_INT >= 29) {
            media.AudioApi29.configureBuilder(builder);
        }
        if (Util.SDK_INT >= 32) {
            media.AudioApi32.configureBuilder(builder);
        }
        this.value = builder.build();
    }

    /**
     * Kinds 8, 9, 21, 24 and 25 each get their own fresh value. Every other kind, including
     * numbers not listed, gets a new smoothing buffer.
     */
    public TaggedWrapper(int kind) {
        this.kind = kind;
        Object obj;
        switch (kind) {
            case 8:
                obj = new SparseArray<>();
                break;
            case 9:
                obj = new app.dispatch.CallbackAdapter(8);
                break;
            case 21:
                try {
                    obj = XmlPullParserFactory.newInstance();
                    break;
                } catch (XmlPullParserException e) {
                    // newInstance throws a checked exception, so it is wrapped unchecked and
                    // construction of kind 21 fails instead of leaving value unset.
                    throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
                }
            case 24:
                obj = new concurrent.ThreadPool(7);
                break;
            case 25:
                obj = new CopyOnWriteArrayList();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            default:
                obj = new smoothing.SmoothingBuffer(5, 1.0f, false);
                break;
        }
        this.value = obj;
    }

    public TaggedWrapper(functions.Consumer consumer) {
        this.kind = 5;
        this.value = new ContentInfoWrapper(4, consumer);
    }

    /**
     * Kind 12 acquires an unstable client for the provider serving uri. The platform returns null
     * when no provider matches, which close and queryProvider allow for. The client stays acquired
     * until close releases it.
     */
    public TaggedWrapper(Context context, Uri uri) {
        this.kind = 12;
        this.value = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Kind 18 starts a content-info builder from the clip and source. setSource, setExtras and
     * setLinkUri then change it, and buildContentInfo produces the result, so all four need this
     * kind.
     */
    public TaggedWrapper(ClipData data, int source) {
        this.kind = 18;
        this.value = ContentInfoBuilderApi.createBuilder(data, source);
    }

    /**
     * Kind 19 wraps collection item info built from row index, row span, column index and column
     * span, with the given selected flag and heading always false.
     */
    public static TaggedWrapper obtainCollectionItemInfo(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new TaggedWrapper(19, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    /**
     * Passes the application context, so the shared store is built from the app-wide context
     * whatever context the caller holds. The block and the synchronized method take the same class
     * lock, which is reentrant.
     */
    public static TaggedWrapper getInstance(Context context) {
        synchronized (TaggedWrapper.class) {
            return getOrCreateInstance(context.getApplicationContext());
        }
    }

    /**
     * On the first call this creates the kind 0 instance. Later calls return it and ignore their
     * context. Because the method is static synchronized, concurrent first calls still create only
     * one instance.
     */
    public static synchronized TaggedWrapper getOrCreateInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        TaggedWrapper taggedWrapper = new TaggedWrapper(context);
        sInstance = taggedWrapper;
        return taggedWrapper;
    }

    @Override
    public Object constructObject() {
        switch (this.kind) {
            case 10:
                final Class cls = (Class) this.value;
                try {
                    return Allocators.instance.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            default:
                final Type type = (Type) this.value;
                // For example, the Type of EnumSet<TimeUnit> yields an empty EnumSet of TimeUnit.
                // A raw EnumSet class, or a type argument that is a type variable, throws
                // JsonException.
                if (!(type instanceof ParameterizedType)) {
                    throw new json.JsonException("Invalid EnumSet type: " + type.toString());
                }
                Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(elementType instanceof Class)) {
                    throw new json.JsonException("Invalid EnumSet type: " + type.toString());
                }
                return EnumSet.noneOf((Class) elementType);
        }
    }

    @Override
    public void setSource(int source) {
        ContentInfoBuilderApi.setSource((ContentInfo.Builder) this.value, source);
    }

    /**
     * The error is always logged first and then delivered on the dispatcher's handler thread. When
     * the dispatcher has no handler it is only logged.
     */
    public void onAudioSinkError(Exception exception) {
        Logger.error("MediaCodecAudioRenderer", "Audio sink error", exception);
        audio.EventDispatcher eventDispatcher = ((audio.AudioRenderer) this.value).eventDispatcher;
        Handler handler = eventDispatcher.handler;
        if (handler != null) {
            handler.post(new audio.EventRunnable(eventDispatcher, exception, 4));
        }
    }

    public void onError(playback.PlaybackException playbackException) {
        // A transport exception that arrives before any load has started triggers startLoad
        // instead of being recorded. Every other case, including a transport exception after
        // loading began, stores the exception on the holder and replaces any earlier one.
        if (playbackException instanceof session.TransportException && !((LoaderHolder) this.value).loadStarted) {
            LoaderHolder.startLoad((LoaderHolder) this.value);
        } else {
            ((LoaderHolder) this.value).playbackException = playbackException;
        }
    }

    /**
     * Always stores a new IOException carrying the message and keeps the cause only when one is
     * given. Any earlier loadException is overwritten.
     */
    public void onLoadError(String message, IOException cause) {
        ((LoaderHolder) this.value).loadException = cause == null ? new IOException(message) : new IOException(message, cause);
    }

    /**
     * A missing or non-image MIME type returns all zeros. JPEG, WebP, BMP and PNG return level 4
     * on any API. HEIC and HEIF need API 26 and AVIF needs API 34 for level 4, otherwise they
     * return 1. Any other image type returns 1.
     */
    public int getImageFormatSupport(final Format format) {
        int n = 1;
        final String sampleMimeType = format.sampleMimeType;
        if (sampleMimeType == null || !MimeTypes.isImage(sampleMimeType)) {
            return media.FormatSupport.create(0, 0, 0, 0);
        }
        final int sdkInt = Util.SDK_INT;
        switch (sampleMimeType) {
            case "image/avif":
                n = 0;
                break;
            case "image/heic":
                n = 1;
                break;
            case "image/heif":
                n = 2;
                break;
            case "image/jpeg":
                n = 3;
                break;
            case "image/webp":
                n = 4;
                break;
            case "image/bmp":
                n = 5;
                break;
            case "image/png":
                n = 6;
                break;
            default:
                n = -1;
                break;
        }
        // For example, image/heic on API 25 maps to index 1, fails the API 26 check and returns
        // create(1, 0, 0, 0).
        switch (n) {
            case 0:
                if (sdkInt >= 34) {
                    return media.FormatSupport.create(4, 0, 0, 0);
                }
                return media.FormatSupport.create(1, 0, 0, 0);
            case 1:
            case 2:
                if (sdkInt >= 26) {
                    return media.FormatSupport.create(4, 0, 0, 0);
                }
                return media.FormatSupport.create(1, 0, 0, 0);
            case 3:
            case 4:
            case 5:
            case 6:
                return media.FormatSupport.create(4, 0, 0, 0);
            default:
                return media.FormatSupport.create(1, 0, 0, 0);
        }
    }

    /**
     * Holds both this object's monitor and the store's lock while clearing. The unlock sits in
     * finally, so an exception from the edit still releases the store's lock.
     */
    public synchronized void clearPreferences() {
        PreferenceStore preferenceStore = (PreferenceStore) this.value;
        final ReentrantLock lock = preferenceStore.lock;
        lock.lock();
        try {
            preferenceStore.preferences.edit().clear().apply();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public ContentInfoResult buildContentInfo() {
        // Needs a kind 18 value. The platform ContentInfo built from the current builder state is
        // wrapped and then placed in a result object.
        return new ContentInfoResult(new ContentInfoWrapper(((ContentInfo.Builder) this.value).build()));
    }

    @Override
    public long getOffsetUs(long positionUs) {
        return 0;
    }

    @Override
    public long getDurationUs(long startUs, long endUs) {
        return 0;
    }

    @Override
    public void close() {
        // A null client means no provider was found at construction, so there is nothing to
        // release.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.value;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public boolean dismissView(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.value;
        if (swipeDismissBehavior.canSwipeDismissView(view)) {
            final boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            final int swipeDirection = swipeDismissBehavior.swipeDirection;
            boolean slideLeft;
            if (swipeDirection == 0 && isRtl) {
                slideLeft = true;
            } else if (swipeDirection == 1 && !isRtl) {
                slideLeft = true;
            } else {
                slideLeft = false;
            }
            ViewSupport.offsetLeftAndRight(slideLeft ? -view.getWidth() : view.getWidth(), view);
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadCompleted(Loadable loadable, final long elapsedRealtimeMs, final long loadDurationMs) {
        switch (this.kind) {
            case 15:
                session.ChunkEvent chunkEvent = (session.ChunkEvent) loadable;
                if (((LoaderHolder) this.value).getPendingCount() != 0L) {
                    // The loop stops at the first match. If nothing matches, nothing is cancelled,
                    // but the primary state is still set.
                    for (int i = 0; i < ((LoaderHolder) this.value).chunkHolders.size(); ++i) {
                        final ChunkHolder chunkHolder = (ChunkHolder) ((LoaderHolder) this.value).chunkHolders.get(i);
                        if (chunkHolder.chunkInfo.event == chunkEvent) {
                            chunkHolder.cancel();
                            break;
                        }
                    }
                    ((LoaderHolder) this.value).primaryChunkHolder.state = 1;
                    return;
                }
                if (!((LoaderHolder) this.value).loadStarted) {
                    LoaderHolder.startLoad((LoaderHolder) this.value);
                }
                return;
            default:
                session.CallbackReceiver callbackReceiver = (session.CallbackReceiver) loadable;
                return;
        }
    }

    @Override
    public Cursor queryProvider(Uri uri, String[] projection, String[] selectionArgs) {
        final ContentProviderClient contentProviderClient = ((ContentProviderClient) this.value);
        if (contentProviderClient == null) {
            return null;
        }
        try {
            // The selection uses one placeholder, so selectionArgs should hold exactly one argument.
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, (String) null, (CancellationSignal) null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public long adjustSeekPosition(long positionUs, long seekPositionUs) {
        return seekPositionUs;
    }

    @Override
    public int getFreeSpace() {
        LinearViewGroup host = (LinearViewGroup) this.value;
        return host.totalSize - host.getUsedSize();
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoBuilderApi.setExtras((ContentInfo.Builder) this.value, bundle);
    }

    @Override
    public long getDelayUs(long positionUs, long elapsedUs) {
        return 0;
    }

    @Override
    public long getPlaybackSpeed(long liveOffsetUs, long bufferedDurationUs) {
        return 1L;
    }

    @Override
    public WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder windowInsetsCompat) {
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.value;
        if (!Objects.equals(coordinatorLayout.mLastInsets, windowInsetsCompat)) {
            coordinatorLayout.mLastInsets = windowInsetsCompat;
            // For example, a top system inset of 24 turns status bar background drawing on, so
            // setWillNotDraw gets false. With a zero inset and no view background, drawing is
            // skipped.
            coordinatorLayout.mDrawStatusBarBackground = (windowInsetsCompat.getSystemWindowInsetTop() > 0);
            coordinatorLayout.setWillNotDraw(!coordinatorLayout.mDrawStatusBarBackground && coordinatorLayout.getBackground() == null);
            final InsetsSide insetsSide = windowInsetsCompat.insetsSide;
            if (!insetsSide.isEmpty()) {
                for (int childCount = coordinatorLayout.getChildCount(), i = 0; i < childCount; ++i) {
                    final View child = coordinatorLayout.getChildAt(i);
                    WeakHashMap animators = ViewSupport.animators;
                    if (child.getFitsSystemWindows() && ((LayoutBehaviorParams) child.getLayoutParams()).behavior != null && insetsSide.isEmpty()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    @Override
    public Object parseXml(Uri uri, datasource.InputSource is) throws IOException {
        try {
            final XmlPullParser pullParser = ((XmlPullParserFactory) this.value).newPullParser();
            pullParser.setInput(is, (String)null);
            return new XmlParser(uri.toString()).parse(pullParser);
        } catch (XmlPullParserException ex) {
            throw ParserException.createForMalformedManifest((String)null, ex);
        }
    }

    @Override
    public int getTopOffset(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewLayoutParams) view.getLayoutParams();
        ((LinearViewGroup) this.value).getClass();
        return view.getTop() - ((ViewLayoutParams) view.getLayoutParams()).insets.top - marginLayoutParams.topMargin;
    }

    @Override
    public long getUnsetTimeUs(long startUs, long endUs) {
        return -9223372036854775807L;
    }

    @Override
    public TrackOutput getTrackOutput(long id) {
        return (TrackOutput) this.value;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public LoadErrorAction onLoadError(Loadable loadable, final long elapsedRealtimeMs, final long loadDurationMs, IOException error, int errorCount) {
        switch (this.kind) {
            case 15:
                session.ChunkEvent chunkEvent = (session.ChunkEvent) loadable;
                final LoaderHolder holder = (LoaderHolder) this.value;
                if (!holder.isBound) {
                    holder.loadException = error;
                } else {
                    if (error.getCause() instanceof BindException) {
                        final int bindRetryCount = holder.bindRetryCount;
                        holder.bindRetryCount = bindRetryCount + 1;
                        if (bindRetryCount < 3) {
                            return Loader.RETRY;
                        }
                        return Loader.DONT_RETRY;
                    }
                    holder.playbackException = new playback.PlaybackException(chunkEvent.dataSpec.uri.toString(), error);
                }
                return Loader.DONT_RETRY;
            default:
                session.CallbackReceiver callbackReceiver = (session.CallbackReceiver) loadable;
                if (!((RendererState) this.value).initialized) {
                    final RendererState state = (RendererState) this.value;
                    final config.Configuration configuration = state.configuration;
                }
                return Loader.DONT_RETRY;
        }
    }

    @Override
    public View getChildAt(int i) {
        return ((LinearViewGroup) this.value).getChildAt(i);
    }

    @Override
    public int getChildCount() {
        return ((LinearViewGroup) this.value).getChildCount();
    }

    @Override
    public long getBufferedPositionUs() {
        return 0;
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoBuilderApi.setLinkUri((ContentInfo.Builder) this.value, uri);
    }

    @Override
    public void scheduleRefresh() {
        ((LoaderHolder) this.value).handler.post(new ResetTask((LoaderHolder) this.value, 1));
    }

    @Override
    public void onLoadCanceled(Loadable loadable, final long elapsedRealtimeMs, final long loadDurationMs, final boolean released) {
        switch (this.kind) {
            case 15:
                session.ChunkEvent chunkEvent = (session.ChunkEvent) loadable;
                return;
            default:
                session.CallbackReceiver callbackReceiver = (session.CallbackReceiver) loadable;
                return;
        }
    }

    @Override
    public int getBottomOffset(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewLayoutParams) view.getLayoutParams();
        ((LinearViewGroup) this.value).getClass();
        return view.getBottom() + ((ViewLayoutParams) view.getLayoutParams()).insets.bottom + marginLayoutParams.bottomMargin;
    }

    @Override
    public long getSpeed(long positionUs) {
        return 1L;
    }
}

/*
 * Gathers unrelated static utilities together with an instance class whose int kind selects
 * behaviour for several of the interfaces it implements. The statics report results through a
 * ResultReceiver bundle and find native libraries inside the app's base and split APKs. They also
 * map credential error tags and load errors to exceptions, retry delays or fallback choices, and
 * build direct float buffers. getApkPaths feeds both library lookups, and each lookup opens every
 * APK as a ZipFile. Most instance overrides are no-ops or fixed answers, while the load override
 * shares state with SntpClient under its two locks.
 */
package media.chunk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;

import audioformat.AudioFormatType;

import bounds.Bound;

import collections.ArrayHelpers;
import collections.CollectionHelpers;

import credentials.GetCredentialCancellationException;
import credentials.GetCredentialException;
import credentials.GetCredentialInterruptedException;
import credentials.GetCredentialUnknownException;
import credentials.NoCredentialException;

import encoder.AudioCodecSupport;
import encoder.VideoCodecSupport;

import lifecycle.Startable;

import loader.LibraryLoader;

import material.Styleables;

import parsing.ParserException;

import media.datasource.CleartextNotPermittedException;
import media.datasource.DataSourceException;
import media.datasource.InvalidResponseCodeException;

import media.extractor.DiscardingTrackOutput;
import media.extractor.ExtractorListener;
import media.extractor.ExtractorOutput;
import media.extractor.SeekMap;
import media.extractor.TrackOutput;

import media.output.Configuration;

import media.policy.LoadResult;

import media.time.SntpClient;

import media.upstream.FallbackOptions;
import media.upstream.LoadErrorHandlingPolicy;
import media.upstream.Loadable;
import media.upstream.UnexpectedLoaderException;

import media.util.LoadErrorInfo;

import media.video.TimeAdjuster;

import menu.MenuBuilder;
import menu.MenuPresenterCallback;

import shape.AbsoluteCornerSize;
import shape.ShapeAppearance;

import support.SupportUtils;

import videoformat.VideoFormatType;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SharedHelper implements SampleReader, LoadErrorHandlingPolicy, Loadable, TimeAdjuster, ExtractorOutput,
    ExtractorListener, Startable, AudioCodecSupport, VideoCodecSupport, MenuPresenterCallback {

    public static SharedHelper instance;
    /**
     * Set once at construction. Kind 12 makes endTracks, track and seekMap throw
     * UnsupportedOperationException, and kind 26 makes getSupportedMimeTypes report audio types.
     * The Bound constructor fixes kind at 1.
     */
    public final int kind;

    public SharedHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Sends Integer.MAX_VALUE as the result code and sets FAILURE_RESPONSE to true, so a receiver
     * checks that flag and then reads the two EXCEPTION_ keys for the type and message.
     */
    public static void sendFailure(ResultReceiver resultReceiver, String type, String errMsg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FAILURE_RESPONSE", true);
        bundle.putString("EXCEPTION_TYPE", type);
        bundle.putString("EXCEPTION_MESSAGE", errMsg);
        resultReceiver.send(Integer.MAX_VALUE, bundle);
    }

    /**
     * Works as the counterpart of sendFailure: the flag is false, the caller's resultCode passes
     * through unchanged, and the request code and Intent travel in the bundle.
     */
    public static void sendSuccess(
        ResultReceiver resultReceiver,
        int requestCode,
        int resultCode,
        Intent data) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FAILURE_RESPONSE", false);
        bundle.putInt("ACTIVITY_REQUEST_CODE", requestCode);
        bundle.putParcelable("RESULT_DATA", data);
        resultReceiver.send(resultCode, bundle);
    }

    private final void ignoreSeekMap(SeekMap seekMap) {}

    /**
     * Returns the base APK path first, followed by any split APK paths in their given order. With
     * null or empty splits the array holds only the base path; two splits give a three-element
     * array.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        String[] paths = new String[splitSourceDirs.length + 1];
        paths[0] = applicationInfo.sourceDir;
        System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
        return paths;
    }

    /**
     * Allocates 4 bytes per float in native byte order and copies the values in. It then rewinds
     * to position 0 so that a reader sees every value from the start. The helper argument is not
     * read.
     */
    public static final FloatBuffer toFloatBuffer(SharedHelper helper, float[] values) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(values);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    /**
     * Ignores a null argument and swallows an IOException from close; runtime exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the calendar item style attributes and returns a kind 8 helper. It throws
     * IllegalArgumentException for a styleResId of 0 or when any inset read into rect is negative.
     * Attribute indices 0, 2, 1 and 3 supply left, top, right and bottom in that order.
     */
    public static SharedHelper createFromStyle(Context context, int styleResId) {
        androidx.core.util.Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray attributes = context.obtainStyledAttributes(styleResId, Styleables.calendarItem);

        Rect rect = new Rect(
            attributes.getDimensionPixelOffset(0, 0),
            attributes.getDimensionPixelOffset(2, 0),
            attributes.getDimensionPixelOffset(1, 0),
            attributes.getDimensionPixelOffset(3, 0));
        SupportUtils.getColorStateList(context, attributes, 4);
        SupportUtils.getColorStateList(context, attributes, 9);
        SupportUtils.getColorStateList(context, attributes, 7);
        attributes.getDimensionPixelSize(8, 0);
        ShapeAppearance.builder(
            context,
            attributes.getResourceId(5, 0),
            attributes.getResourceId(6, 0),
            new AbsoluteCornerSize(0)).build();
        // Recycling comes after every read from attributes; the rect values were already copied
        // out, so the inset checks below do not touch the array.
        attributes.recycle();
        SharedHelper helper = new SharedHelper(8);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.left);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.top);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.right);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.bottom);
        return helper;
    }

    private final void doNothing() {}

    /**
     * Searches each APK from getApkPaths for lib/<arch>/<libraryName>, trying archs in the
     * caller's order so that earlier archs win. A hit returns a Configuration whose first is the
     * still-open ZipFile and whose second is the ZipEntry, and the caller then owns closing that
     * file. An APK without a match is closed, and null means that no APK held the library.
     */
    public static Configuration findNativeLibrary(
        Context context,
        String[] archs,
        String libraryName,
        LibraryLoader log) {
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile = null;
            // Opening the APK is retried a few times before it is skipped.
            for (int attempt = 0; attempt < 5; attempt++) {
                try {
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                }
            }
            // If all five open attempts failed, zipFile is still null and this APK is skipped.
            if (zipFile != null) {
                for (int attempt = 0; attempt < 5; attempt++) {
                    for (String arch : archs) {
                        // Builds the name with the platform separator; arch arm64-v8a and name
                        // libfoo.so give lib/arm64-v8a/libfoo.so where the separator is '/'.
                        String name = "lib" + File.separatorChar + arch + File.separatorChar + libraryName;
                        log.getClass();
                        LibraryLoader.log("Looking for %s in APK %s...", new Object[]{name, apkPath});
                        ZipEntry entry = zipFile.getEntry(name);
                        if (entry != null) {
                            Configuration result = new Configuration(18, false);
                            result.first = zipFile;
                            result.second = entry;
                            return result;
                        }
                    }
                }
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Maps a credential error tag to its exception subtype. A null type, an unknown tag, or a hash
     * match whose equals check fails all fall through to GetCredentialUnknownException carrying
     * msg.
     */
    public static GetCredentialException createCredentialException(String type, String msg) {
        if (type != null) {
            switch (type.hashCode()) {
                case -1567968963:
                    if (type.equals("GET_CANCELED_TAG")) {
                        return new GetCredentialCancellationException(msg);
                    }
                    break;
                case -154594663:
                    if (type.equals("GET_INTERRUPTED")) {
                        return new GetCredentialInterruptedException(msg);
                    }
                    break;
                case 1996705159:
                    if (type.equals("GET_NO_CREDENTIALS")) {
                        return new NoCredentialException(msg);
                    }
                    break;
                default:
                    break;
            }
        }
        return new GetCredentialUnknownException(msg);
    }

    /**
     * Only an InvalidResponseCodeException with status 403, 404, 410, 416, 500 or 503 gets a
     * result. Fallback type 1 is preferred with 300000, then type 2 with 60000. Any other
     * exception, any other status, or no available fallback returns null.
     */
    public static LoadResult getRetryBackoff(FallbackOptions fallbackOptions, LoadErrorInfo loadErrorInfo) {
        IOException exception = loadErrorInfo.exception;
        if (!(exception instanceof InvalidResponseCodeException)) {
            return null;
        }
        int responseCode = ((InvalidResponseCodeException) exception).responseCode;
        if (responseCode == 403 || responseCode == 404 || responseCode == 410 || responseCode == 416 || responseCode == 500 || responseCode == 503) {
            if (fallbackOptions.isFallbackAvailable(1)) {
                return new LoadResult(1, 300000L);
            }
            return fallbackOptions.isFallbackAvailable(2) ? new LoadResult(2, 60000L) : null;
        }
        return null;
    }

    /**
     * Returns -9223372036854775807L instead of a delay for parser, missing-file, cleartext and
     * unexpected-loader errors, and for a DataSourceException with reason 2008 anywhere in the
     * cause chain. Otherwise the delay grows by 1000 ms per error after the first and is capped at
     * 5000: errorCount 1 gives 0, 3 gives 2000, and 7 gives min(6000, 5000) = 5000.
     */
    public static long getRetryDelayMs(LoadErrorInfo loadErrorInfo) {
        Throwable exception = loadErrorInfo.exception;
        if (exception instanceof ParserException || exception instanceof FileNotFoundException
            || exception instanceof CleartextNotPermittedException || exception instanceof UnexpectedLoaderException) {
            return -9223372036854775807L;
        }
        int defaultReason = DataSourceException.defaultReason;
        Throwable cause = exception;
        // Follows getCause until null, so a DataSourceException wrapped inside another exception
        // is still found.
        while (cause != null) {
            if (cause instanceof DataSourceException && ((DataSourceException) cause).reason == 2008) {
                return -9223372036854775807L;
            }
            cause = cause.getCause();
        }
        int errorCount = loadErrorInfo.errorCount;
        return Math.min((errorCount - 1) * 1000, 5000);
    }

    /**
     * Collects the distinct arch directory names under lib/ that hold a file matching libSuffix,
     * across every APK. APKs that fail to open are skipped. Because a HashSet holds the names,
     * duplicates collapse and the order of the returned array is not fixed.
     */
    public static String[] listLibraryNames(Context context, String libSuffix) {
        HashSet<String> archs = new HashSet<>();
        // libSuffix is inserted into the pattern unescaped, so regex metacharacters in it, such as
        // a dot, keep their regex meaning. Group 1 captures exactly one path segment that contains
        // no separator.
        Pattern pattern = Pattern.compile(
            "lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libSuffix);
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException ignored) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    archs.add(matcher.group(1));
                }
            }
            closeQuietly(zipFile);
        }
        return archs.toArray(new String[archs.size()]);
    }

    @Override
    public void start() {}

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {}

    /**
     * Always throws, like getBufferedPositionUs, which matches next returning false: this reader
     * never has a sample, as with SampleReader.EMPTY.
     */
    @Override
    public long getNextTimestamp() {
        throw new NoSuchElementException();
    }

    /**
     * Lets the SntpClient offset query succeed at most once. loaderLock serializes loaders, while
     * valueLock guards only the flag and the offset, so readers are not held during the query. The
     * first check returns early once the offset is initialized. If loadNtpTimeOffsetMs throws,
     * isInitialized stays false and a later call retries.
     */
    @Override
    public void load() throws IOException {
        synchronized (SntpClient.loaderLock) {
            Object valueLock = SntpClient.valueLock;
            synchronized (valueLock) {
                if (SntpClient.isInitialized) {
                    return;
                }
            }
            long offsetMs = SntpClient.loadNtpTimeOffsetMs();
            synchronized (valueLock) {
                SystemClock.elapsedRealtime();
                SntpClient.elapsedRealtimeOffsetMs = offsetMs;
                SntpClient.isInitialized = true;
            }
        }
    }

    @Override
    public void reset() {}

    @Override
    public void endTracks() {
        // Only kind 12 rejects the call; every other kind accepts it and does nothing.
        switch (kind) {
            case 12:
                throw new UnsupportedOperationException();
            default:
                return;
        }
    }

    @Override
    public void release() {}

    /**
     * Returns the time unchanged, so no offset or scaling is applied.
     */
    @Override
    public long adjustTimeUs(long timeUs) {
        return timeUs;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        return false;
    }

    @Override
    public long getBufferedPositionUs() {
        throw new NoSuchElementException();
    }

    @Override
    public List getSupportedMimeTypes() {
        // Kind 26 lists audio MIME types; every other kind lists video types.
        switch (kind) {
            case 26:
                {
                    Iterable audioTypes = AudioFormatType.entries;
                    ArrayList mimeTypes = new ArrayList<>();
                    for (AudioFormatType audioType : (Iterable<AudioFormatType>) audioTypes) {
                        String mimeType = null;
                        try {
                            // Audio ordinals 0, 7, 8 and 9 map to MIME types. Any other ordinal
                            // throws, the catch leaves mimeType null, and that entry is left out.
                            int ordinal = audioType.ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 7) {
                                    if (ordinal != 8) {
                                        if (ordinal != 9) {
                                            throw new IOException("MimeType is not supported: " + audioType);
                                        }
                                        mimeType = "audio/mp4a-latm";
                                    } else {
                                        mimeType = "audio/g711-mlaw";
                                    }
                                } else {
                                    mimeType = "audio/g711-alaw";
                                }
                            } else {
                                mimeType = "audio/raw";
                            }
                        } catch (Exception ignored) {
                        }
                        if (mimeType != null) {
                            mimeTypes.add(mimeType);
                        }
                    }
                    return mimeTypes;
                }
            default:
                {
                    List preferredTypes = ArrayHelpers.listOf(new String[]{"video/hevc", "video/x-vnd.on2.vp9", "video/av01"});
                    Iterable videoTypes = VideoFormatType.entries;
                    ArrayList mimeTypes = new ArrayList<>();
                    Iterator iterator = videoTypes.iterator();
                    while (iterator.hasNext()) {
                        String mimeType = "video/avc";
                        VideoFormatType videoType = (VideoFormatType) iterator.next();
                        try {
                            // Ordinal 0 maps to video/3gpp, and ordinal 5 keeps the default
                            // video/avc. Other ordinals throw, the catch sets mimeType to null,
                            // and the entry is dropped.
                            int ordinal = videoType.ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 5) {
                                    throw new IOException("MimeType is not supported: " + videoType);
                                }
                            } else {
                                mimeType = "video/3gpp";
                            }
                        } catch (Exception ignored) {
                            mimeType = null;
                        }
                        if (mimeType != null) {
                            mimeTypes.add(mimeType);
                        }
                    }
                    // Keeps only video/avc entries, so a video/3gpp entry from ordinal 0 is
                    // filtered out here. The kept entries and the three preferred types are then
                    // combined by CollectionHelpers.plus.
                    ArrayList avcTypes = new ArrayList<>();
                    for (Object candidate : mimeTypes) {
                        String mimeType = (String) candidate;
                        if (SupportUtils.listOf("video/avc").contains(mimeType)) {
                            avcTypes.add(candidate);
                        }
                    }
                    return CollectionHelpers.plus(avcTypes, preferredTypes);
                }
        }
    }

    @Override
    public void cancelLoad() {}

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public TrackOutput track(int id, int type) {
        // Kind 12 throws. Every other kind gets a new DiscardingTrackOutput on each call, so
        // sample data written to it is not kept.
        switch (kind) {
            case 12:
                throw new UnsupportedOperationException();
            default:
                return new DiscardingTrackOutput();
        }
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        switch (kind) {
            case 12:
                throw new UnsupportedOperationException();
            default:
                return;
        }
    }

    /**
     * Data type 7 gets 6 retries; every other data type gets 3.
     */
    public int getMinimumLoadableRetryCount(int dataType) {
        return dataType == 7 ? 6 : 3;
    }

    /**
     * GET_SIGNATURES requests the signing certificates; an unknown package name raises
     * NameNotFoundException to the caller.
     */
    public Signature[] getPackageSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    public boolean isBlank(CharSequence charSequence) {
        return false;
    }

    /**
     * Fixes kind at 1. Each getClass call throws a NullPointerException when its bound is null.
     */
    public SharedHelper(Bound lower, Bound upper) {
        kind = 1;
        lower.getClass();
        upper.getClass();
        if (!(0.0F <= 0.0F)) {
            throw new IllegalArgumentException();
        }
    }
}

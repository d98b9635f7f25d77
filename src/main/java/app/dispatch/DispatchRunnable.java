/*
 * Runs one of many small tasks on whatever thread executes it: kind chooses the branch, and target
 * holds the single object that branch acts on, cast to the type that branch expects. Most branches
 * forward to one call on the target. The longer ones recreate an activity around reflective
 * lifecycle hooks, tick a countdown under its lock, drain a task queue, settle a side sheet, poll
 * the main thread for a job, and load emoji font metadata through loadMetadata. A target of the
 * wrong type for its kind fails with ClassCastException when run.
 */
package app.dispatch;

import content.ContentInfoWrapper;

import audio.PlaybackController;
import audio.AudioRenderer;

import fontresults.FontResult;
import trace.TraceConstants;
import strings.TraceNames;
import fonts.FontConfig;
import typeface.TypefaceImpl;
import compat.TypefaceCompatHolder;
import emoji.MetadataRepo;
import files.FileIo;
import parse.MetadataReader;
import loader.MetadataLoader;
import app.media.DecoderBase;
import platform.LifecycleHack;
import platform.LifecycleCallbacks;
import platform.PendingRunnable;
import platform.InputUtils;
import system.SystemServices;
import selector.SelectorHost;
import chooser.SelectorHostCompat;
import errors.SelectorError;
import ui.PendingAction;
import ui.Dismisser;
import drag.SideSheetTask;
import widget.ViewDragHelper;
import queue.TaskQueue;
import tasks.QueuedTask;
import popup.PopupController;
import popup.PopupWrapper;
import timer.CountdownTask;
import progress.ProgressHolder;
import job.JobWaiter;
import threading.MainRunnable;
import counter.RefCounter;
import credentials.ResultCallback;
import checks.StringHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.sidesheet.SideSheetBehavior;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    /**
     * Typed as Object so one runnable class can carry any branch's subject; each kind must be
     * paired with the matching target type.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                EventSession eventSession = (EventSession) this.target;
                eventSession.post(eventSession.sessionId(), 1028, new EventTask(21));
                eventSession.tracker.flush();
                return;
            }
            case 1: {
                Activity activity = (Activity) this.target;
                if (activity.isFinishing()) {
                    return;
                }
                // From SDK 28 a plain recreate is used after the helper class is touched. Below
                // that, SDK 26 and 27 go through the reflective recreate method, and other levels
                // use recreate wrapped with lifecycle callbacks.
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 28) {
                    // Reading the field initializes the recreate hooks.
                    Class threadClass = LifecycleHack.threadClass;
                    activity.recreate();
                    return;
                }
                Class threadClass = LifecycleHack.threadClass;
                boolean recreateWouldCrash = sdkInt != 26 ? sdkInt == 27 : true;
                Method method = LifecycleHack.recreateMethod;
                // Taken unless the level is 26 or 27 and the reflective method is missing; that
                // case drops to the plain recreate at the end. With neither hook method present,
                // the wrapper is skipped as well.
                if (!recreateWouldCrash || method != null) {
                    if (LifecycleHack.hookMethod == null && LifecycleHack.legacyHookMethod == null) {
                        activity.recreate();
                        return;
                    }
                    try {
                        // A null token or a null thread object means the wrapper cannot be
                        // applied, so each case falls back to a plain recreate.
                        Object activityClientRecord = LifecycleHack.tokenField.get(activity);
                        if (activityClientRecord == null) {
                            activity.recreate();
                            return;
                        }
                        Object activityThread = LifecycleHack.mainThreadField.get(activity);
                        if (activityThread == null) {
                            activity.recreate();
                            return;
                        }
                        Application application = activity.getApplication();
                        // The callback is registered and a runnable posted before recreating. A
                        // second runnable is posted in finally, so the follow-up post happens even
                        // when the recreate call throws.
                        LifecycleCallbacks callback = new LifecycleCallbacks(activity);
                        application.registerActivityLifecycleCallbacks(callback);
                        Handler handler = LifecycleHack.handler;
                        handler.post(new PendingRunnable(0, callback, activityClientRecord));
                        if (recreateWouldCrash) {
                            try {
                                method.invoke(activityThread, activityClientRecord, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                            } finally {
                                handler.post(new PendingRunnable(application, callback, 1, false));
                            }
                        } else {
                            try {
                                activity.recreate();
                            } finally {
                                handler.post(new PendingRunnable(application, callback, 1, false));
                            }
                        }
                    } catch (Throwable ignored) {
                        // Any failure in the reflective path, including one thrown by the invoked
                        // method, ends in a plain recreate.
                        activity.recreate();
                    }
                    return;
                }
                activity.recreate();
                return;
            }
            case 2: {
                PlaybackController playbackController = (PlaybackController) this.target;
                // Once at least 300000 ms has accumulated, rendering is paused and the count
                // restarts at zero. Below that, the run has no effect.
                if (playbackController.elapsedMs >= 300000) {
                    AudioRenderer audioRenderer = (AudioRenderer) playbackController.rendererSlot.renderer;
                    audioRenderer.renderingPaused = true;
                    playbackController.elapsedMs = 0;
                    return;
                }
                return;
            }
            case 3: {
                ((ContentInfoWrapper) this.target).update();
                return;
            }
            case 4: {
                CountdownTask countdownTask = (CountdownTask) this.target;
                // The decrement and the test share the lock, so concurrent runs each take exactly
                // one step, and a cancelled task is left untouched. Example: remaining 1 becomes 0
                // and finish is called; a further run takes it to -1 and fails with
                // IllegalStateException.
                synchronized (countdownTask.lock) {
                    if (!countdownTask.cancelled) {
                        long remaining = countdownTask.remaining - 1;
                        countdownTask.remaining = remaining;
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                countdownTask.fail(new IllegalStateException());
                            } else {
                                countdownTask.finish();
                            }
                        }
                    }
                }
                return;
            }
            case 5: {
                ((HandlerThread) this.target).quit();
                return;
            }
            case 6: {
                ((ProgressHolder) this.target).refresh();
                return;
            }
            case 7: {
                TaskQueue taskQueue = (TaskQueue) this.target;
                while (true) {
                    ArrayList tasks = taskQueue.tasks;
                    // The head task runs before it is removed, so it is still at the head while it
                    // runs. The loop stops as soon as current is set or the list is empty, and a
                    // task that throws stays queued.
                    if (!tasks.isEmpty() && taskQueue.current == null) {
                        ((QueuedTask) tasks.get(0)).runnable.run();
                        tasks.remove(0);
                    } else {
                        return;
                    }
                }
            }
            case 8: {
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) this.target;
                StringHelper.checkNotNull("this$0", lifecycleOwner);
                int resumed = lifecycleOwner.resumedCounter;
                LifecycleRegistry lifecycle = lifecycleOwner.registry;
                // ON_PAUSE is dispatched only when the count read into resumed is zero. ON_STOP
                // additionally needs the started count at zero and the flag set by the pause step,
                // so stop never precedes pause.
                if (resumed == 0) {
                    lifecycleOwner.pauseSent = true;
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    // stopSent is set only after ON_STOP has been handled, whereas pauseSent is
                    // set before ON_PAUSE is dispatched.
                    lifecycleOwner.stopSent = true;
                    return;
                }
                return;
            }
            case 9: {
                ((com.google.android.material.timepicker.RadialViewGroup) this.target).updateLayoutParams();
                return;
            }
            case 10: {
                ((MethodChannel.Result) this.target).notImplemented();
                return;
            }
            case 11: {
                ((ResultCallback) this.target).onResult(null);
                return;
            }
            case 12: {
                ((RefCounter) this.target).count--;
                return;
            }
            case 13: {
                PendingAction pendingAction = (PendingAction) this.target;
                Runnable action = pendingAction.action;
                // The action runs at most once per assignment. It is cleared only after it
                // returns, so an action that throws stays pending.
                if (action != null) {
                    action.run();
                    pendingAction.action = null;
                    return;
                }
                return;
            }
            case 14: {
                Dismisser.dismiss((Dismisser) this.target);
                return;
            }
            // The launch failure is delivered to the host's callback instead of being thrown from
            // the runnable.
            case 15: {
                ((SelectorHost) this.target).getCallback().onError(new SelectorError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
                return;
            }
            case 16: {
                View view = (View) this.target;
                Context context = view.getContext();
                int sdkInt = Build.VERSION.SDK_INT;
                Object inputMethodService = null;
                // From SDK 23 the manager comes from InputUtils. Below that, the service name is
                // looked up in the class-to-name map, and the service is fetched only if a name is
                // found.
                if (sdkInt >= 23) {
                    inputMethodService = InputUtils.getInputMethodService(context);
                } else {
                    String serviceName;
                    if (sdkInt >= 23) {
                        serviceName = InputUtils.getInputMethodServiceName(context);
                    } else {
                        serviceName = (String) SystemServices.serviceNames.get(InputMethodManager.class);
                    }
                    if (serviceName != null) {
                        inputMethodService = context.getSystemService(serviceName);
                    }
                }
                ((InputMethodManager) inputMethodService).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            case 17: {
                ((SelectorHostCompat) this.target).getCallback().onError(new SelectorError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
                return;
            }
            case 18: {
                PlatformViewsController.removePendingViews((PlatformViewsController) this.target);
                return;
            }
            case 19: {
                SideSheetTask sideSheetTask = (SideSheetTask) this.target;
                // Cleared first, so the flag is already false by the time settle is called again
                // below.
                sideSheetTask.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sideSheetTask.behavior;
                ViewDragHelper viewDragHelper = sideSheetBehavior.viewDragHelper;
                // While the helper is still settling, it moves the view a step and the settle is
                // posted again. Otherwise the state is applied only if the sheet is settling (2).
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    sideSheetTask.settle(sideSheetTask.targetState);
                    return;
                }
                if (sideSheetBehavior.state == 2) {
                    sideSheetBehavior.setStateInternal(sideSheetTask.targetState);
                    return;
                }
                return;
            }
            case 20: {
                loadMetadata();
                return;
            }
            case 21: {
                ((PopupController) this.target).setShowing(true);
                return;
            }
            case 22: {
                PopupWrapper popupWrapper = (PopupWrapper) this.target;
                // The popup's actual state is read once and then both passed to setShowing and
                // stored in showing, so the two agree.
                boolean isPopupShowing = popupWrapper.popup.isPopupShowing();
                popupWrapper.setShowing(isPopupShowing);
                popupWrapper.showing = isPopupShowing;
                return;
            }
            default: {
                JobWaiter jobWaiter = (JobWaiter) this.target;
                jobWaiter.getClass();
                try {
                    // The flag lives in a one-element array so the posted runnable can change it.
                    // Nothing else here writes it, so the loop ends only through that runnable or
                    // through an exception.
                    boolean[] running = {true};
                    int attemptsLeft = 3000;
                    // Polls the main thread until the job reports it has finished.
                    while (running[0]) {
                        new Handler(Looper.getMainLooper()).post(new MainRunnable(2, jobWaiter, running));
                        // At most 3000 posts are made, with 200 ms sleeps between them, about 600
                        // seconds in all, before the timeout exception is thrown. The counter is
                        // checked before sleeping, so the last post is followed by the throw with
                        // no wait.
                        if (--attemptsLeft <= 0) {
                            throw new Exception("Timeout waiting for the job to finish");
                        }
                        if (running[0]) {
                            Thread.sleep(200L);
                        }
                    }
                } catch (Exception e) {
                    // Timeouts, interruptions and any other exception are handed to the main
                    // thread through a kind-3 runnable instead of propagating.
                    new Handler(Looper.getMainLooper()).post(new MainRunnable(3, jobWaiter, e));
                }
                // Cleared on both the normal and the exceptional path.
                jobWaiter.result = null;
                return;
            }
        }
    }

    /**
     * Fetches the font, builds a typeface and a metadata repository from it, and hands the result
     * or any failure to the loader's callback, calling cleanup afterwards in both cases. Returns
     * at once, with no cleanup, when no callback is set at entry.
     */
    private final void loadMetadata() {
        MetadataLoader metadataLoader = (MetadataLoader) this.target;
        synchronized (metadataLoader.lock) {
            if (metadataLoader.callback == null) {
                return;
            }
        }
        // The fetch and decoding run without holding the lock, which is taken only to read the
        // callback.
        try {
            FontResult fontResult = metadataLoader.fetchFont();
            int status = fontResult.status;
            if (status == 2) {
                synchronized (metadataLoader.lock) {
                }
            }
            // Any status other than 0 becomes an exception that the catch below takes, so the
            // callback's onError receives it.
            if (status != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
            }
            MetadataRepo metadataRepo;
            try {
                // Reading the field initializes the trace helper.
                int maxSectionLength = TraceConstants.maxSectionLength;
                // Each beginSection is closed by its own finally, so the nested trace sections
                // stay balanced even when typeface creation or parsing throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                FontConfig fontConfig = metadataLoader.config;
                Context context = metadataLoader.context;
                fontConfig.getClass();
                FontResult[] fontResults = new FontResult[]{fontResult};
                TypefaceImpl typefaceImpl = TypefaceCompatHolder.impl;
                Trace.beginSection(TraceNames.sectionName("TypefaceCompat.createFromFontInfo"));
                Typeface typeface;
                try {
                    typeface = typefaceImpl.createFromFontInfo(context, fontResults, Typeface.NORMAL);
                } finally {
                    Trace.endSection();
                }
                MappedByteBuffer buffer = FileIo.mapFile(metadataLoader.context, fontResult.location);
                // A missing buffer or a missing typeface is reported as one error and routed to
                // onError through the catch below.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadataRepo = new MetadataRepo(typeface, MetadataReader.read(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            synchronized (metadataLoader.lock) {
                // The callback is read again under the lock and skipped if it has become null. An
                // exception thrown by handleEvent itself lands in the catch and reaches onError.
                DecoderBase callback = metadataLoader.callback;
                if (callback != null) {
                    callback.handleEvent(metadataRepo);
                }
            }
            metadataLoader.cleanup();
        } catch (Throwable error) {
            synchronized (metadataLoader.lock) {
                DecoderBase callback = metadataLoader.callback;
                if (callback != null) {
                    callback.onError(error);
                }
            }
            metadataLoader.cleanup();
        }
    }
}

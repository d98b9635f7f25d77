/*
 * Adapts one object to several callback interfaces, with kind choosing the role and owner holding
 * the object that role works on. Each method casts owner to what it needs: an ExecutorService for
 * the camera calls, an ActionMenuView or ToolbarMenuCallback for menus, a VideoRenderer for frame
 * events, an AtomicStateFlow for state, a ClassLoader for window layout, or a DataHolder for
 * delegation. Only the two menu methods branch on kind; the rest assume the constructor gave a
 * matching owner, and a mismatch fails with ClassCastException. The camera and reflection methods
 * rethrow any failure unchanged through sneakyThrow, checked exceptions included.
 */
package app.camera2;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.Surface;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import app.actionbar.ToolbarMenuCallback;
import app.actionbar.ToolbarMenuClickListener;
import app.actionbar.WindowCallbackWrapper;
import app.camera.CaptureSessionCallback;
import app.camera.CameraSessionCreator;
import app.camera.OpenCameraCallback;
import app.cameraconfig.OutputConfigs;
import app.cameraconfig.SessionConfigs;
import app.collections.CollectionUtils;
import app.datastore.DataHolder;
import app.datastore.DataState;
import app.datastore.ErrorState;
import app.datastore.FinalState;
import app.datastore.StoreState;
import app.datastore.UninitializedState;
import app.errors.UnexpectedStateException;
import app.lang.StringHelper;
import app.layout.LayoutCallback;
import app.menu.MenuCallback;
import app.menu.MenuModel;
import app.preferences.SetFlagLambda;
import app.text.Configuration;
import app.video.EventDispatcher;
import app.widget.ActionMenuClickListener;
import app.widget.MenuItemClickListener;
import app.window.ConsumerHandler;
import app.window.ListenerRegistration;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import flow.internal.AtomicStateFlow;
import flow.internal.Flow;
import flow.support.FlowSymbols;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;
import kotlinx.coroutines.internal.Symbol;

import java.util.Objects;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallbackAdapter implements FrameEventListener, MenuCallback, DataHolder, ActionMenuClickListener, CameraSessionCreator {

    /**
     * Public and not final, so it can be replaced after construction; every method reads it fresh
     * on each call.
     */
    public Object owner;
    public final int kind;

    /**
     * Stores any owner unchecked, so the caller must match the owner type to what the chosen
     * kind's methods cast it to.
     */
    public CallbackAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Uses kind 14 and rejects a null activity with NullPointerException before storing it.
     */
    public CallbackAdapter(SignInHubActivity activity) {
        this.kind = 14;
        this.owner = Objects.requireNonNull(activity);
    }

    /**
     * Uses kind 13 and stores a new Configuration around the EditText, not the EditText itself.
     */
    public CallbackAdapter(EditText editText) {
        this.kind = 13;
        this.owner = new Configuration(editText);
    }

    /**
     * Builds its own owner from kind: kind 15 leaves owner null, and any kind not listed gets an
     * AtomicInteger starting at 0.
     */
    public CallbackAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                // Starting in UninitializedState means the first setState call always takes the
                // new state.
                this.owner = new AtomicStateFlow(UninitializedState.INSTANCE);
                break;
            case 17:
                // access-ordered LinkedHashMap
                this.owner = new LinkedHashMap(0, 0.75f, true);
                break;
            // Kind 18's executor is what openCamera, createSession and setRepeatingRequest hand to
            // the camera framework, so their callbacks run one at a time on a single thread.
            case 18:
                // Executors.newSingleThreadExecutor()
                this.owner = Executors.newSingleThreadExecutor();
                break;
            case 15:
                break;
            default:
                this.owner = new AtomicInteger(0);
                break;
        }
    }


    @Override
    public void createSessionFromTargets(CameraDevice camera, List targets, CaptureSessionCallback callback) {
        StringHelper.checkParameter("camera", camera);
        StringHelper.checkParameter("targets", targets);
        ArrayList outputs = new ArrayList<>(CollectionUtils.sizeHint(targets));
        for (Object it : targets) {
            outputs.add(OutputConfigs.fromSurface((Surface) it));
        }
        createSession(camera, outputs, callback);
    }

    @Override
    public int setRepeatingRequest(CameraCaptureSession session, CaptureRequest request, CameraCaptureSession.CaptureCallback callback) {
        try {
            StringHelper.checkParameter("captureSession", session);
            StringHelper.checkParameter("callback", callback);
            return session.setSingleRepeatingRequest(request, (ExecutorService) owner, callback);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw only satisfies the compiler's need for a
            // return or throw here.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        switch (this.kind) {
            case 4:
                return false;
            default:
                ActionMenuClickListener clickListener = ((ActionMenuView) this.owner).mOnMenuItemClickListener;
                boolean handled = false;
                if (clickListener != null) {
                    Toolbar toolbar = (Toolbar) ((CallbackAdapter) clickListener).owner;
                    boolean consumed = true;
                    // The item counts as consumed if toolbar.mMenuHostHelper accepts it, or else if
                    // the listener's wrapped window callback accepts it for panel 0.
                    if (!toolbar.mMenuHostHelper.onMenuItemSelected(menuItem)) {
                        MenuItemClickListener menuListener = toolbar.mOnMenuItemClickListener;
                        // Panel 0 is the id passed to the wrapped window callback; a missing
                        // toolbar listener counts as not consumed.
                        if (menuListener == null || !((ToolbarMenuClickListener) menuListener).actionBar.windowCallback.wrapped.onMenuItemSelected(0, menuItem)) {
                            consumed = false;
                        }
                    }
                    if (consumed) {
                        handled = true;
                    }
                }
                return handled;
        }
    }

    @Override
    public void onMenuChanged(MenuModel rootMenu) {
        switch (this.kind) {
            case 4:
                ToolbarMenuCallback menuCallback = (ToolbarMenuCallback) this.owner;
                boolean overflowShowing = menuCallback.actionBar.toolbarWrapper.isOverflowMenuShowing();
                WindowCallbackWrapper windowCallback = menuCallback.windowCallback;
                if (overflowShowing) {
                    windowCallback.onPanelClosed(108, rootMenu);
                    return;
                }
                if (windowCallback.onPreparePanel(0, null, rootMenu)) {
                    windowCallback.onMenuOpened(108, rootMenu);
                    return;
                }
                return;
            default:
                // Forwards only when the menu builder callback is set. Otherwise the change is
                // dropped.
                MenuCallback callback = ((ActionMenuView) this.owner).mMenuBuilderCallback;
                if (callback != null) {
                    callback.onMenuChanged(rootMenu);
                    return;
                }
                return;
        }
    }

    @Override
    public void notifyRenderedFrame() {
        VideoRenderer renderer = (VideoRenderer) this.owner;
        Surface surface = renderer.displaySurface;
        if (surface != null) {
            EventDispatcher eventDispatcher = renderer.eventDispatcher;
            Handler handler = eventDispatcher.handler;
            if (handler != null) {
                // The time is read before posting, so the task carries the moment the frame was
                // reported, not when the handler runs it.
                long renderTimeMs = SystemClock.elapsedRealtime();
                handler.post(new FirstFrameTask(eventDispatcher, surface, renderTimeMs));
            }
            renderer.renderedFirstFrame = true;
        }
    }

    @Override
    public void openCamera(CameraManager cameraManager, String cameraId, OpenCameraCallback callback) {
        try {
            StringHelper.checkParameter("cameraId", cameraId);
            cameraManager.openCamera(cameraId, (ExecutorService) this.owner, callback);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onRendererReset() {
        VideoRenderer renderer = (VideoRenderer) this.owner;
        boolean noSurface = renderer.displaySurface == null;
        if (!noSurface) {
            renderer.updateDroppedBufferCounters(0, 1);
        }
    }

    @Override
    public Flow getData() {
        return ((DataHolder) this.owner).getData();
    }

    @Override
    public Object collectWith(Function2 action, Continuation continuation) {
        SetFlagLambda block = new SetFlagLambda(action);
        return ((DataHolder) this.owner).collectWith(block, continuation);
    }


    @Override
    public void createSession(CameraDevice camera, ArrayList outputs, CaptureSessionCallback callback) {
        try {
            StringHelper.checkParameter("camera", camera);
            SessionConfigs.init();
            camera.createCaptureSession(SessionConfigs.create(outputs, (ExecutorService) this.owner, callback));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Registers through reflection: owner is a ClassLoader, and a dynamic proxy implementing that
     * loader's Consumer forwards events to callback via ConsumerHandler. The returned registration
     * holds the remove method, the tracker and the same proxy instance, so removal passes the very
     * object that was added.
     */
    public ListenerRegistration addWindowLayoutListener(Object windowInfoTracker, KClass feature, Activity activity, LayoutCallback callback) {
        try {
            StringHelper.checkParameter("activity", activity);
            ConsumerHandler handler = new ConsumerHandler(feature, callback);
            ClassLoader classLoader = (ClassLoader) this.owner;
            // The Consumer class comes from the owner loader, so the proxy's type matches the
            // parameter type looked up on the tracker below.
            Object proxy = Proxy.newProxyInstance(classLoader, new Class[]{getConsumerClass()}, handler);
            StringHelper.checkResult("newProxyInstance(loader,\u2026onsumerClass()), handler)", proxy);
            // A missing method or a failing call raises NoSuchMethodException or
            // InvocationTargetException, rethrown as is.
            windowInfoTracker.getClass().getMethod("addWindowLayoutInfoListener", Activity.class, getConsumerClass()).invoke(windowInfoTracker, activity, proxy);
            return new ListenerRegistration(windowInfoTracker.getClass().getMethod("removeWindowLayoutInfoListener", getConsumerClass()), windowInfoTracker, proxy);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the raw stored value; the flow's NULL_VALUE marker is turned back into a null result.
     */
    public StoreState getState() {
        AtomicStateFlow stateFlow = (AtomicStateFlow) this.owner;
        stateFlow.getClass();
        Symbol nullValue = FlowSymbols.NULL_VALUE;
        Object state = AtomicStateFlow.stateUpdater.get(stateFlow);
        if (state == nullValue) {
            return null;
        }
        return (StoreState) state;
    }

    /**
     * Compare-and-set loop: each pass rereads the state, so a concurrent writer makes it retry.
     * Uninitialized or error states are replaced; a data state is replaced only by a strictly
     * higher version (current 3, new 4 replaces; new 3 keeps it); a final state stays; any other
     * state type throws UnexpectedStateException.
     */
    public void setState(StoreState newState) {
        StringHelper.checkParameter("newState", newState);
        AtomicStateFlow stateFlow;
        Object expected;
        Object update;
        do {
            stateFlow = (AtomicStateFlow) this.owner;
            stateFlow.getClass();
            update = FlowSymbols.NULL_VALUE;
            expected = AtomicStateFlow.stateUpdater.get(stateFlow);
            // The NULL_VALUE marker becomes null only for the decision below.
            if (expected == update) {
                expected = null;
            }
            StoreState current = (StoreState) expected;
            // a newer data state wins; a final state is never replaced
            if (current instanceof ErrorState ? false : !StringHelper.areEqual(current, UninitializedState.INSTANCE)) {
                if (!(current instanceof DataState)) {
                    if (!(current instanceof FinalState)) {
                        throw new UnexpectedStateException();
                    }
                } else {
                    int currentVersion = current.version;
                    if (newState.version > currentVersion) {
                        current = newState;
                    }
                }
            } else {
                current = newState;
            }
            // compareAndSet must see the object actually stored, so a null read is mapped back to
            // the NULL_VALUE marker.
            if (expected == null) {
                expected = update;
            }
            if (current != null) {
                update = current;
            }
        } while (!stateFlow.compareAndSet(expected, update));
    }

    /**
     * Each call loads java.util.function.Consumer again through the owner loader and checks that
     * the result is non-null.
     */
    public Class getConsumerClass() throws ClassNotFoundException {
        Class<?> consumerClass = ((ClassLoader) this.owner).loadClass("java.util.function.Consumer");
        StringHelper.checkResult("loader.loadClass(\"java.util.function.Consumer\")", consumerClass);
        return consumerClass;
    }

    /**
     * Does nothing for every kind.
     */
    @Override
    public void release() {
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the original throwable escapes
        // without being wrapped or declared.
        throw (T) thrown;
    }
}

package app.camera2;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MenuItem;
import android.view.Window;
import androidx.appcompat.widget.*;
import androidx.datastore.preferences.core.MutablePreferences;
import app.actionbar.*;
import app.datastore.*;
import app.errors.UnexpectedStateException;
import app.menu.*;
import app.window.ListenerRegistration;
import flow.internal.AtomicStateFlow;
import flow.internal.Flow;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import kotlin.coroutines.*;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private boolean answer; // the window callback's boolean answers
    private final MenuModel menu = new MenuModel(RuntimeEnvironment.getApplication());
    private final MenuItem item = menu.add("item");
    private final Toolbar toolbar = new Toolbar();
    private final ToolbarActionBar actionBar = new ToolbarActionBar(new ToolbarWrapper(toolbar), new WindowCallbackWrapper(
            (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Window.Callback.class}, (p, m, a) -> {
                calls.add(m.getName() + a[0]);
                return m.getReturnType() == boolean.class ? answer : null;
            })));

    @Test
    public void actionMenuSelectionGoesToMenuHostThenWindowCallback() {
        ActionMenuView menuView = new ActionMenuView();
        CallbackAdapter adapter = new CallbackAdapter(0, menuView);
        // The view has no item click listener yet, so the selection is not handled.
        assertFalse(adapter.onMenuItemSelected(menu, item));
        menuView.mOnMenuItemClickListener = new CallbackAdapter(1, toolbar);
        toolbar.mOnMenuItemClickListener = new ToolbarMenuClickListener(actionBar);
        // The window callback now answers true, so the toolbar path reports the item as handled.
        answer = true;
        assertTrue(adapter.onMenuItemSelected(menu, item));
        toolbar.mMenuHostHelper.addMenuProvider(selected -> selected == item);
        // The menu provider handles the item first, so the window callback is not called again and
        // only one call is logged.
        assertTrue(adapter.onMenuItemSelected(menu, item));
        assertEquals(List.of("onMenuItemSelected0"), calls);
        // Without a menu builder callback, this change logs nothing.
        adapter.onMenuChanged(menu);
        menuView.mMenuBuilderCallback = new CallbackAdapter(4, new ToolbarMenuCallback(actionBar));
        adapter.onMenuChanged(menu);
        assertEquals(List.of("onMenuItemSelected0", "onPreparePanel0", "onMenuOpened108"), calls);
    }

    @Test
    public void kindFourMenusReportPanelsToTheWindowCallback() {
        CallbackAdapter adapter = new CallbackAdapter(4, new ToolbarMenuCallback(actionBar));
        assertFalse(adapter.onMenuItemSelected(menu, item));
        // With answer false only onPreparePanel is logged; with true, onMenuOpened follows; once
        // the overflow menu shows, onPanelClosed is logged instead.
        adapter.onMenuChanged(menu);
        answer = true;
        adapter.onMenuChanged(menu);
        toolbar.menuView = new ActionMenuView();
        toolbar.menuView.showOverflowMenu();
        adapter.onMenuChanged(menu);
        assertEquals(List.of("onPreparePanel0", "onPreparePanel0", "onMenuOpened108", "onPanelClosed108"), calls);
    }

    @Test
    public void setStateKeepsNewerDataAndTheFinalState() {
        CallbackAdapter store = new CallbackAdapter(7);
        // A new store starts uninitialized.
        assertSame(UninitializedState.INSTANCE, store.getState());
        ErrorState error = new ErrorState(new Exception(), 3);
        store.setState(error);
        assertSame(error, store.getState());
        DataState first = new DataState("a", 1);
        // Data replaces an error, whatever the error's number.
        store.setState(first);
        assertSame(first, store.getState());
        // Data with the same number as the current data is ignored.
        store.setState(new DataState("old", 1));
        assertSame(first, store.getState());
        // An error still replaces data.
        store.setState(error);
        assertSame(error, store.getState());
        FinalState closed = new FinalState(new Exception());
        store.setState(closed);
        // Nothing replaces the final state.
        store.setState(new DataState("c", 9));
        assertSame(closed, store.getState());
        // An owner flow that holds an unexpected state makes setState throw.
        store.owner = new AtomicStateFlow(new StoreState(0) {});
        assertThrows(UnexpectedStateException.class, () -> store.setState(first));
    }

    @Test
    public void dataHolderHandsOnItsFlowAndRunsTheEditThroughSetFlagLambda() {
        MutablePreferences prefs = new MutablePreferences(new HashMap<>(), false);
        Flow data = new AtomicStateFlow(prefs);
        CallbackAdapter adapter = new CallbackAdapter(9, new DataHolder() {
            public Flow getData() { return data; }
            public Object collectWith(Function2 transform, Continuation continuation) { return transform.invoke(prefs, continuation); }
        });
        assertSame(data, adapter.getData());
        // The edit returns its input, so collectWith hands back the same preferences.
        Function2<Object, Object, Object> edit = (current, continuation) -> current;
        assertSame(prefs, adapter.collectWith(edit, new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { }
        }));
        // The preferences are frozen once the edit has run.
        assertTrue(((AtomicBoolean) prefs.frozen.delegate).get());
    }

    /**
     * Has the add and remove methods the adapter calls by name.
     */
    public static class Tracker {
        public final List<Consumer<Object>> listeners = new ArrayList<>();
        public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> consumer) { listeners.add(consumer); }
        public void removeWindowLayoutInfoListener(Consumer<Object> consumer) { listeners.remove(consumer); }
    }

    @Test
    public void windowLayoutListenerIsAddedAndRemovedByReflection() throws Exception {
        Tracker tracker = new Tracker();
        List<Object> states = new ArrayList<>();
        CallbackAdapter adapter = new CallbackAdapter(0, getClass().getClassLoader());
        ListenerRegistration registration = adapter.addWindowLayoutListener(tracker, JvmClassMappingKt.getKotlinClass(String.class),
                Robolectric.buildActivity(Activity.class).get(), states::add);
        tracker.listeners.get(0).accept("folded");
        assertEquals(List.of("folded"), states);
        // The listener casts to the given class, so an Integer fails.
        assertThrows(ClassCastException.class, () -> tracker.listeners.get(0).accept(1));
        // Removal passes the same consumer back, which empties the list.
        registration.remove();
        assertTrue(tracker.listeners.isEmpty());
    }
}

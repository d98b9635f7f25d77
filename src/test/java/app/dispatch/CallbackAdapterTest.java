package app.dispatch;

import static org.junit.Assert.*;

import actions.ActionItem;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import binding.Binding;
import binding.BindingSpec;
import content.ContentSource;
import decode.DecodeException;
import extractor.Extractor;
import fonts.FontRequest;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import model.Model;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import presenter.Presenter;

@RunWith(RobolectricTestRunner.class)
public class CallbackAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void decodeImageDecodesAndWrapsFailures() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] data = png.toByteArray();
        assertEquals(3, CallbackAdapter.decodeImage(data, data.length).getWidth());
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        try {
            CallbackAdapter.decodeImage(new byte[]{1, 2, 3, 4}, 4);
            fail();
        } catch (DecodeException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("(data.length = 4, input length = 4)"));
        }
    }

    @Test
    public void applyKinds() {
        List<ContentSource> sources = Arrays.asList(new ContentSource("a"), new ContentSource("b"));
        FontRequest request = new FontRequest("fonts", "name=Emoji");
        assertEquals(List.of("name=Emoji"), new CallbackAdapter(5).apply(request));
        assertEquals(List.of("name=Emoji"), new CallbackAdapter(11).apply(request));
        assertEquals(List.of("a", "b"), new CallbackAdapter(6).apply(new Presenter(sources)));
        assertEquals(List.of("a", "b"), new CallbackAdapter(13).apply((binding.BindingHost) () -> new Binding(sources)));
        Extractor inner = () -> null;
        assertEquals(inner.getClass().getSimpleName(), new CallbackAdapter(12).apply((Extractor) () -> inner));
        ActionItem item = new ActionItem("first", 2);
        assertEquals("first", new CallbackAdapter(16).apply(item));
        assertEquals(2, new CallbackAdapter(17).apply(item));
        Model model = new Model();
        assertSame(model, new CallbackAdapter(0).apply(model));
        assertThrows(ClassCastException.class, () -> new CallbackAdapter(0).apply("not a model"));
    }

    @Test
    public void acceptChecksSpecAndShutsDownExecutor() {
        new CallbackAdapter(14).accept(new BindingSpec(new Object()));
        assertThrows(NullPointerException.class, () -> new CallbackAdapter(14).accept(new BindingSpec(null)));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new CallbackAdapter(0).accept(executor);
        assertTrue(executor.isShutdown());
    }

    @Test
    public void extractorConstructors() throws Exception {
        // No native FLAC library on this machine: no FLAC constructor.
        assertNull(new CallbackAdapter(19).getExtractorConstructor());
        Object midi = new CallbackAdapter(0).getExtractorConstructor().newInstance();
        assertEquals("MidiExtractor", new CallbackAdapter(12).apply(midi));
    }

    @Test
    public void signInFactories() {
        CallbackAdapter adapter = new CallbackAdapter(0);
        assertSame(context, adapter.create(context).context);
        assertSame(context, adapter.create_2(context).context);
        Bundle data = new Bundle();
        data.putString("id", "user@example.com");
        data.putString("id_token", "token");
        identity.IdCredential credential = adapter.createFrom(new credentials.CredentialRecord("id-token", data));
        assertEquals("user@example.com", credential.id);
        assertEquals("token", credential.idToken);
        assertThrows(IllegalArgumentException.class, () -> adapter.createFrom(new credentials.CredentialRecord("password", new Bundle())));
    }

    @Test
    public void runChecksFocusAndInvokeChecksTask() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        CallbackAdapter adapter = new CallbackAdapter(0);
        assertFalse(adapter.run(edit));
        edit.requestFocus();
        assertTrue(adapter.run(edit));
        adapter.invoke(new Task());
        assertThrows(NullPointerException.class, () -> new CallbackAdapter(2).invoke(null));
    }
}

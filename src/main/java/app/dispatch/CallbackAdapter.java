/*
 * Adapts one class to many single-method callback interfaces, with the int kind fixed at
 * construction choosing the branch each switching method takes. The apply method maps an input to
 * one of its fields or to a derived value. Kinds 6 and 13 build a second adapter of kind 15 to
 * pull the key out of every binding entry. The factory and converter methods ignore kind and
 * forward straight to static plugin helpers, and decodeImage is a static helper that turns decoder
 * failures into DecodeException.
 */
package app.dispatch;

import parsing.ParserException;
import content.ContentSource;

import presenter.Presenter;

import binding.Binding;
import binding.BindingSpec;
import binding.BindingHost;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import extractor.Extractor;

import model.Model;
import actions.ActionItem;
import fonts.FontRequest;
import decode.DecodeException;
import base.ResultListener;
import base.ErrorListener;
import view.Invoker;
import popup.ComponentFactory;
import credentials.CredentialClient;
import credentials.CredentialRecord;
import identity.IdCredential;
import authorization.AuthClient;

import io.flutter.plugins.googlesignin.GoogleSignInPlugin;
import io.flutter.util.ViewUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;

import rx.Observables;
import rx.Schedulers;

public final class CallbackAdapter implements ResultListener, Invoker, ErrorListener, ViewUtils.ViewVisitor,
        GoogleSignInPlugin.CredentialManagerFactory, GoogleSignInPlugin.AuthorizationClientFactory,
        GoogleSignInPlugin.GoogleIdCredentialConverter, ComponentFactory {
    /**
     * Selects the branch in accept, apply, invoke and getExtractorConstructor; the methods without
     * a switch ignore it.
     */
    public final int kind;

    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Both failure types become DecodeException. A ParserException keeps its cause and gains a
     * message carrying both the array length and the requested length, for example 512 and 600, so
     * a length mismatch shows in the message.
     */
    public static Bitmap decodeImage(byte[] data, int length) throws DecodeException {
        try {
            return androidx.media3.datasource.BitmapUtil.decode(data, length);
        } catch (ParserException e) {
            throw new DecodeException("Could not decode image data with BitmapFactory. (data.length = " + data.length + ", input length = " + length + ")", e);
        } catch (IOException e) {
            throw new DecodeException(e);
        }
    }

    @Override
    public void accept(Object value) {
        // Kind 14 only dereferences the spec's delegate, which throws if that delegate is null.
        // Every other kind treats the value as an executor and shuts it down.
        switch (this.kind) {
            case 14:
                ((BindingSpec) value).delegate.getClass();
                return;
            default:
                ((ExecutorService) value).shutdown();
                return;
        }
    }

    @Override
    public Object apply(Object input) {
        switch (this.kind) {
            case 5:
                return Observables.of(((FontRequest) input).value);
            case 6: {
                Presenter presenter = (Presenter) input;
                presenter.prepare();
                Binding binding = presenter.binding;
                // Each entry goes through a kind-15 adapter, which returns its ContentSource key,
                // and the transformed result is then copied into a new collection.
                CallbackAdapter adapter = new CallbackAdapter(15);
                return Observables.copyOf(Schedulers.transform(binding.entries, adapter));
            }
            case 11:
                return Observables.of(((FontRequest) input).value);
            case 12:
                return ((Extractor) input).getExtractor().getClass().getSimpleName();
            case 13: {
                Binding binding = ((BindingHost) input).getBinding();
                CallbackAdapter adapter = new CallbackAdapter(15);
                return Observables.copyOf(Schedulers.transform(binding.entries, adapter));
            }
            case 15:
                ContentSource contentSource = (ContentSource) input;
                return contentSource.key;
            case 16:
                return ((ActionItem) input).first;
            case 17:
                return ((ActionItem) input).second;
            default:
                // Any kind not listed returns the input unchanged, and fails with
                // ClassCastException if the input is not a Model.
                return (Model) input;
        }
    }

    public Constructor getExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Kind 19 asks the FLAC library reflectively whether it is available and returns the
        // extractor's int constructor only on Boolean.TRUE, otherwise null. Other kinds return the
        // MIDI extractor's no-argument constructor. A missing class surfaces as
        // ClassNotFoundException.
        switch (this.kind) {
            case 19:
                if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", null).invoke(null, null))) {
                    return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(Integer.TYPE);
                }
                return null;
            default:
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor(null);
        }
    }

    @Override
    public CredentialClient createCredentialClient(Context context) {
        return GoogleSignInPlugin.createCredentialManager(context);
    }

    @Override
    public IdCredential createFrom(CredentialRecord credentialRecord) {
        return GoogleSignInPlugin.createIdCredential(credentialRecord);
    }

    @Override
    public void invoke(Object value) {
        // Every branch only dereferences the task, so the call's sole effect is an exception for
        // null or for a value that is not a Task.
        Task task = (Task) value;
        switch (this.kind) {
            case 0:
                task.getClass();
                return;
            case 1:
                task.getClass();
                return;
            case 2:
                task.getClass();
                return;
            case 3:
                task.getClass();
                return;
            default:
                task.getClass();
                return;
        }
    }

    @Override
    public boolean run(View view) {
        return ViewUtils.hasFocus(view);
    }

    @Override
    public AuthClient create(Context context) {
        return GoogleSignInPlugin.createAuthorizationClient(context);
    }
}

package flow.internal;

import static org.junit.Assert.*;

import config.Configuration;
import flow.support.FlowSymbols;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.CancellationException;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.*;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.*;
import kotlinx.coroutines.channels.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import source.SourceFlow;

// Suspend functions driven by hand: a Gate suspends each emission until open() resumes it.
@RunWith(RobolectricTestRunner.class)
public class FlowJobsTest {
    /**
     * The marker a suspend function returns when it suspended instead of finishing.
     */
    static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    /**
     * Records whatever the function resumes with. failure() assumes a Result.Failure was
     * delivered.
     */
    static final class Done implements Continuation<Object> {
        /**
         * Settable so a test can supply a Job to cancel.
         */
        CoroutineContext context = EmptyCoroutineContext.INSTANCE;
        Object result;
        public CoroutineContext getContext() { return context; }
        public void resumeWith(Object result) { this.result = result; }
        Throwable failure() { return ((Result.Failure) result).exception; }
    }

    static class Sink implements FlowCollector {
        final List<Object> values = new ArrayList<>();
        Continuation cont;
        /**
         * Never suspends.
         */
        public Object emit(Object value, Continuation c) { values.add(value); return Unit.INSTANCE; }
    }

    static final class Gate extends Sink {
        /**
         * Keeps the continuation and suspends. open() resumes the most recent one, so it must
         * follow an emit.
         */
        public Object emit(Object value, Continuation c) { values.add(value); cont = c; return SUSPENDED; }
        void open() { cont.resumeWith(Unit.INSTANCE); }
    }

    static Channel channelOf(Object... values) {
        // Capacity is 16 with SUSPEND, so trySendBlocking of up to 16 values returns without
        // waiting.
        Channel ch = ChannelKt.Channel(16, BufferOverflow.SUSPEND, null);
        for (Object v : values) ChannelsKt.trySendBlocking(ch, v);
        return ch;
    }

    static Channel closed(Object... values) {
        Channel ch = channelOf(values);
        // A normal close, so buffered values can still be received.
        ch.close(null);
        return ch;
    }

    @Test
    public void throwingCollectorThrowsItsCause() {
        IOException cause = new IOException("x");
        assertSame(cause, assertThrows(Throwable.class, () -> new ThrowingCollector(cause).emit(1, new Done())));
        // Throwing a null cause raises NullPointerException.
        assertThrows(NullPointerException.class, () -> new ThrowingCollector(null).emit(1, new Done()));
    }

    @Test
    public void stateFlowGivesCurrentThenEachNewValueUntilCancelled() {
        AtomicStateFlow flow = new AtomicStateFlow("a");
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        Gate gate = new Gate();
        Done done = new Done();
        done.context = job;
        // The current value "a" is emitted before the collector suspends.
        assertSame(SUSPENDED, flow.collect(gate, done));
        flow.setValue("b");
        gate.open();
        gate.open();
        // Comparing with an equal value succeeds without a change.
        assertTrue(flow.compareAndSet("b", "b"));
        assertFalse(flow.compareAndSet("a", "c"));
        assertTrue(flow.compareAndSet("b", null));
        // A null value is stored as NULL_VALUE and delivered to collectors as null.
        assertSame(FlowSymbols.NULL_VALUE, AtomicStateFlow.stateUpdater.get(flow));
        assertEquals(Arrays.asList("a", "b", null), gate.values);
        gate.open();
        job.cancel((CancellationException) null);
        // Cancelling the job ends the suspended collect with CancellationException.
        assertTrue(done.failure() instanceof CancellationException);
    }

    @Test
    public void bufferCollectEmitsTheChannelAndCancelsItWhenAsked() {
        Channel ch = channelOf();
        Gate gate = new Gate();
        Done done = new Done();
        // Suspends on the empty channel. Each sent value resumes it, and 2 waits in the buffer
        // until the gate opens.
        assertSame(SUSPENDED, Flows.bufferCollect(gate, ch, true, done));
        ChannelsKt.trySendBlocking(ch, 1);
        ChannelsKt.trySendBlocking(ch, 2);
        assertEquals(Arrays.asList(1), gate.values);
        gate.open();
        ch.close(null);
        gate.open();
        assertEquals(Arrays.asList(1, 2), gate.values);
        // Closing the channel normally ends the collect with Unit.
        assertSame(Unit.INSTANCE, done.result);
        // a failing collector: the channel is cancelled only when asked
        Channel kept = closed(1, 2);
        ThrowingCollector fails = new ThrowingCollector(new IOException());
        assertSame(fails.cause, assertThrows(Throwable.class, () -> Flows.bufferCollect(fails, kept, false, new Done())));
        // Not cancelled, so the unreceived 2 stays in the channel.
        assertFalse(kept.isEmpty());
        assertSame(fails.cause, assertThrows(Throwable.class, () -> Flows.bufferCollect(fails, kept, true, new Done())));
        // Cancelled, so the channel is closed even with a value left in it.
        assertTrue(kept.isClosedForReceive());
        Channel failed = channelOf();
        failed.close(fails.cause);
        // A channel closed with a cause rethrows that cause.
        assertSame(fails.cause, assertThrows(Throwable.class, () -> Flows.bufferCollect(new Sink(), failed, false, new Done())));
    }

    @Test
    public void catchErrorsRunsTheActionAndKeepsTheCause() {
        IOException upstream = new IOException("upstream");
        Function3 emits = (c, cause, k) -> ((FlowCollector) c).emit("x", (Continuation) k);
        // The action fails with the upstream exception itself, which is not added as suppressed to
        // itself.
        assertSame(upstream, assertThrows(Throwable.class, () -> Flows.catchErrors(new ThrowingCollector(upstream), emits, upstream, new Done())));
        assertEquals(0, upstream.getSuppressed().length);
        Continuation[] held = new Continuation[1];
        Function3 waits = (c, cause, k) -> { held[0] = (Continuation) k; return SUSPENDED; };
        Done done = new Done();
        assertSame(SUSPENDED, Flows.catchErrors(new Sink(), waits, upstream, done));
        IllegalStateException late = new IllegalStateException();
        held[0].resumeWith(ResultKt.createFailure(late));
        assertSame(late, done.failure());
        // A different failure from the action gets the upstream cause as suppressed.
        assertSame(upstream, late.getSuppressed()[0]);
        // Without an upstream cause nothing is added, so the count stays at 1.
        assertSame(SUSPENDED, Flows.catchErrors(new Sink(), waits, null, new Done()));
        held[0].resumeWith(ResultKt.createFailure(late));
        assertEquals(1, late.getSuppressed().length);
    }

    @Test
    public void produceCollectReturnsTheFirstValue() {
        Channel ch = channelOf();
        Done done = new Done();
        // Suspends until the first value and completes with it. Later values stay in the channel.
        assertSame(SUSPENDED, Flows.produceCollect(new SourceFlow(ch), done));
        ChannelsKt.trySendBlocking(ch, "first");
        ChannelsKt.trySendBlocking(ch, "second");
        assertEquals("first", done.result);
        assertEquals("second", Flows.produceCollect(new SourceFlow(ch), new Done()));
        ch.close(null);
        // A closed, empty channel has no first value.
        assertThrows(NoSuchElementException.class, () -> Flows.produceCollect(new SourceFlow(ch), new Done()));
    }

    @Test
    public void sourceFlowAndConfigurationTakeOneCollectorAtATime() {
        Channel ch = channelOf();
        SourceFlow source = new SourceFlow(ch);
        Done first = new Done();
        assertSame(SUSPENDED, source.collect(new Sink(), first));
        // Only one collector is allowed at a time. A second one is refused while the first is
        // active.
        assertThrows(IllegalStateException.class, () -> source.collect(new Sink(), new Done()));
        ch.close(null);
        assertSame(Unit.INSTANCE, first.result);
        // Once the channel is closed, collecting completes at once.
        assertSame(Unit.INSTANCE, source.collect(new Sink(), new Done()));

        // Consecutive duplicates are dropped, so "hd", "hd", "sd" arrives as "hd", "sd".
        Configuration config = new Configuration((c, k) -> Flows.bufferCollect(c, closed("hd", "hd", "sd"), true, k));
        Gate a = new Gate();
        Sink b = new Sink();
        Done doneA = new Done();
        Done doneB = new Done();
        assertSame(SUSPENDED, config.collect(a, doneA));
        assertSame(SUSPENDED, config.collect(b, doneB));
        a.open();
        assertEquals(Arrays.asList("hd", "sd"), a.values);
        // The second collector gets nothing until the first completes, then it gets the same
        // values.
        assertTrue(b.values.isEmpty());
        a.open();
        assertSame(Unit.INSTANCE, doneA.result);
        assertEquals(Arrays.asList("hd", "sd"), b.values);
        assertSame(Unit.INSTANCE, doneB.result);
    }

    @Test
    public void emittersRunActionThenDownstream() {
        List<Object> seen = new ArrayList<>();
        Continuation[] held = new Continuation[1];
        Sink down = new Sink();
        Done done = new Done();
        // The action runs first. Downstream gets the value only after the action resumes.
        FlowEmitter emitter = new FlowEmitter(down, (v, k) -> { seen.add(v); held[0] = (Continuation) k; return SUSPENDED; });
        assertSame(SUSPENDED, emitter.emit(7, done));
        assertEquals(Arrays.asList(7), seen);
        assertTrue(down.values.isEmpty());
        held[0].resumeWith(Unit.INSTANCE);
        assertEquals(Arrays.asList(7), down.values);
        assertSame(Unit.INSTANCE, done.result);

        Gate gate = new Gate();
        StateEmitter state = new StateEmitter(gate);
        assertSame(SUSPENDED, state.emit(1, done));
        gate.open();
        // A value equal to the last one is skipped without emitting.
        assertSame(Unit.INSTANCE, state.emit(1, new Done()));
        assertSame(SUSPENDED, state.emit(2, new Done()));
        assertEquals(Arrays.asList(1, 2), gate.values);
        state.release();
        // After release, emitting throws.
        assertThrows(IllegalStateException.class, () -> state.emit(3, new Done()));
    }

    @Test
    public void shareFlowEmitsTheRunningAccumulator() {
        // Emits the initial 0, then each running sum: 0, 1, 3, 6.
        ShareFlow sums = new ShareFlow(new SourceFlow(closed(1, 2, 3)), 0, (acc, v) -> (Integer) acc + (Integer) v);
        Gate gate = new Gate();
        Done done = new Done();
        assertSame(SUSPENDED, sums.collect(gate, done));
        // One open per emitted value, four in all.
        for (int i = 0; i < 4; i++) gate.open();
        assertEquals(Arrays.asList(0, 1, 3, 6), gate.values);
        assertSame(Unit.INSTANCE, done.result);
    }

    @Test
    public void transformFunctionProducesTransformedValues() {
        Channel in = channelOf(1);
        // Unconfined runs the producer on the calling thread as values arrive.
        ReceiveChannel out = ProduceKt.produce(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), 16,
                new TransformFunction(new SourceFlow(in), v -> (Integer) v * 10));
        // This value is sent after the producer started and is still transformed: 2 becomes 20.
        ChannelsKt.trySendBlocking(in, 2);
        Sink sink = new Sink();
        Done done = new Done();
        assertSame(SUSPENDED, Flows.bufferCollect(sink, out, true, done));
        assertEquals(Arrays.asList(10, 20), sink.values);
        in.close(null);
        // Closing the input ends the produced channel and the collect.
        assertSame(Unit.INSTANCE, done.result);
    }
}

/*
 * Exercises the reply, clipboard and sequence helpers on their own. A mode 0 reply stores its
 * restoration bytes, while a main-thread reply posts each answer to the main looper, and the reply
 * it wraps encodes the answer for the engine callback.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import engine.EngineMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import messaging.CallChannel;
import messaging.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sequence.OnceSequence;
import sequence.SequenceIterable;
import sequence.SequenceUtils;

@RunWith(RobolectricTestRunner.class)
public class PlatformPartsTest {
    @Test
    public void repliesByMode() {
        RestorationStore store = new RestorationStore();
        byte[] bytes = {1, 2};
        // Mode 0 stores the bytes it was built with and ignores the value; assertSame shows the
        // very same array is kept.
        new MethodResultReply(store, bytes, 0).success("ignored");
        assertSame(bytes, store.data);

        List<String> sent = new ArrayList<>();
        MethodCall call = new MethodCall("m", new CallChannel(new EngineMessenger(), "c"), null);
        MethodResultReply onMain = new MethodResultReply(new MethodResultReply(call, (engine.EngineReply) sent::add, 1));
        onMain.success(7);
        onMain.error("code", "message", null);
        onMain.notImplemented();
        // Nothing reaches the engine until the main looper runs the posted tasks, which then
        // deliver in call order.
        assertTrue(sent.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // notImplemented is encoded as a null reply.
        assertEquals(Arrays.asList("[7]", "[\"code\",\"message\",null]", null), sent);
    }

    @Test
    public void clipboardFormatFromMimeType() throws Exception {
        assertEquals(ClipboardContentFormat.PLAIN_TEXT, ClipboardContentFormat.fromMimeType("text/plain"));
        try {
            ClipboardContentFormat.fromMimeType("text/html");
            fail();
        } catch (NoSuchFieldException e) {
            assertEquals("No such ClipboardContentFormat: text/html", e.getMessage());
        }
    }

    @Test
    public void sequences() {
        OnceSequence once = new OnceSequence(() -> Arrays.asList("a", "b").iterator());
        assertEquals(Arrays.asList("a", "b"), SequenceUtils.toList(once));
        try {
            once.iterator();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("This sequence can be consumed only once.", e.getMessage());
        }
        assertTrue(SequenceUtils.toList(() -> new ArrayList<>().iterator()).isEmpty());
        assertEquals(Arrays.asList("x"), SequenceUtils.toList(() -> Arrays.asList("x").iterator()));

        Iterator<String> source = Arrays.asList("p", "q").iterator();
        List<Object> seen = new ArrayList<>();
        // The lambda gives null once the source is drained, and that null ends the loop.
        for (Object o : new SequenceIterable(() -> source.hasNext() ? source.next() : null)) seen.add(o);
        assertEquals(Arrays.asList("p", "q"), seen);
    }
}

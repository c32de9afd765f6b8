/*
 * Checks that HeadersReader stops at each blank line and that its limit carries over from one
 * block to the next.
 */
package app.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;

import okhttp3.Headers;
import okio.Buffer;

import org.junit.Test;

public class HeadersReaderTest {
    @Test
    public void readsEachHeaderBlockUpToItsBlankLine() throws Exception {
        // Both blocks share one buffer: the first readHeaders must leave the source just past its
        // blank line, so that the second block starts at X-Next.
        HeadersReader reader = new HeadersReader(new Buffer().writeUtf8("Host: example.org\r\nAccept: */*\r\n\r\nX-Next: 2\r\n\r\n"));
        Headers first = reader.readHeaders();
        assertEquals(2, first.size());
        assertEquals("example.org", first.get("Host"));
        assertEquals("*/*", first.get("Accept"));
        Headers second = reader.readHeaders();
        assertEquals("2", second.get("X-Next"));
    }

    @Test
    public void theBudgetOf256KiBIsSharedByEveryLineOfTheReader() throws Exception {
        String big = "X-Big: " + "a".repeat(200 * 1024);
        // Each block's header line is 7 + 204800 = 204807 characters. After the first block the
        // limit is 262144 - 204807 = 57337, which is too short for the second line, so
        // readUtf8LineStrict throws EOFException.
        HeadersReader reader = new HeadersReader(new Buffer().writeUtf8(big + "\r\n\r\n" + big + "\r\n\r\n"));
        assertEquals(1, reader.readHeaders().size());
        try {
            reader.readHeaders();
            fail("the second block fitted into what the first left");
        } catch (EOFException expected) {
            // readUtf8LineStrict found no line end within the remaining budget
        }
    }
}

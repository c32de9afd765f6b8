/*
 * Reads HTTP-style header blocks from an okio source one line at a time, each block ending at an
 * empty line. All reads through one instance draw on the same shrinking limit, so successive
 * readHeaders calls together can never use more than the starting budget.
 */
package app.connectivity;

import kotlin.jvm.internal.Intrinsics;

import okio.BufferedSource;

import java.io.IOException;

import okhttp3.Headers;

/**
 * Reads header lines from a source until a blank line, with a limit on the
 * total number of characters read.
 */
public final class HeadersReader {
    private long headerLimit;
    private final BufferedSource source;


    public HeadersReader(BufferedSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;
        // The limit starts at 1024 * 256 = 262144 characters and is shared by every line read
        // through this instance.
        this.headerLimit = 1024 * 256;
    }

    /**
     * Returns the headers read up to the first blank line.
     */
    public final Headers readHeaders() throws IOException {
        // read headers until a blank line
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            // readUtf8LineStrict strips the line terminator, so the blank line after the last
            // header arrives as ""; Headers.Builder.add throws IllegalArgumentException for a line
            // with no colon.
            String s = this.readLine();
            // An empty line ends the header block and is not added to the builder.
            if (s.length() == 0) {
                break;
            }
            builder.add(s);
        }
        return builder.build();
    }


    /**
     * Reads a header line and subtracts its length from the remaining limit.
     */
    public final String readLine() throws IOException {
        // Throws EOFException if no line end appears within the remaining limit or the source runs
        // out first, which is how an oversized block fails. For example, after "Host: example.org"
        // (17 characters) the limit is 262127.
        String line = this.source.readUtf8LineStrict(this.headerLimit);
        // Each line's length comes off the remaining limit, so a second header block gets only
        // what the first one left.
        this.headerLimit = this.headerLimit - line.length();
        return line;
    }
}

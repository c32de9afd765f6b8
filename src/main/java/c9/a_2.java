package c9;

import kotlin.jvm.internal.Intrinsics;

import okio.BufferedSource;

import java.io.IOException;

import okhttp3.Headers;

/**
 * Reads header lines from a source until a blank line, with a limit on the
 * total number of characters read.
 */
public final class a_2 {
    public static final a_3 c = new a_3(null);
    private long a;
    private final BufferedSource b;

    public static final class a_3 {
        private a_3() {}

        public a_3(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }


    public a_2(BufferedSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.b  = source;
        // The limit starts at 1024 * 256 = 262144 characters and is shared by every line read
        // through this instance.
        this.a = 1024 * 256;
    }

    /**
     * Returns the headers read up to the first blank line.
     */
    public final Headers a() throws IOException {
        // read headers until a blank line
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String s = this.b();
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
    public final String b() throws IOException {
        String line = this.b.readUtf8LineStrict(this.a);
        // Each line's length comes off the remaining limit, so a second header block gets only
        // what the first one left.
        this.a = this.a - (long) line.length();
        return line;
    }
}

package c9;

import j8.k_2;

import j9.g_2;

import java.io.EOFException;

import v8.u_2;

/**
 * Reads header lines from a source until a blank line, with a limit on the
 * total number of characters read.
 */
public final class a_2 {
    public static final a_3 c = new a_3(null);
    private long a;
    private final g_2 b;

    public static final class a_3 {
        private a_3() {}

        public a_3(j8.g_2 marker) {
            this();
        }
    }


    public a_2(g_2 source) {
        k_2.g(source, "source");
        this.b  = source;
        // The limit starts at 1024 * 256 = 262144 characters and is shared by every line read
        // through this instance.
        this.a = 1024 * 256;
    }

    /**
     * Returns the headers read up to the first blank line.
     */
    public final u_2 a() throws EOFException {
        // read headers until a blank line
        u_2.a_2 builder = new u_2.a_2();
        while (true) {
            String s = this.b();
            // An empty line ends the header block and is not added to the builder.
            if (s.length() == 0) {
                break;
            }
            builder.c(s);
        }
        return builder.e();
    }


    /**
     * Reads a header line and subtracts its length from the remaining limit.
     */
    public final String b() throws EOFException {
        String line = this.b.P(this.a);
        // Each line's length comes off the remaining limit, so a second header block gets only
        // what the first one left.
        this.a = this.a - (long) line.length();
        return line;
    }
}

// Stand-in for the ads SDK's clock; not the real SDK.
package a5;

public class f_2 {
    /** The current time in milliseconds. */
    public long b() {
        return System.currentTimeMillis();
    }
}

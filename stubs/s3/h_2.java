// Stand-in for the ads SDK's ad size; not the real SDK.
package s3;

/**
 * An ad size in dp.
 */
public class h_2 {
    /** Banner, 320x50 dp. */
    public static final h_2 i = new h_2(320, 50);
    /** Medium rectangle, 300x250 dp. */
    public static final h_2 m = new h_2(300, 250);

    private final int width;
    private final int height;

    public h_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in dp. */
    public int a() {
        return height;
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

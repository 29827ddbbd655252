// Stand-in for the ads SDK's ad request; not the real SDK.
package s3;

/**
 * An ad request. The banner code only creates one (as an anonymous subclass) and hands it to the
 * loader, so it carries nothing.
 */
public abstract class d_2 {
    public d_2() {}
}

/*
 * Holds style ids as public static int fields, each a fixed literal, with no entries read from R.
 */
package res;

/**
 * Declared abstract so it cannot be instantiated directly; it has only static members.
 */
public abstract class StyleIds {
    /**
     * Not final: any code can assign these fields, and a write changes the value for every later
     * reader.
     */
    public static int
            style7f120143 = 2131886403,
            style7f12002f = 2131886127,
            style7f12003b = 2131886139,
            style7f12003c = 2131886140,
            style7f12003d = 2131886141,
            style7f12003f = 2131886143,
            style7f120066 = 2131886182,
            style7f12006d = 2131886189,
            style7f120087 = 2131886215,
            style7f1200c0 = 2131886272,
            style7f1200c9 = 2131886281,
            style7f1200ca = 2131886282,
            style7f1200cb = 2131886283,
            style7f1200cc = 2131886284,
            style7f1200cd = 2131886285,
            style7f1200ce = 2131886286,
            style7f1200d9 = 2131886297,
            style7f1200da = 2131886298,
            style7f1200df = 2131886303,
            style7f1200e0 = 2131886304,
            style7f1200e8 = 2131886312,
            style7f1200ef = 2131886319,
            style7f1200f0 = 2131886320,
            style7f1200f1 = 2131886321,
            style7f1200f2 = 2131886322,
            style7f1200f3 = 2131886323,
            style7f12011b = 2131886363;
}

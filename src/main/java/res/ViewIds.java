package res;

/**
 * Static view ids, public and non-final, so they are not inlined and can be reassigned. Each name
 * is its value in hexadecimal. The list is not numerically sorted; it jumps from 0x7f0a02fa back
 * to 0x7f0a0088.
 */
public abstract class ViewIds {
    public static int
            view7f0a0191 = 2131362193,
            view7f0a0194 = 2131362196,
            view7f0a019b = 2131362203,
            view7f0a019d = 2131362205,
            view7f0a01a1 = 2131362209,
            view7f0a0243 = 2131362371,
            view7f0a0254 = 2131362388,
            view7f0a0255 = 2131362389,
            view7f0a02ba = 2131362490,
            view7f0a02bb = 2131362491,
            view7f0a02bd = 2131362493,
            view7f0a02be = 2131362494,
            view7f0a02bf = 2131362495,
            view7f0a02c0 = 2131362496,
            view7f0a02c1 = 2131362497,
            view7f0a02c2 = 2131362498,
            view7f0a02fa = 2131362554,
            view7f0a0088 = 2131361928,
            view7f0a0095 = 2131361941,
            view7f0a0097 = 2131361943,
            view7f0a00a1 = 2131361953,
            view7f0a00bf = 2131361983,
            view7f0a00c0 = 2131361984,
            view7f0a0116 = 2131362070,
            view7f0a013a = 2131362106,
            view7f0a0168 = 2131362152,
            view7f0a0169 = 2131362153,
            view7f0a016a = 2131362154,
            view7f0a016d = 2131362157,
            view7f0a016f = 2131362159,
            view7f0a0170 = 2131362160,
            view7f0a0172 = 2131362162,
            view7f0a0179 = 2131362169,
            view7f0a0183 = 2131362179,
            view7f0a0186 = 2131362182,
            view7f0a0187 = 2131362183,
            view7f0a0188 = 2131362184,
            view7f0a0189 = 2131362185,
            view7f0a018c = 2131362188,
            view7f0a018d = 2131362189,
            view7f0a018e = 2131362190,
            view7f0a018f = 2131362191,
            view7f0a0190 = 2131362192;
}

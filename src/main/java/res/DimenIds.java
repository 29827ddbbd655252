/*
 * Holds dimension ids as mutable static ints: a block of fixed literals and defaultHeight, which
 * takes its value from R.dimen.default_height.
 */
package res;

/**
 * Abstract only so it cannot be instantiated directly; every member is static.
 */
public abstract class DimenIds {
    /**
     * Not final, so each read fetches the field's current value, and an assignment anywhere is
     * seen by all later readers; the literals also cannot be used as switch case labels.
     */
    public static int
            dimen7f070244 = 2131165764,
            dimen7f070245 = 2131165765,
            dimen7f070249 = 2131165769,
            dimen7f07024a = 2131165770,
            dimen7f070251 = 2131165777,
            dimen7f070252 = 2131165778,
            dimen7f070254 = 2131165780,
            dimen7f07027a = 2131165818,
            dimen7f07027b = 2131165819,
            dimen7f07027d = 2131165821,
            dimen7f070281 = 2131165825,
            dimen7f070282 = 2131165826,
            dimen7f070283 = 2131165827,
            dimen7f07028f = 2131165839,
            dimen7f070290 = 2131165840,
            dimen7f070291 = 2131165841,
            dimen7f070292 = 2131165842,
            dimen7f070293 = 2131165843,
            dimen7f0702a9 = 2131165865,
            dimen7f0702ab = 2131165867,
            dimen7f0702c8 = 2131165896,
            dimen7f0702ea = 2131165930,
            dimen7f0702f6 = 2131165942,
            dimen7f070302 = 2131165954,
            dimen7f070303 = 2131165955,
            dimen7f070304 = 2131165956,
            dimen7f070305 = 2131165957,
            dimen7f070072 = 2131165298,
            dimen7f07007c = 2131165308,
            dimen7f07008b = 2131165323,
            dimen7f07008c = 2131165324,
            dimen7f07008f = 2131165327,
            dimen7f070091 = 2131165329,
            dimen7f070092 = 2131165330,
            dimen7f0700b4 = 2131165364,
            dimen7f0700b8 = 2131165368,
            dimen7f0700eb = 2131165419,
            dimen7f0700ed = 2131165421,
            dimen7f0700ef = 2131165423,
            dimen7f0700f0 = 2131165424,
            dimen7f070147 = 2131165511,
            dimen7f07022c = 2131165740,
            dimen7f07022d = 2131165741,
            dimen7f07022e = 2131165742,
            dimen7f070234 = 2131165748,
            dimen7f07023c = 2131165756,
            dimen7f07023d = 2131165757,
            dimen7f07023e = 2131165758,
            dimen7f07023f = 2131165759,
            dimen7f070240 = 2131165760,
            dimen7f070241 = 2131165761,
            dimen7f070242 = 2131165762,
            dimen7f070243 = 2131165763;

    /**
     * Copied once, when DimenIds is first initialized; since an int is copied by value,
     * defaultHeight keeps that number until some code assigns the field.
     */
    public static int defaultHeight = R.dimen.default_height;
}

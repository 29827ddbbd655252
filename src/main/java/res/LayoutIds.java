package res;

/**
 * Static layout ids, public and non-final, read at run time by callers. Each name is its value in
 * hexadecimal, and the entries run in ascending order.
 */
public abstract class LayoutIds {
    public static int
            layout7f0d0026 = 2131558438,
            layout7f0d0027 = 2131558439,
            layout7f0d0028 = 2131558440,
            layout7f0d0029 = 2131558441,
            layout7f0d0030 = 2131558448,
            layout7f0d0031 = 2131558449,
            layout7f0d0032 = 2131558450,
            layout7f0d004d = 2131558477,
            layout7f0d004e = 2131558478,
            layout7f0d004f = 2131558479,
            layout7f0d0051 = 2131558481,
            layout7f0d0052 = 2131558482,
            layout7f0d0053 = 2131558483,
            layout7f0d005c = 2131558492,
            layout7f0d005d = 2131558493,
            layout7f0d005e = 2131558494,
            layout7f0d0060 = 2131558496,
            layout7f0d0062 = 2131558498,
            layout7f0d0065 = 2131558501,
            layout7f0d0066 = 2131558502,
            layout7f0d0067 = 2131558503,
            layout7f0d0068 = 2131558504,
            layout7f0d006b = 2131558507,
            layout7f0d006c = 2131558508;
}

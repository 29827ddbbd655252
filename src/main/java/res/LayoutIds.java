/*
 * Gives callers layout ids by field name. The first group holds fixed literals. The second group
 * is filled from R.layout when the class initializes, and callers choose a widget layout by
 * reading the matching field. Field names do not always mirror the resource they read:
 * fallbackFont reads widget_image and defaultFont reads widget_default, so find the R field from
 * the assignment rather than the name. The same group also holds activityAbout, read from
 * R.layout.activity_about, which is not a widget layout.
 */
package res;

/**
 * Abstract with only static members, so it is read through the class and cannot be instantiated
 * directly.
 */
public abstract class LayoutIds {
    /**
     * These literal entries are not linked to R, so their numbers stay as written whatever R
     * holds. Being non-final, like the named entries below, any of them can be reassigned at run
     * time, and every later reader then sees the new value.
     */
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

    /**
     * Named entries take their value from the generated R: one widget layout per font.
     */
    public static int
            activityAbout = R.layout.activity_about,
            defaultFont = R.layout.widget_default,
            fallbackFont = R.layout.widget_image,
            aclonica = R.layout.widget_aclonica,
            alienMarksmanRegular = R.layout.widget_alien_marksman,
            allan = R.layout.widget_allan,
            alphaRomanieG98 = R.layout.widget_alpha_romanie,
            amerikaSans = R.layout.widget_amerika_sans,
            audiowide = R.layout.widget_audiowide,
            autourOne = R.layout.widget_autour_one,
            bubblegumSans = R.layout.widget_bubblegum_sans,
            caesarDressing = R.layout.widget_caesar_dressing,
            cookie = R.layout.widget_cookie,
            creepster = R.layout.widget_creepster,
            fatboySlim = R.layout.widget_fatboy_slim,
            finchley = R.layout.widget_finchley,
            fitzgeraldBlack = R.layout.widget_fitzgerald_black,
            flubber = R.layout.widget_flubber,
            flavors = R.layout.widget_flavors,
            fontdinerSwanky = R.layout.widget_fontdiner_swanky,
            freckleFace = R.layout.widget_freckle_face,
            gorditas = R.layout.widget_gorditas,
            margarine = R.layout.widget_margarine,
            meriendaOne = R.layout.widget_merienda_one,
            newRocker = R.layout.widget_new_rocker,
            originalSurfer = R.layout.widget_original_surfer,
            oswald = R.layout.widget_oswald,
            permanentMarker = R.layout.widget_permanent_marker,
            piedra = R.layout.widget_piedra,
            sniglet = R.layout.widget_sniglet,
            unicaOne = R.layout.widget_unica_one,
            unkempt = R.layout.widget_unkempt,
            xFiles = R.layout.widget_x_files,
            xoxoxa = R.layout.widget_xoxoxa,
            xpressiveRegular = R.layout.widget_xpressive_regular,
            yurineOverflow = R.layout.widget_yurine_overflow,
            zirkle = R.layout.widget_zirkle;
}

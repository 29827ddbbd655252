/*
 * Exposes the font resource ids from app.R as static fields, so code can refer to a font by field
 * name; the class is abstract, so it is not instantiated directly.
 */
package app.util;

import app.R;

/**
 * Static font resource ids, one per selectable font, in the order of the font list.
 */
public abstract class FontIds {
    /**
     * The fields are static but not final, so they are read from app.R when the class initialises
     * and could be reassigned at run time; each holds a resource id to pass to font-loading calls,
     * not a typeface itself.
     */
    public static int
            aclonica = R.font.aclonica,
            alienMarksman = R.font.alien_marksman,
            allan = R.font.allan,
            alphaRomanie = R.font.alpha_romanie,
            amerikaSans = R.font.amerika_sans,
            audiowide = R.font.audiowide,
            autourOne = R.font.autour_one,
            bubblegumSans = R.font.bubblegum_sans,
            caesarDressing = R.font.caesar_dressing,
            cookie = R.font.cookie,
            creepster = R.font.creepster,
            fatboySlim = R.font.fatboy_slim,
            finchley = R.font.finchley,
            fitzgeraldBlack = R.font.fitzgerald_black,
            flubber = R.font.flubber,
            flavors = R.font.flavors,
            fontdinerSwanky = R.font.fontdiner_swanky,
            freckleFace = R.font.freckle_face,
            gorditas = R.font.gorditas,
            margarine = R.font.margarine,
            meriendaOne = R.font.merienda_one,
            newRocker = R.font.new_rocker,
            originalSurfer = R.font.original_surfer,
            oswald = R.font.oswald,
            permanentMarker = R.font.permanent_marker,
            piedra = R.font.piedra,
            sniglet = R.font.sniglet,
            unicaOne = R.font.unica_one,
            unkempt = R.font.unkempt,
            xFiles = R.font.x_files,
            xoxoxa = R.font.xoxoxa,
            xpressiveRegular = R.font.xpressive_regular,
            yurineOverflow = R.font.yurine_overflow,
            zirkle = R.font.zirkle;
}

/*
 * Holds int values under field names such as seekBarProgress and percentSetting, which callers
 * read statically through the class.
 */
package res;

/**
 * Declared abstract so it cannot be instantiated directly; it declares no instance members.
 */
public abstract class AttrIds {
    /**
     * The fields are static but not final, so they are not compile-time constants. Any code can
     * reassign them, readers get whatever value is current at run time, and the fields cannot
     * serve as case labels in a switch.
     */
    public static int
            attr7f04035a = 2130969434,
            attr7f04035b = 2130969435,
            attr7f04035c = 2130969436,
            attr7f040361 = 2130969441,
            attr7f040362 = 2130969442,
            attr7f040364 = 2130969444,
            attr7f04038f = 2130969487,
            attr7f0403da = 2130969562,
            attr7f04043b = 2130969659,
            attr7f04043c = 2130969660,
            attr7f04043d = 2130969661,
            attr7f04045a = 2130969690,
            attr7f04045b = 2130969691,
            attr7f040497 = 2130969751,
            attr7f0404a5 = 2130969765,
            attr7f0404b7 = 2130969783,
            attr7f0404c4 = 2130969796,
            attr7f0404d5 = 2130969813,
            attr7f0404e0 = 2130969824,
            attr7f04050b = 2130969867;

    /**
     * The named entries in this group, such as enabledSetting and volumeSetting, are plain
     * literals like the rest, not values read from R as in the other id classes.
     */
    public static int
            attr7f040047 = 2130968647,
            enabledSetting = 2130968671,
            attr7f040084 = 2130968708,
            attr7f0400ba = 2130968762,
            attr7f0400d8 = 2130968792,
            attr7f040103 = 2130968835,
            attr7f040104 = 2130968836,
            attr7f040106 = 2130968838,
            attr7f040116 = 2130968854,
            attr7f04011f = 2130968863,
            attr7f040126 = 2130968870,
            attr7f04012d = 2130968877,
            attr7f0401af = 2130969007,
            attr7f0401b1 = 2130969009,
            attr7f0401b2 = 2130969010,
            attr7f0401b3 = 2130969011,
            seekBarProgress = 2130969183,
            attr7f040260 = 2130969184,
            attr7f04030c = 2130969356,
            attr7f04030d = 2130969357,
            percentSetting = 2130969370,
            gainSetting = 2130969378,
            volumeSetting = 2130969390,
            attr7f040352 = 2130969426,
            attr7f040355 = 2130969429,
            attr7f040358 = 2130969432;
}

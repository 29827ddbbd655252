/*
 * Holds string ids as static ints in two groups: fixed literals, and named entries for dialog
 * titles and messages, buttons and percent formats.
 */
package res;

/**
 * Abstract with only static fields, so it is read through the class and cannot be instantiated
 * directly.
 */
public abstract class StringIds {
    /**
     * Like the named entries below, these are not final, so they are not compile-time constants
     * and cannot be used as switch case labels.
     */
    public static int
            string7f13018b = 2131952011,
            string7f1301b9 = 2131952057,
            string7f1301f4 = 2131952116,
            string7f130219 = 2131952153,
            string7f130310 = 2131952400,
            string7f130353 = 2131952467,
            string7f130359 = 2131952473,
            string7f13035a = 2131952474,
            string7f13035b = 2131952475,
            string7f1303e1 = 2131952609,
            string7f130409 = 2131952649,
            string7f13040a = 2131952650,
            string7f130412 = 2131952658,
            string7f130420 = 2131952672,
            string7f13042a = 2131952682,
            string7f13042b = 2131952683,
            string7f130432 = 2131952690,
            string7f130433 = 2131952691,
            string7f13046e = 2131952750,
            string7f130476 = 2131952758;

    /**
     * Named entries take their value from the generated R.
     */
    public static int
            batteryDialogTitle = R.string.battery_dialog_title,
            batteryDialogMessage = R.string.battery_dialog_message,
            openSettings = R.string.open_settings,
            cancel = R.string.cancel,
            introTitle = R.string.intro_title,
            introMessage = R.string.intro_message,
            ok = R.string.ok,
            exactAlarmTitle = R.string.exact_alarm_title,
            exactAlarmMessage = R.string.exact_alarm_message,
            opacityPercent = R.string.opacity_percent,
            percentFormat = R.string.percent_format;
}

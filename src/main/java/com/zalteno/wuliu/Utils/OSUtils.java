/*
 * Maps the manufacturer reported by Build.MANUFACTURER to one of the SYS_ constant strings, so
 * callers can branch per vendor.
 */
package com.zalteno.wuliu.Utils;

public class OSUtils {

    /**
     * These are the return values of getSystem; each of the thirteen constants is produced by
     * exactly one manufacturer match.
     */
    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_VIVO = "sys_vivo";
    public static final String SYS_OPPO = "sys_oppo";
    public static final String SYS_LENOVO = "sys_lenovo";
    public static final String SYS_ZTE = "sys_zte";
    public static final String SYS_YULONG = "sys_yulong";
    public static final String SYS_LG = "sys_lg";
    public static final String SYS_SAMSUNG = "sys_samsung";
    public static final String SYS_LETV = "sys_letv";
    public static final String SYS_SONY = "sys_sony";
    public static final String SYS_SMARTISAN = "sys_smartisan";

    public static String getSystem() {
        String SYS = "";
        String manufacturer = android.os.Build.MANUFACTURER;
        // Matching is whole-string and case-insensitive, so a reported XIAOMI maps to SYS_MIUI,
        // while a value with extra text around the name falls through to the default.
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_MIUI;
        } else if ("huawei".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_EMUI;
        } else if ("meizu".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_FLYME;
        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_OPPO;
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_VIVO;
        } else if ("samsung".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_SAMSUNG;
        } else if ("smartisan".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_SMARTISAN;
        } else if ("lg".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_LG;
        } else if ("letv".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_LETV;
        } else if ("zte".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_ZTE;
        } else if ("yulong".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_YULONG;
        } else if ("lenovo".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_LENOVO;
        } else if ("sony".equalsIgnoreCase(manufacturer)) {
            SYS = SYS_SONY;
        } else {
            // Unknown manufacturers get this fixed marker rather than an empty string, so the
            // result is never empty or null.
            SYS = "can_not_get_other_android_system";
        }
        return SYS;
    }
}

/*
 * Static constants for the vivo SDK: app and CP identifiers plus two deep-link URIs, which other
 * code reads directly.
 */
package com.k7k7.sdk.vivo;

public class VivoSdkConfig {

    public static final String APP_ID = "YOUR_VIVO_APP_ID";

    public static final String CP_ID = "YOUR_VIVO_CP_ID";

    public static final String DEEPLINK_FROM_VIVO = "nortator.baohuanghd://BaoHuang.vivo.com/openjump?data=exclusivegift";
    /**
     * The pkgName and t_from query values both embed the same package name.
     */
    public static final String DEEPLINK_FROM_GAME = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.k7k7.BaoHuang.vivo&t_from=Privilege_com.k7k7.BaoHuang.vivo&privilege_page=1&privilege_type=2";

}

/*
 * Checks the runtime environment by looking for su binaries at a fixed list of file paths.
 */
package com.nortator.games.sdk.core.utils.emulator;

import java.io.File;

/**
 * 运行环境检测
 */
public class EasyProtectorLib {

    /**
     * These absolute paths are checked in order.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su",
            "/su/bin/su", "/vendor/bin/su"
    };

    /**
     * 是否已 root: 常见位置存在 su 程序
     */
    public static boolean checkIsRoot() {
        for (String path : SU_PATHS) {
            // Returns on the first path found. If the app is not allowed to see a path,
            // File.exists returns false for it, so that path counts as absent.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

package com.nortator.webview;

/**
 * 资源文件
 */
public final class R {

    private R() {

    }

    /**
     * 布局
     */
    public static final class layout {
        public static final int dl_sdk_webview_plugin_layout = 0x7f0a0023;

        private layout() {
        }
    }

    /**
     * 图片资源
     */
    public static final class drawable {
        public static final int dl_sdk_webview_plugin_close_img = 0x7f070066;

        private drawable() {
        }
    }

    /**
     * 组件ID
     */
    public static final class id {
        public static final int dl_sdk_webview_plugin_close_btn = 0x7f080059;
        public static final int dl_sdk_webview_plugin_loading_failed = 0x7f08005a;
        public static final int dl_sdk_webview_plugin_loading_text = 0x7f08005b;
        public static final int dl_sdk_webview_plugin_parent_layout = 0x7f08005c;

        private id() {
        }
    }

}

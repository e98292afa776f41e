package com.amap.api.maps;

import android.content.Context;

/**
 * Stand-in for the map SDK's MapsInitializer (see MapView): the privacy calls only record what the
 * app told the SDK.
 */
public class MapsInitializer {

    private static boolean privacyContains;
    private static boolean privacyShow;
    private static boolean privacyAgree;

    private MapsInitializer() {
    }

    /**
     * @param isContains 隐私政策是否包含地图SDK的说明
     * @param isShow     隐私政策是否已弹窗展示给用户
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    /**
     * True once the app said its policy, covering the map SDK, was shown to the user.
     */
    public static boolean isPrivacyShown() {
        return privacyContains && privacyShow;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgree;
    }
}

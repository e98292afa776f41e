/*
 * Checks MyChannelEnum's lookup from a channel string and which channels demand the location
 * permission, driven by flags in the static AppConfig.config, which is saved and restored around
 * the test.
 */
package com.jalnotor.trace.entity.enums;

import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.entity.ConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalnotor.trace.entity.enums.MyChannelEnum.*;
import static org.junit.Assert.*;

/** The channel rules the splash and main screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyChannelEnumTest {

    @Test
    public void channelLookupAndCompulsoryLocationPermission() {
        assertSame(xm, enumValue("xiaomi"));
        assertSame(df360, enumValue("360"));
        assertSame(vv, enumValue("vivo"));
        // Matching is exact and case-sensitive; anything else, null included, falls back to hz.
        for (String other : new String[]{"xm", "Xiaomi", " ", null}) assertSame(hz, enumValue(other));

        ConfigBean saved = AppConfig.config;
        try {
            // A fresh ConfigBean has no flags set: the named channels give false, while hz, demo
            // and unknown give true.
            ConfigBean config = AppConfig.config = new ConfigBean();
            assertFlags(false, xm, vv, df360, tencent);
            assertFlags(true, hz, demo, unknown);
            config.setXmCDLP(true);
            config.setVvCDLP(true);
            // xm and vv each follow their own flag.
            assertFlags(true, xm, vv);
            assertFlags(false, df360, tencent);
            // The sll flag turns on df360 and tencent together.
            config.setSllCDLP(true);
            assertFlags(true, df360, tencent);

            AppConfig.config = new ConfigBean();
            // The all flag makes every value true.
            AppConfig.config.setAllCDLP(true);
            assertFlags(true, MyChannelEnum.values());
        } finally {
            AppConfig.config = saved;
        }
    }

    private static void assertFlags(boolean expected, MyChannelEnum... channels) {
        // The channel name is the failure message.
        for (MyChannelEnum c : channels) assertEquals(c.name(), expected, c.isCompulsoryDemandLocalPermissions());
    }
}

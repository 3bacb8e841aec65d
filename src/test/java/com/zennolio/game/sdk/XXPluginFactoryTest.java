/*
 * Checks XXPluginFactory.initPlugin after XXSDK.init with a null listener. Type 1 and type 2 each
 * give an instance of their own plugin class, and type 3 gives null instead of throwing.
 */
package com.zennolio.game.sdk;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Types 1 and 2 make the plugins, another type gives null. */
@RunWith(RobolectricTestRunner.class)
public class XXPluginFactoryTest {

    @Test
    public void initPluginByType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XXSDK.getInstance().init(activity, null);
        XXPluginFactory factory = XXPluginFactory.getInstance();
        assertTrue(factory.initPlugin(1) instanceof com.a.b.c.b.a);
        assertTrue(factory.initPlugin(2) instanceof com.a.b.c.b.b);
        assertNull(factory.initPlugin(3));
    }
}

/*
 * Checks that ResourceLookup resolves its ids in the app: one string's text, a layout that
 * inflates, and non-zero style and view ids. It then walks every public nested class of
 * ResourceLookup by reflection and fails on any public field still 0, naming it as Class.field.
 */
package com.obvadex.union.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceLookupTest {

    @Test
    public void everyIndexedResourceIsFoundInTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceLookup.setContext(app);
        assertEquals("正在连接服务器，请稍候...", app.getString(ResourceLookup.StringRes.connectingServerAndWait));
        assertNotNull(LayoutInflater.from(app).inflate(ResourceLookup.LayoutRes.dialogPay, null));
        assertNotEquals(0, ResourceLookup.StyleRes.verticalDividerTheme);
        assertNotEquals(0, ResourceLookup.IdRes.commonDialogTitleBar);
        for (Class<?> index : ResourceLookup.class.getClasses()) {
            for (Field field : index.getFields()) {
                // getInt(null) works only on static int fields; a value of 0 counts as a resource
                // that was not found.
                assertNotEquals(index.getSimpleName() + "." + field.getName(), 0, field.getInt(null));
            }
        }
    }
}

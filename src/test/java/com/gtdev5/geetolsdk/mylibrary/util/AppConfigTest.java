/*
 * Runs one reflective check against both AppConfig classes, the SDK's and the duokai one, which
 * share method names but no common type. check writes a value of each kind, then drops the cached
 * singleton so the next getInstance must reload from storage. It then verifies round trips,
 * defaults for absent keys, null writes, bulk removal, parse errors and isEmpty.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import io.virtualapp.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class AppConfigTest extends AppTestCase {
    private Class<?> cls;
    private Object store;

    /**
     * Matches by method name and argument count only. isEmpty is invoked with a null receiver
     * because it is called as a static method.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(m.getName().equals("isEmpty") ? null : store, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so tests can catch the real exception, such
                    // as NumberFormatException.
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private void check(Class<?> c) throws Exception {
        cls = c;
        store = c.getMethod("getInstance", Context.class).invoke(null, app);
        call("setConfig", "s", "文字 a=b");
        call("setConfigBoolean", "b", true);
        call("setConfigInt", "i", -7);
        // 1L << 40 exceeds the int range, so the stored long must come back unchanged.
        call("setConfigLong", "l", 1L << 40);
        // The float is stored as the text "2.5" and converted only when read with getConfigFloat.
        call("setConfig", "f", "2.5");
        call("setConfig", "x", "abc");
        Field f = c.getDeclaredField("mInstance");
        f.setAccessible(true);
        // Clearing the static mInstance forces getInstance to build a new store, so the asserts
        // check persisted data rather than memory.
        f.set(null, null);
        store = c.getMethod("getInstance", Context.class).invoke(null, app);
        assertEquals("文字 a=b", call("getConfig", "s"));
        assertEquals(true, call("getConfigBoolean", "b"));
        assertEquals(-7, call("getConfigInt", "i"));
        assertEquals(1L << 40, call("getConfigLong", "l"));
        assertEquals(2.5f, call("getConfigFloat", "f"));
        // Absent keys read as 0, 0L, 0f and false rather than throwing.
        assertEquals(0, call("getConfigInt", "none"));
        assertEquals(0L, call("getConfigLong", "none"));
        assertEquals(0f, call("getConfigFloat", "none"));
        assertEquals(false, call("getConfigBoolean", "none"));
        // Writing null leaves the previous value in place.
        call("setConfig", "s", null);
        assertEquals("文字 a=b", call("getConfig", "s"));
        // The array is cast to Object so that it arrives as a single argument. An absent key in it
        // is ignored, and keys not listed remain.
        call("removeConfig", (Object) new String[]{"b", "i", "none"});
        assertNull(call("getConfig", "b"));
        assertNull(call("getConfig", "i"));
        assertEquals(1L << 40, call("getConfigLong", "l"));
        try {
            // Non-numeric text read as an int throws NumberFormatException instead of returning a
            // default.
            call("getConfigInt", "x");
            fail();
        } catch (NumberFormatException expected) {
        }
        // null, empty text, the text "null" and whitespace-only text all count as empty; any
        // non-space character makes the text non-empty.
        for (String e : new String[]{null, "", "null", " \t\r\n"}) assertEquals(e, true, call("isEmpty", e));
        assertEquals(false, call("isEmpty", " a"));
    }

    @Test
    public void sdkStore() throws Exception {
        check(AppConfig.class);
    }

    @Test
    public void duokaiStore() throws Exception {
        check(io.virtualapp.duokai.utils.AppConfig.class);
    }
}

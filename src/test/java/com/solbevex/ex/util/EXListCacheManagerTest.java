/*
 * Replaces the static Server.serverProperties by reflection with properties that set
 * VALIDATION_VALUE_CACHE_SIZE to 0, and restores the old value after each test. The test then
 * caches, updates and flushes a list, and checks that loadList finds nothing.
 */
package com.solbevex.ex.util;

import static org.junit.Assert.assertNull;

import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EXListCacheManagerTest {

    private Field serverProperties;
    private Object oldProperties;

    @Before
    public void disableTheCache() throws Exception {
        Properties props = new Properties();
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "VALIDATION_VALUE_CACHE_SIZE", "0");
        // The field is private and static, so it is opened with setAccessible and read and written
        // with a null instance.
        serverProperties = Server.class.getDeclaredField("serverProperties");
        serverProperties.setAccessible(true);
        oldProperties = serverProperties.get(null);
        serverProperties.set(null, props);
    }

    @After
    public void restore() throws Exception {
        // Putting the old object back keeps other tests from seeing a zero-size cache.
        serverProperties.set(null, oldProperties);
    }

    @Test
    public void aDisabledCacheTakesListsAndFlushesWithoutCachingThem() {
        EXListCacheManager cache = new EXListCacheManager();
        List list = new ArrayList();
        list.add(new EXOptionInfo("1", "One", false));

        cache.cacheList("12", list, new Timestamp(0));
        cache.updateCacheArea("12");
        cache.flush();
        // The list was cached under the string "12" and is looked up as Integer 12 with a null
        // first argument.
        assertNull(cache.loadList(null, new Integer(12)));
    }
}

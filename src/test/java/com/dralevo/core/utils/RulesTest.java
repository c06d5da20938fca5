/*
 * Plain unit tests of two helper rules, with no activity involved. UrlUtils must remove the size
 * query it adds, pass other strings through, and read the size back from a query. DateUtil must
 * turn milliseconds into local "yyyy-MM-dd HH:mm:ss" text.
 */
package com.dralevo.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.GregorianCalendar;

/** The URL and date rules that the avatars and the news list rest on. */
public class RulesTest {

    @Test
    public void avatarUrlLosesItsSizeQueryOnly() {
        assertEquals("http://h/files/a.png", UrlUtils.parseMyUrl(UrlUtils.createMyUrl("http://h/files/a.png", 80, 60)));
        // A string that is only a query comes back unchanged.
        assertEquals("?w=1", UrlUtils.parseMyUrl("?w=1"));
        assertNull(UrlUtils.parseMyUrl(null));
        assertEquals(80, UrlUtils.parseImageSize("http://h/a.png?w=80&h=60").width);
        assertNull(UrlUtils.parseImageSize("http://h/a.png"));
    }

    @Test
    public void newsTimeIsLocalDateAndTime() {
        // GregorianCalendar months start at 0, so 0 here is January.
        long ts = new GregorianCalendar(2016, 0, 2, 3, 4, 5).getTimeInMillis();
        assertEquals("2016-01-02 03:04:05", DateUtil.getDate(ts));
    }
}

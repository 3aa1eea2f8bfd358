/*
 * Pins down how PathMap reads parsed JSON: values converted across types, slash-separated paths
 * into nested maps and lists, null or a default for missing paths, and date parsing. Every case
 * goes through parse, so values reach PathMap as they would in the app.
 */
package hzzc.jucai.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hzzc.jucai.app.utils.json.Json;

import java.text.SimpleDateFormat;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * The Json/Castors rules PathMap rests on, with responses parsed as HttpKit parses them.
 */
public class PathMapTest {

    /** As HttpKit.onSuccess: Jackson tree, printed back, then Json.fromJson. */
    private static PathMap parse(String body) throws Exception {
        // The body goes to a Jackson tree, is printed back to text, then goes through
        // Json.fromJson, so values arrive as they would after that round trip.
        return new PathMap(Json.fromJson(new ObjectMapper().readTree(body.getBytes("UTF-8")).toString()));
    }

    @Test
    public void flagAsNumberOrStringReadsAsText() throws Exception {
        // A number 0 and the string "0" read the same: "0", 0 and false.
        for (String flag : new String[] {"0", "\"0\""}) {
            PathMap p = parse("{\"flag\":" + flag + ",\"errorCode\":\"\",\"result\":{}}");
            assertEquals("0", p.getString("flag"));
            assertEquals(0, p.getInt("flag"));
            assertFalse(p.getBoolean("flag"));
        }
        // A numeric string converts to int; 12.5 prints as "12.5". 12345678901 is beyond int
        // range, so it is read with getLong.
        PathMap p = parse("{\"flag\":1,\"errorCode\":\"20014\",\"amount\":12.5,\"big\":\"12345678901\"}");
        assertEquals("1", p.getString("flag"));
        assertEquals("20014", p.getString("errorCode"));
        assertEquals(20014, p.getInt("errorCode"));
        assertEquals("12.5", p.getString("amount"));
        assertEquals(12345678901L, p.getLong("big"));
        assertTrue(p.getBoolean("flag"));
    }

    @Test
    public void nestedListsOfMapsBecomePathMaps() throws Exception {
        PathMap p = parse("{\"flag\":0,\"result\":{\"page\":{\"count\":\"2\",\"list\":["
                + "{\"borrowId\":7,\"name\":\"甲\",\"repays\":[{\"money\":\"100\"}]},{\"borrowId\":8}]}}}");
        // Slashes walk the nested maps, from result into page.
        PathMap page = p.getPathMap("result/page");
        assertEquals(2, page.getInt("count"));
        List<PathMap> list = page.getList("list", PathMap.class);
        assertEquals(2, list.size());
        assertEquals(7, list.get(0).getInt("borrowId"));
        assertEquals("甲", list.get(0).getString("name"));
        assertEquals(100, list.get(0).getList("repays", PathMap.class).get(0).getInt("money"));
        // A numeric segment indexes a list: list/1 is the second element.
        assertEquals(8L, p.getLong("result/page/list/1/borrowId"));
        assertEquals("100", p.getString("result/page/list/0/repays/0/money"));
        PathMap[] arr = page.getArray("list", PathMap.class);
        assertEquals(8, arr[1].getInt("borrowId"));
        // Printing to JSON and parsing again gives an equal PathMap, so equality compares content.
        assertEquals(p, new PathMap(p.json()));
    }

    @Test
    public void missingPathsGiveNullOrDefault() throws Exception {
        PathMap p = parse("{\"result\":{\"page\":{\"list\":[{\"a\":1}]},\"empty\":null}}");
        assertNull(p.getString("nothing"));
        // An explicit null reads the same as a missing key.
        assertNull(p.getString("result/empty"));
        assertNull(p.getList("result/nothing", PathMap.class));
        // An index past the list's end gives null rather than an exception.
        assertNull(p.getString("result/page/list/5/a"));
        assertEquals(-1, p.getInt("result/nothing", -1));
        assertEquals(3L, p.getLong("result/nothing", 3L));
        // getPathMap on a missing path throws IllegalArgumentException instead of returning null.
        try {
            p.getPathMap("result/nothing");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void datesGoThroughString2Datetime() throws Exception {
        PathMap p = parse("{\"addTime\":\"2024-05-10 10:20:30\",\"day\":\"2024-06-05\",\"bad\":\"soon\"}");
        // getDate reads the yyyy-MM-dd HH:mm:ss form in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-10 10:20:30"), p.getDate("addTime"));
        assertEquals("2024-05-10", p.getDateString("addTime", "-"));
        // A date-only value is accepted, and midnight is filled in.
        assertEquals("2024-06-05 00:00:00", p.getDateTimeString("day", "-"));
        assertEquals("10:20", p.getDateTimeString("addTime", "HH:mm", "-"));
        // An unparsable value gives null from getDate; getDateString falls back to the given
        // default for both bad and missing values.
        assertNull(p.getDate("bad"));
        assertEquals("-", p.getDateString("bad", "-"));
        assertEquals("-", p.getDateString("nothing", "-"));
    }
}

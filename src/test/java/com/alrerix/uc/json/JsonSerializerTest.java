package com.alrerix.uc.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class JsonSerializerTest {
    public enum Color { RED, GREEN }

    public static class Bean {
        String name;
        String note = "default";
        int count;
        Color color;
        Date when;
        List<String> tags;
        Set<Color> colors;
        Map<String, Integer> scores;
        String[] codes;
        Bean child;
    }

    @Test
    public void beanRoundTrip() {
        Bean in = new Bean();
        in.name = "lv";
        in.count = 3;
        in.color = Color.GREEN;
        in.when = new Date(1700000000000L);
        in.tags = Arrays.asList("a", "b");
        in.colors = EnumSet.of(Color.RED, Color.GREEN);
        in.scores = new TreeMap<String, Integer>(Collections.singletonMap("x", 7));
        in.codes = new String[]{"c1", "c2"};
        in.child = new Bean();
        in.child.name = "kid";

        Bean out = (Bean) JsonDeserializer.parse(JsonSerializer.toJsonString(in), Bean.class);

        assertEquals("lv", out.name);
        assertEquals(3, out.count);
        assertEquals(Color.GREEN, out.color);
        assertEquals(in.when, out.when);
        assertEquals(in.tags, out.tags);
        assertEquals(new HashSet<Color>(in.colors), out.colors);
        assertEquals(in.scores, out.scores);
        assertArrayEquals(in.codes, out.codes);
        assertEquals("kid", out.child.name);
    }

    @Test
    public void nullFieldIsLeftOutAndKeepsItsDefault() {
        Bean in = new Bean();
        in.note = null;
        String json = JsonSerializer.toJsonString(in);

        assertFalse(json.contains("note"));
        assertEquals("default", ((Bean) JsonDeserializer.parse(json, Bean.class)).note);
    }
}

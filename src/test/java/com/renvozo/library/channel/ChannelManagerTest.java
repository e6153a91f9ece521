package com.renvozo.library.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.application.BaseApplication;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChannelManagerTest {

    @Test
    public void theChannelComesFromTheShippedAppConfig() {
        // The package file of the test app carries no signing-block payload, so the asset decides.
        assertEquals("google", ChannelManager.getChannel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void resourcesXmlGivesTypedEntriesAndATrimmedChannel() throws Exception {
        String xml = "<resources>"
                + "<string name=\"channel_id\">  xm  </string>"
                + "<bool name=\"debug\">true</bool>"
                + "<integer name=\"count\">7</integer>"
                + "<color name=\"bad\">not-a-color</color>"
                + "<string-array name=\"hosts\"><item>a</item><item>b</item></string-array>"
                + "<integer-array name=\"ids\"><item>1</item><item>x</item><item>3</item></integer-array>"
                + "</resources>";
        Map<String, Object> map = new HashMap<>();
        ResourcesParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), map);

        assertEquals("xm", map.get("channel"));
        assertEquals(Boolean.TRUE, map.get("bool/debug"));
        assertEquals(7, map.get("integer/count"));
        assertFalse("an unparsable colour is dropped", map.containsKey("color/bad"));
        assertEquals(java.util.Arrays.asList("a", "b"), map.get("array/hosts"));
        assertEquals(java.util.Arrays.asList(1, 3), (List<?>) map.get("integer-array/ids"));
    }

    @Test
    public void payloadJsonOverridesAndDropsUntypedKeys() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", "google");
        ChannelParser.parseJson(map, "{\"channel\":\"m9\",\"plain\":1,\"integer/n\":5,"
                + "\"string-array/s\":[\"x\",\"y\"],\"integer-array/e\":[]}");

        assertEquals("m9", map.get("channel"));
        assertFalse(map.containsKey("plain"));
        assertEquals(5, map.get("integer/n"));
        assertArrayEquals(new String[]{"x", "y"}, (String[]) map.get("string-array/s"));
        assertFalse("an empty array is not stored", map.containsKey("integer-array/e"));

        ChannelParser.parseJson(map, "{not json");
        assertEquals("bad json changes nothing", "m9", map.get("channel"));
        assertTrue(map.containsKey("integer/n"));
    }
}

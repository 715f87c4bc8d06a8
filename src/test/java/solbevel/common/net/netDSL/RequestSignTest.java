package solbevel.common.net.netDSL;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class RequestSignTest {

    @Test
    public void signIsTheMd5OfTheValuesInKeyOrderThenTheAppKey() {
        Map<String, String> params = new LinkedHashMap<>();
        // b goes in first and a LinkedHashMap keeps that order, so "abc" shows the values are
        // sorted by key.
        params.put("b", "b");
        params.put("a", "a");
        // md5("abc"): "a" (key a), "b" (key b), then the app key "c"
        assertEquals("900150983cd24fb0d6963f7d28e17f72", OkhttpDSLKt.getSign(params, "c"));
    }

    @Test
    public void emptyParamsGiveNoSign() {
        assertEquals("", OkhttpDSLKt.getSign(new LinkedHashMap<>(), "key"));
    }
}

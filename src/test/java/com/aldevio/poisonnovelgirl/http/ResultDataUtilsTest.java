/*
 * Pins down how ResultDataUtils reads replies shaped as errorCode, message and data. An object in
 * data feeds getData and the keyed getters, an array feeds getArrayData, and a string feeds
 * getString(object). Error and empty replies give nulls, empty strings or zero, which callers
 * check before use. The older reply with a res member gives its own error text and flag.
 */
package com.aldevio.poisonnovelgirl.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** What the screens read out of a reply: the error code, the message and the parts of "data". */
public class ResultDataUtilsTest {

    @Test
    public void successReplyGivesItsDataAndKeysWithDefaults() throws Exception {
        JSONObject object = new JSONObject("{\"errorCode\":\"0\",\"message\":\"\",\"data\":"
                + "{\"title\":\"新版本\",\"newAdviceCount\":3,\"time\":1716163200000,\"open\":true}}");
        // The code comes back as a String even when the JSON holds a number (see the second reply
        // below).
        assertEquals("0", ResultDataUtils.getErrorCode(object));
        assertEquals("新版本", new JSONObject(ResultDataUtils.getData(object)).getString("title"));
        assertEquals("新版本", ResultDataUtils.getString(object, "title"));
        // A numeric value read with getString comes back in text form, so 3 gives "3".
        assertEquals("3", ResultDataUtils.getString(object, "newAdviceCount"));
        assertEquals("", ResultDataUtils.getString(object, "content")); // absent: empty
        assertEquals(3, ResultDataUtils.getInt(object, "newAdviceCount"));
        // getInt falls back to 0 for a key that is absent, as getString falls back to "".
        assertEquals(0, ResultDataUtils.getInt(object, "content"));
        assertEquals(1716163200000L, ResultDataUtils.getLong(object, "time"));
        assertTrue(ResultDataUtils.getBoolean(object, "open"));
        assertNull(ResultDataUtils.getArrayData(object)); // not a list

        JSONObject array = new JSONObject("{\"errorCode\":0,\"data\":[{\"id\":1}]}");
        assertEquals("0", ResultDataUtils.getErrorCode(array)); // a number code reads the same
        assertEquals("[{\"id\":1}]", ResultDataUtils.getArrayData(array));
        // getData and getArrayData each answer only for their own shape, giving null for the other
        // one, so a caller must know which shape to expect.
        assertNull(ResultDataUtils.getData(array));

        JSONObject text = new JSONObject("{\"errorCode\":\"0\",\"data\":\"第1章\\n正文\"}");
        // When data is a string, getString(object) returns it with the escaped newline already
        // turned into a real one.
        assertEquals("第1章\n正文", ResultDataUtils.getString(text));
    }

    @Test
    public void errorAndBrokenRepliesGiveNullsTheScreensCheck() throws Exception {
        JSONObject error = new JSONObject("{\"errorCode\":\"1\",\"message\":\"余额不足，请充值\",\"data\":\"\"}");
        assertEquals("1", ResultDataUtils.getErrorCode(error));
        assertEquals("余额不足，请充值", ResultDataUtils.getMessage(error));
        // For this error reply, whose data is an empty string, neither getter hands out data.
        assertNull(ResultDataUtils.getData(error));
        assertNull(ResultDataUtils.getArrayData(error));
        assertEquals("", ResultDataUtils.getString(error));
        // With no data object to look in, the keyed getString gives null and not the "" it gives
        // for a missing key in a real data object; getInt still gives 0.
        assertNull(ResultDataUtils.getString(error, "title"));
        assertEquals(0, ResultDataUtils.getInt(error, "count"));

        JSONObject empty = new JSONObject("{}");
        // A reply with no keys at all gives null for both the code and the message, with no
        // exception.
        assertNull(ResultDataUtils.getErrorCode(empty));
        assertNull(ResultDataUtils.getMessage(empty));

        // the older "res" shape: its error text, with a default when the reply gives none
        assertNull(ResultDataUtils.getResultError(error));
        assertEquals("获取数据失败", ResultDataUtils.getResultError(new JSONObject("{\"res\":{\"data\":{}}}")));
        // The same res reply without error text gives flag "1" from getResultFlag.
        assertEquals("1", ResultDataUtils.getResultFlag(new JSONObject("{\"res\":{\"data\":{}}}")));
    }
}

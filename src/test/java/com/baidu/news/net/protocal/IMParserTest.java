/*
 * Feeds IMParser hand-built JSON answers and checks the ParseResult: its error code, how many
 * messages come out, and what each message's body, id, nid and view id hold. answer wraps a
 * content array in a successful envelope for a single news item, whose nid and newsViewId every
 * message is expected to carry.
 */
package com.baidu.news.net.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.im.message.IMImageMessageBody;
import com.baidu.im.message.IMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat service's answer read into chat messages. */
@RunWith(RobolectricTestRunner.class)
public class IMParserTest {

    private static String answer(String content) {
        return "{\"errno\":0,\"data\":{\"type\":1,\"news\":[{\"nid\":\"n1\",\"newsViewId\":3,"
                + "\"newsTitle\":\"T\",\"newsUrl\":\"u\",\"content\":[" + content + "]}]}}";
    }

    @Test
    public void eachUsableEntryBecomesAMessageAboutTheNews() throws Throwable {
        ParseResult result = (ParseResult) new IMParser().parse(answer(
                "{\"type\":0,\"text\":{\"main\":\"hello\"}},{\"type\":9},"
                + "{\"type\":3,\"image\":{\"url\":\"i\",\"width\":8},\"thumb\":{\"url\":\"t\"}}"));

        assertEquals(0, result.errorCode);
        assertEquals(2, result.messages.size());
        // A text without its own voice is read aloud as shown; an unknown type is left out but
        // keeps its place in the ids.
        assertEquals("hello", ((IMTextMessageBody) result.messages.get(0).getBody()).voice);
        // Ids follow array positions from 0: the text entry is 0, the type 9 entry 1 and the image
        // entry 2.
        assertEquals(2, result.messages.get(1).getMsgId());
        assertEquals("i", ((IMImageMessageBody) result.messages.get(1).getBody()).imageUrl);
        assertEquals("n1", result.messages.get(1).getNid());
        // newsViewId is the number 3 in the JSON, but it comes back as the string "3".
        assertEquals("3", result.messages.get(1).getViewId());
    }

    @Test
    public void aHintWithoutHintsOrAnErrnoGivesNoMessages() throws Throwable {
        ParseResult broken = (ParseResult) new IMParser().parse(answer(
                "{\"type\":0,\"text\":{\"main\":\"hello\"}},{\"type\":2}"));
        ParseResult refused = (ParseResult) new IMParser().parse("{\"errno\":2}");

        // A type 2 entry without hints fails the whole answer with -1 and no messages, even though
        // the text entry before it is usable.
        assertEquals(-1, broken.errorCode);
        assertNull(broken.messages);
        // A nonzero errno without data is passed through as the error code.
        assertEquals(2, refused.errorCode);
        assertNull(refused.messages);
    }
}

/*
 * Feeds Parser lists of lines laid out as FrontEnd.data builds them, then checks each parsed field
 * or that parseData refuses the list.
 */
package galnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParserTest {

    static ArrayList<String> lines(String... lines) {
        return new ArrayList<>(Arrays.asList(lines));
    }

    /**
     * Sixteen lines: type, count, disc name, two names, two durations, returnToMenu, loop and menu
     * duration, with a tag before each group after the first.
     */
    static final List<String> FULL = lines("1", "tag", "2", "tag", "Disc", "tag", "One", "Two", "tag",
            "100", "200", "tag", "true", "false", "tag", "5000000");

    @Test
    public void aFullListGivesEachField() {
        Parser parser = new Parser(new ArrayList<>(FULL));
        assertTrue(parser.parseData());
        assertEquals(1, parser.getMenuType());
        assertEquals(2, parser.getVideoCount());
        assertEquals("Disc", parser.getDiskName());
        assertEquals(Arrays.asList("One", "Two"), parser.getVideoNames());
        assertEquals(Arrays.asList("100", "200"), parser.getVideoDurations());
        assertTrue(parser.isReturnToMenu());
        assertFalse(parser.isLoop());
        assertEquals(5000000.0, parser.getMenuDuration(), 0);
    }

    @Test
    public void theMenuDurationMayBeLeftOut() {
        // The first 14 lines end at the loop flag, dropping the last tag and the duration, which
        // then reads as 0.
        Parser parser = new Parser(new ArrayList<>(FULL.subList(0, 14)));
        assertTrue(parser.parseData());
        assertFalse(parser.isLoop());
        assertEquals(0.0, parser.getMenuDuration(), 0);
    }

    @Test
    public void missingOrBadDataIsRefused() {
        assertFalse(new Parser().parseData());
        assertFalse(new Parser(new ArrayList<>()).parseData());
        ArrayList<String> notANumber = new ArrayList<>(FULL);
        // Index 2 is the title count.
        notANumber.set(2, "two");
        assertFalse(new Parser(notANumber).parseData());
        // Thirteen lines also lose the loop flag and are refused.
        assertFalse(new Parser(new ArrayList<>(FULL.subList(0, 13))).parseData());
    }
}

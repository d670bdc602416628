/*
 * Runs discs with no menu through the player and checks the order of PLAYLIST events, and runs a
 * data file with a tag removed. Each await consumes the player's lines up to its match, so
 * consecutive awaits also check order.
 */
package galnovel;

import static galnovel.FrontEnd.START;
import static galnovel.FrontEnd.assertColour;
import static galnovel.FrontEnd.TITLE;
import static galnovel.FrontEnd.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** No menu (type 2, 3 titles), and a data file the parser refuses, in libbluray through target/player. */
public class NoMenuIT {

    @Test
    public void titlesPlayOneAfterAnotherAndStopAfterTheLast() throws Exception {
        try (FrontEnd p = new FrontEnd(data(2, 3, false, false, 8000000))) {
            p.await("PLAYLIST 0", START);
            p.await("PLAYLIST 1", TITLE);
            p.await("PLAYLIST 2", TITLE);
            p.await("END_OF_TITLE 0", TITLE);
            // After the last title, four seconds pass with no further PLAYLIST event.
            assertEquals(Collections.emptyList(), p.events("PLAYLIST ", 4000));
        }
    }

    @Test
    public void titlesStartAgainAfterTheLastWhenLooping() throws Exception {
        try (FrontEnd p = new FrontEnd(data(2, 3, false, true, 8000000))) {
            p.await("PLAYLIST 0", START);
            p.await("PLAYLIST 1", TITLE);
            p.await("PLAYLIST 2", TITLE);
            // With loop set, the third title is followed by the first again.
            p.await("PLAYLIST 0", TITLE);
        }
    }

    @Test
    public void aDataFileWithoutATagShowsNoMenuAndPlaysNothing() throws Exception {
        List<String> data = data(0, 8, false, false, 8000000);
        data.remove(14);    // the tag between the titles and their durations
        try (FrontEnd p = new FrontEnd(data)) {
            // With refused data nothing plays, the disc-name position stays black and the player
            // keeps running.
            assertEquals(Collections.emptyList(), p.events("PLAYLIST ", 6000));
            assertColour(p.shot(0), 960, 144, 0);
            assertTrue(p.running());
        }
    }
}

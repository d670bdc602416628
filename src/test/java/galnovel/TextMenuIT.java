/*
 * Drives the text menu in the player with remote keys and checks pixels of captured shots: the
 * page background, the disc name and the marker on the first two rows.
 */
package galnovel;

import static galnovel.FrontEnd.START;
import static galnovel.FrontEnd.assertColour;
import static galnovel.FrontEnd.data;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** The text menu (type 1, 10 titles: two pages) in libbluray, through target/player. */
public class TextMenuIT {

    static final int NAME = 0xff00ff, MENU_0 = 0x008080, MENU_1 = 0x808000, MARKER = 0x00ff00, WHITE = 0xffffff;

    /** The page's background, the disc name, and the marker at one title. */
    static void assertTextMenu(BufferedImage s, int background, int marked) {
        assertColour(s, 1000, 600, background);
        assertColour(s, 960, 144, NAME);
        // Rows sit 70 pixels apart at x 240; marked -1 expects the background on both.
        for (int i = 0; i < 2; i++)
            assertColour(s, 240, 290 + 70 * i, i == marked ? MARKER : background);
    }

    @Test
    public void upAndDownMoveTheMarkerPagesChangeAndEnterPlaysTheTitle() throws Exception {
        try (FrontEnd p = new FrontEnd(data(1, 10, false, false, 8000000))) {
            p.await("MENU 1", START);
            assertTextMenu(p.shot(500), MENU_0, 0);
            p.send("down", "down", "up");
            assertTextMenu(p.shot(500), MENU_0, 1);
            // From the second title seven downs reach the last title on the first page, and the
            // eighth moves to the page arrows.
            p.send("down", "down", "down", "down", "down", "down", "down", "down");
            BufferedImage arrows = p.shot(500);
            assertColour(arrows, 550, 943, WHITE);
            p.send("enter");
            // Enter on the arrows turns the page; the selection stays on them, so neither checked
            // row is marked.
            assertTextMenu(p.shot(500), MENU_1, -1);
            p.send("enter");
            assertTextMenu(p.shot(500), MENU_0, -1);
            p.send("up", "enter");
            // Up leaves the arrows for the ninth title; in the next test, entering on the first
            // title gives PLAYLIST 1.
            p.await("PLAYLIST 9", 3000);
        }
    }

    @Test
    public void popupDuringATitleDrawsTheMenuAgain() throws Exception {
        try (FrontEnd p = new FrontEnd(data(1, 10, false, false, 8000000))) {
            p.await("MENU 1", START);
            p.send("enter");
            p.await("PLAYLIST 1", 3000);
            assertColour(p.shot(500), 1000, 600, 0);
            p.send("popup");
            assertTextMenu(p.shot(500), MENU_0, 0);
        }
    }
}

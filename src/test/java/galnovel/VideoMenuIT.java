/*
 * Drives the video menu in the player with remote keys and checks PLAYLIST events and pixels of
 * captured shots. PLAYLIST 0 goes with the first menu page and PLAYLIST 1 with the second, while
 * titles 0 to 7 play as PLAYLIST 2 to 9. Entering on frame 1 of page one therefore gives PLAYLIST
 * 3.
 */
package galnovel;

import static galnovel.FrontEnd.START;
import static galnovel.FrontEnd.assertColour;
import static galnovel.FrontEnd.TITLE;
import static galnovel.FrontEnd.data;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The video menu (type 0, 8 titles: two pages) in libbluray, through target/player. */
public class VideoMenuIT {

    static final int NAME = 0xff00ff, SHADOW = 0x404040, SELECT = 0xffff00, LEFT = 0xff0000, RIGHT = 0x0000ff,
            WHITE = 0xffffff, BLACK = 0;
    /**
     * The six frame slots of a page, three to a row, at these x and y positions.
     */
    static final int[] X = {231, 773, 1314, 231, 773, 1314}, Y = {293, 293, 293, 583, 583, 583};

    /** The disc name, the shadows of a page's frames, and the selection frame on one (-1: none). */
    static void assertVideoMenu(BufferedImage s, int frames, int selected) {
        assertColour(s, 960, 144, NAME);
        for (int i = 0; i < 6; i++) {
            // 20 pixels left of a slot: its shadow if the page has a frame there, else black.
            assertColour(s, X[i] - 20, Y[i] + 100, i < frames ? SHADOW : BLACK);
            // 5 pixels left: the selection colour on the selected frame, the shadow on the rest.
            if (i < frames) assertColour(s, X[i] - 5, Y[i] + 100, i == selected ? SELECT : SHADOW);
        }
    }

    /** The pixels where the page number ("1 / 2") is drawn. */
    static int[] pageNumber(BufferedImage s) {
        // A 110 by 45 block from (380, 960), read row by row with a scan width of 110.
        return s.getRGB(380, 960, 110, 45, null, 0, 110);
    }

    @Test
    public void startPlaysTheMenuVideoAndDrawsTheMenu() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, false, false, 8000000))) {
            p.await("PLAYLIST 0", START);
            BufferedImage s = p.shot(800);
            assertVideoMenu(s, 6, 0);
            assertColour(s, 300, 986, LEFT);
            assertColour(s, 550, 986, BLACK);
            // The page number counts as drawn if any pixel of its block is not black.
            assertTrue(Arrays.stream(pageNumber(s)).anyMatch(c -> (c & 0xffffff) != BLACK));
        }
    }

    @Test
    public void arrowsMoveTheSelectionAndEnterPlaysTheTitle() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, false, false, 8000000))) {
            p.await("PLAYLIST 0", START);
            p.send("wait 500", "right", "down");
            // Right then down moves from frame 0 to 1 and then three slots on, to 4.
            assertVideoMenu(p.shot(400), 6, 4);
            p.send("left", "up", "right", "enter");
            // Left, up, right go 4, 3, 0, 1, and frame 1 plays as PLAYLIST 3.
            p.await("PLAYLIST 3", 3000);
        }
    }

    @Test
    public void pageArrowsGoToTheNextPageAndBack() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, false, false, 8000000))) {
            p.await("PLAYLIST 0", START);
            // Five rights reach frame 5 and the sixth lands on the page arrows.
            p.send("wait 500", "right", "right", "right", "right", "right", "right");
            BufferedImage one = p.shot(500);
            assertVideoMenu(one, 6, -1);
            assertColour(one, 550, 943, WHITE);
            p.send("enter");
            p.await("PLAYLIST 1", 3000);
            BufferedImage two = p.shot(800);
            // The second page of 8 titles has two frames and the other arrow colours; enter then
            // goes back to the first page.
            assertVideoMenu(two, 2, -1);
            assertColour(two, 300, 943, WHITE);
            assertColour(two, 300, 986, BLACK);
            assertColour(two, 550, 986, RIGHT);
            assertFalse(Arrays.equals(pageNumber(one), pageNumber(two)));
            p.send("enter");
            p.await("PLAYLIST 0", 3000);
        }
    }

    @Test
    public void popupDuringATitleGoesBackToTheMenu() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, false, false, 8000000))) {
            p.await("PLAYLIST 0", START);
            p.send("wait 500", "right", "enter");
            p.await("PLAYLIST 3", 3000);
            assertColour(p.shot(500), 960, 144, BLACK);
            p.send("popup");
            p.await("PLAYLIST 0", 3000);
            // While the title played the menu was not drawn; popup returns to it with frame 1
            // still selected.
            assertVideoMenu(p.shot(800), 6, 1);
        }
    }

    @Test
    public void aTitleEndGoesBackToTheMenuWhenReturnToMenuIsSet() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, true, false, 8000000))) {
            p.await("PLAYLIST 0", START);
            p.send("wait 500", "enter");
            p.await("PLAYLIST 2", 3000);
            // With returnToMenu set, the end of the title brings back PLAYLIST 0 and the menu with
            // frame 0 selected.
            p.await("PLAYLIST 0", TITLE);
            assertVideoMenu(p.shot(800), 6, 0);
        }
    }

    @Test
    public void theLastTitleEndsOnTheFirstPageAsAtTheStart() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, false, false, 8000000))) {
            p.await("PLAYLIST 0", START);
            p.send("wait 500", "right", "right", "right", "right", "right", "right", "enter");
            p.await("PLAYLIST 1", 3000);
            // Up from the arrows goes to frame 0 and right to frame 1 of page two, the last title,
            // PLAYLIST 9.
            p.send("wait 500", "up", "right", "enter");
            p.await("PLAYLIST 9", 3000);
            // Without loop, the last title ends on the first page with frame 0 selected.
            p.await("PLAYLIST 0", TITLE);
            BufferedImage s = p.shot(800);
            assertVideoMenu(s, 6, 0);
            assertColour(s, 300, 986, LEFT);
            assertColour(s, 550, 986, BLACK);
        }
    }

    @Test
    public void titlesPlayOnAcrossPagesAndWrapWhenLooping() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, false, true, 8000000))) {
            p.await("PLAYLIST 0", START);
            p.send("wait 500", "right", "right", "right", "right", "right", "enter");
            p.await("PLAYLIST 7", 3000);
            p.await("PLAYLIST 8", TITLE);
            p.await("PLAYLIST 9", TITLE);
            // Frame 5 plays as PLAYLIST 7, and loop carries on through the second page's titles
            // and wraps to the first title.
            p.await("PLAYLIST 2", TITLE);
        }
    }

    @Test
    public void theMenuVideoLoopsAndTheMenuIsClearedAfterItsDuration() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, false, false, 2000000))) {
            p.await("PLAYLIST 0", START);
            assertVideoMenu(p.shot(600), 6, 0);
            // With a 2000000 µs menu duration the menu is drawn at first and is gone after a
            // further 1200 ms wait.
            assertColour(p.shot(1200), 960, 144, BLACK);
            p.await("END_OF_TITLE 0", TITLE);
            // The menu video ends, seeks back to 0 and the menu is drawn again.
            p.await("SEEK 0", 1000);
            assertVideoMenu(p.shot(400), 6, 0);
            p.await("END_OF_TITLE 0", TITLE);
        }
    }

    @Test
    public void theMenuIsDrawnWhenTheDataGivesNoMenuDuration() throws Exception {
        List<String> data = data(0, 8, false, false, 8000000);
        data.subList(data.size() - 2, data.size()).clear();    // the last tag and the menu duration
        try (FrontEnd p = new FrontEnd(data)) {
            p.await("PLAYLIST 0", START);
            assertVideoMenu(p.shot(800), 6, 0);
        }
    }

    @Test
    public void theTopMenuKeyStartsTheXletAgain() throws Exception {
        try (FrontEnd p = new FrontEnd(data(0, 8, false, false, 8000000))) {
            p.await("PLAYLIST 0", START);
            p.send("wait 500", "right", "menu");
            p.await("TITLE 0", 3000);
            p.await("PLAYLIST_STOP 0", 5000);
            // The key gives TITLE 0 and stops playlist 0; the graphics stay blank until PLAYLIST 0
            // starts again with frame 0 selected.
            assertColour(p.shot(300), 960, 144, BLACK);
            p.await("PLAYLIST 0", START);
            assertVideoMenu(p.shot(800), 6, 0);
        }
    }
}

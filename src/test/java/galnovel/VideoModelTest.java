/*
 * Checks VideoModel.calcPosition and calcCurrElementCount for 6 to 20 titles on pages of six
 * frames, two rows of three numbered 0 to 5 row by row. calcPosition takes a direction, the
 * position and the page, and may switch the model to selecting the page arrows. That mode stays
 * set until it is cleared.
 */
package galnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** VideoModel's 2x3 grid; the directions as BDMenu passes them for the remote's arrows. */
public class VideoModelTest {

    static final int LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3;

    static VideoModel model(int titles) {
        VideoModel model = new VideoModel();
        model.setVideoCount(titles);
        return model;
    }

    @Test
    public void arrowsMoveInsideTheGridAndStopAtItsEdges() {
        VideoModel m = model(6);
        // Left and right step by one and up and down by three, so from 4 left gives 3.
        assertEquals(3, m.calcPosition(LEFT, 4, 0));
        assertEquals(2, m.calcPosition(RIGHT, 1, 0));
        assertEquals(1, m.calcPosition(UP, 4, 0));
        assertEquals(4, m.calcPosition(DOWN, 1, 0));
        assertEquals(0, m.calcPosition(LEFT, 0, 0));
        assertEquals(5, m.calcPosition(RIGHT, 5, 0));
        assertEquals(2, m.calcPosition(UP, 2, 0));
        assertEquals(4, m.calcPosition(DOWN, 4, 0));
        assertFalse(m.isMenuSelectionMode());
    }

    @Test
    public void theLastPageHoldsOnlyItsTitles() {
        VideoModel m = model(10);
        // With 10 titles page 1 holds frames 0 to 3, so down from 0 gives 3, while down from 1,
        // with no frame 4, holds at 1.
        assertEquals(4, m.calcCurrElementCount(1));
        assertEquals(6, m.calcCurrElementCount(0));
        assertEquals(3, m.calcPosition(DOWN, 0, 1));
        assertEquals(1, m.calcPosition(DOWN, 1, 1));
        assertFalse(m.isMenuSelectionMode());
    }

    @Test
    public void pastTheLastFrameTheSelectionGoesToThePageArrows() {
        VideoModel m = model(8);
        assertEquals(1, m.calcPosition(RIGHT, 5, 0));
        assertTrue(m.isMenuSelectionMode());
        // Arrow mode stays set in the model, so each case clears it first.
        m.setMenuSelectionMode(false);
        assertEquals(1, m.calcPosition(DOWN, 3, 0));
        assertTrue(m.isMenuSelectionMode());
        m.setMenuSelectionMode(false);
        assertEquals(0, m.calcPosition(RIGHT, 1, 1));
        assertTrue(m.isMenuSelectionMode());
        m.setMenuSelectionMode(false);
        assertEquals(0, m.calcPosition(DOWN, 0, 1));
        assertTrue(m.isMenuSelectionMode());
    }

    @Test
    public void betweenTheArrowsAndBackToTheGrid() {
        VideoModel m = model(20);
        m.setMenuSelectionMode(true);
        assertEquals(0, m.calcPosition(LEFT, 1, 1));
        assertEquals(1, m.calcPosition(RIGHT, 0, 1));
        assertTrue(m.isMenuSelectionMode());
        // Up from an arrow returns to frame 0.
        assertEquals(0, m.calcPosition(UP, 1, 1));
        assertFalse(m.isMenuSelectionMode());
    }
}

/*
 * Checks TextModel.calcPosition and calcCurrElementCount for 9 to 20 titles, nine to a page.
 * calcPosition takes a direction, the position and the page, and can switch on the arrow-selection
 * mode the tests read back.
 */
package galnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** TextModel's list of nine; the directions as BDMenu passes them for the remote's arrows. */
public class TextModelTest {

    static final int LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3;

    static TextModel model(int titles) {
        TextModel model = new TextModel();
        model.setVideoCount(titles);
        return model;
    }

    @Test
    public void upAndDownMoveInsideTheListAndStopAtItsEnds() {
        TextModel m = model(9);
        assertEquals(3, m.calcPosition(UP, 4, 0));
        assertEquals(5, m.calcPosition(DOWN, 4, 0));
        // At the ends the position holds; nine titles make one page with no arrows to go to.
        assertEquals(0, m.calcPosition(UP, 0, 0));
        assertEquals(8, m.calcPosition(DOWN, 8, 0));
        assertEquals(4, m.calcPosition(LEFT, 4, 0));
        assertEquals(4, m.calcPosition(RIGHT, 4, 0));
        assertFalse(m.isMenuSelectionMode());
    }

    @Test
    public void theLastPageHoldsOnlyItsTitles() {
        TextModel m = model(11);
        assertEquals(9, m.calcCurrElementCount(0));
        assertEquals(2, m.calcCurrElementCount(1));
        // With 11 titles page 1 holds positions 0 and 1, and down from the last reaches arrow 0.
        assertEquals(1, m.calcPosition(DOWN, 0, 1));
        assertEquals(0, m.calcPosition(DOWN, 1, 1));
        assertTrue(m.isMenuSelectionMode());
    }

    @Test
    public void pastTheLastTitleTheSelectionGoesToThePageArrows() {
        TextModel m = model(10);
        assertEquals(1, m.calcPosition(DOWN, 8, 0));
        assertTrue(m.isMenuSelectionMode());
    }

    @Test
    public void betweenTheArrowsAndBackToTheList() {
        TextModel m = model(20);
        m.setMenuSelectionMode(true);
        assertEquals(0, m.calcPosition(LEFT, 1, 1));
        assertEquals(1, m.calcPosition(RIGHT, 0, 1));
        assertTrue(m.isMenuSelectionMode());
        // Up from arrow 1 returns to the list at position 8, the last row, and leaves arrow mode.
        assertEquals(8, m.calcPosition(UP, 1, 1));
        assertFalse(m.isMenuSelectionMode());
    }
}

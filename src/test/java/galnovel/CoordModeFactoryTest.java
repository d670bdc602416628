/*
 * Checks which model CoordModeFactory.createCoordMode returns for a number: 6 gives a VideoModel,
 * 9 a TextModel, 10000 an EmptyModel, and 0 or 7 give null.
 */
package galnovel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoordModeFactoryTest {

    @Test
    public void eachModeGivesItsModel() {
        assertTrue(CoordModeFactory.createCoordMode(6) instanceof VideoModel);
        assertTrue(CoordModeFactory.createCoordMode(9) instanceof TextModel);
        assertTrue(CoordModeFactory.createCoordMode(10000) instanceof EmptyModel);
        assertNull(CoordModeFactory.createCoordMode(0));
        assertNull(CoordModeFactory.createCoordMode(7));
    }
}

/*
 * Checks MenuTextProcessor's x positions for centring text in a gap and its cutting of title names
 * to a width. Each expected value is worked out from the same 35-point monospaced FontMetrics
 * whose Graphics the tests pass in.
 */
package galnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MenuTextProcessorTest {

    static final Graphics G = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
    static {
        G.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 35));
    }
    /**
     * Taken after the static block, so these are the metrics of the 35-point font; static
     * initialisers run in textual order.
     */
    static final FontMetrics FM = G.getFontMetrics();

    @Test
    public void textIsCentredInItsGap() {
        assertEquals((1920 - FM.stringWidth("Disc")) / 2, MenuTextProcessor.getDiskNameXLocation("Disc", G, 1920));
        assertEquals(340 + (170 - FM.stringWidth("1 / 2")) / 2, MenuTextProcessor.getMenuSelectionXLocation("1 / 2", G, 170, 340));
        // The overload given a width: (1920 - 400) / 2 = 760.
        assertEquals(760, MenuTextProcessor.getDiskNameXLocation(400, 1920));
    }

    @Test
    public void textWiderThanItsGapStartsAtTheOffset() {
        // Centring this name in 100 would give a negative x; the test expects 10 instead.
        assertEquals(10, MenuTextProcessor.getDiskNameXLocation("A disc name far too wide", G, 100));
        assertEquals(340, MenuTextProcessor.getMenuSelectionXLocation("12 / 20", G, 20, 340));
    }

    @Test
    public void titleNamesAreCutToTheWidth() {
        String name = "A title name that is long";
        int width = FM.stringWidth("A title");
        String cut = MenuTextProcessor.cutTitleName(width, name, G);
        assertTrue(name.startsWith(cut));
        assertTrue(FM.stringWidth(cut) <= width);
        // Together these make the cut the longest prefix of the name that fits the width.
        assertTrue(FM.stringWidth(name.substring(0, cut.length() + 1)) > width);
        assertEquals(name, MenuTextProcessor.cutTitleName(10000, name, G));
    }

    @Test
    public void emptyCasesGiveNoTitleName() {
        // A null or empty name, a zero width and a null Graphics each give the empty string.
        assertEquals("", MenuTextProcessor.cutTitleName(100, null, G));
        assertEquals("", MenuTextProcessor.cutTitleName(100, "", G));
        assertEquals("", MenuTextProcessor.cutTitleName(0, "Title", G));
        assertEquals("", MenuTextProcessor.cutTitleName(100, "Title", null));
    }
}

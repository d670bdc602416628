/*
 * Static helpers that centre or trim text by measuring it with the Graphics object's current font
 * metrics.
 */
package galnovel;

import java.awt.FontMetrics;
import java.awt.Graphics;

public class MenuTextProcessor {
	
	public static int getDiskNameXLocation(String diskName, Graphics g, int wWidth) {
		FontMetrics fm = g.getFontMetrics();
		
		int location = fm.stringWidth(diskName);
		
		location = (wWidth - location) / 2;
		
		// Text as wide as the window or wider falls back to a margin of 10; width 800 with text
		// 300 gives 250.
		if (location > 0) return location;
		else return 10;
	}
 	
	public static int getMenuSelectionXLocation(String selection, Graphics g, int gap, int offset) {
		FontMetrics fm = g.getFontMetrics();
		
		int location = fm.stringWidth(selection);
		
		location = (gap - location)/2;
		
		if (location > 0) return location + offset;
		else return offset;
	}
	
	/**
	 * Unlike the Graphics overload, this one has no fallback and goes negative for a too-wide
	 * name.
	 */
	public static int getDiskNameXLocation(int diskNameWidth, int fullWidth) {
		return (fullWidth - diskNameWidth)/2;
	}
	
	public static String cutTitleName(int titleNameLen, String inputName, Graphics g) {
		if (inputName == null || inputName.length() <= 0 || titleNameLen <= 0) return "";
		
		try {
		
			FontMetrics fm = g.getFontMetrics();
			
			int currWidth = fm.stringWidth(inputName);
			
			// Drops one trailing character per pass and re-measures until the width fits.
			while (currWidth > titleNameLen) {
				inputName = inputName.substring(0, inputName.length()-1);
				currWidth = fm.stringWidth(inputName);
			}
			
			return inputName;
		} catch (Exception e) {
			return "";
		}
			
	}
}

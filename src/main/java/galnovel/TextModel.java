package galnovel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

/**
 * Single column of up to nine titles. Selection slots 0 (Play All) and 1 (loop) share y 946.
 */
public class TextModel implements IModel {

	// Koordinate videa na ekranu
	// Max 9 videa
	private int [] xCoord = {260,260,260,
							 260,260,260,
							 260,260,260};
	
	private int [] yCoord = {290,360,430,
							 500,570,640,
							 710,780,850};
	
	// Koordinate selekcije movanja izmedju videa
	private int [] xSelectionCoord = {260, 510};
	private int [] ySelectionCoord = {946, 946};
	
	// Konstante selekcije
	private boolean MENU_SELECTION_MODE = false;
	
	// Font
	private Font menuFont = new Font("Tahoma", Font.PLAIN, 32);
	
	// Boja fonta
	private Color menuColor = new Color(69, 38, 20);
	
	// Boja slova trenutno puštenog videa
	private Color currTitleColor = new Color(255, 255, 255);
	
	// Dimenzije video selection frame-a
	private int selectionWidth = 80;
	private int selectionHeight = 80;
	
	// Broj prikazanih videa na ekranu
	private int oneSideVideoCount = 9;
	
	// Broj videa na disku
	private int videoCount = 0;
	
	// X koordinata za prekid ispisa imena videa
	private int titleNameEnd = 1380;
	
	// X koordinata startovanja ispisa ukupnog vremena videa
	private int timeStart = 1512;

	public int getTitleNameLen() {
		// Width allowed for a title: 1380 - 260 = 1120 pixels.
		return titleNameEnd - xCoord[0];
	}
	
	public int getTimeStart() {
		return timeStart;
	}
	
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	
	public Point getCoords(int index) {
		// Valid indices are 0-8; any other index yields null.
		if (index < 0 || index >= xCoord.length) return null;
		else return new Point(xCoord[index],yCoord[index]);
	}
	
	public Point getSelectionCoords(int index) {
		if (index < 0 || index > 1) return null;
		else return new Point(xSelectionCoord[index],ySelectionCoord[index]);
	}
	
	public int getVideoWidth() {
		return -1;
	}
	
	public int getVideoHeight() {
		return -1;
	}

	public int getOneSideVideoCount() {
		return oneSideVideoCount;
	}
	
	// Dir -> Smer pomeranja
	// CurrPosition -> Start. pozicija u selekciji
	// Način upravljanja meni selekcijom
	public int calcPosition(int dir, int currPosition, int slideNum) {

		// Preostali broj videa
		 int offset = videoCount - slideNum * oneSideVideoCount;
		
		// Pravac selektovanja
		 switch (dir) {
			// Gore
			case 0:
				
				// Ako je u meni selekciji
				if (MENU_SELECTION_MODE) {
					
					// Prelazim na Play All opciju
					if (currPosition==1) currPosition = 0;
					
				}
				
				// In list mode, up leaves the position unchanged; titles are stepped with left and
				// right.
				break;
			
			// Dole
			case 1:
				
				// Ako je u meni selekciji
				if (MENU_SELECTION_MODE) {
					
					// Prelazim na Loop da/ne opciju
					if (currPosition==0) currPosition = 1;
					
				}
				
				break;
			
			// Levo
			case 2:

				// Leaving selection mode lands on the last title shown on this page. In list mode,
				// left steps back one and stops at 0.
				if (MENU_SELECTION_MODE) {
					
					// Vracam se u video selekciju
					MENU_SELECTION_MODE = false;
					
					// Prelazim na poslednji video na trenutnoj strani
					currPosition = calcCurrElementCount(slideNum) - 1;
					
					break;
					
				} else {
					
					// Standardna opcija ka levo
					if (currPosition>0) currPosition--;
				}
				
				break;
			
			// Desno
			case 3:
				
				// Ako nisam u meni selekciji
				if (!MENU_SELECTION_MODE) {
					
					// Standardna opcija na desno
					if (currPosition<oneSideVideoCount - 1 && currPosition<offset - 1) currPosition++;
					// Ako ima više videa nego što staje na jednu stranu, idem u meni selekciju
					else if (videoCount > oneSideVideoCount) {
						
						//Prelazim na lock opciju
						MENU_SELECTION_MODE = true;
						
						// Reached at the last title on the page when there are more than nine
						// videos. For example, with 12 videos on page 1 the offset is 3, so right
						// stops at index 2. Page 0 lands on slot 1 (loop); later pages land on
						// slot 0 (Play All).
						if(slideNum > 0) {
						// Prelazim na Play All opciju ako nisam u prvoj slideovi stranici
							currPosition = 0;
						} else { // U prvoj selekciji odmah biram opciju za loping
							currPosition = 1;
						}
					}
				}
				
				break;
			}
		
			// Directions other than 0-3 return the position unchanged.
			return currPosition;
	}
	
	/**
	 * Titles on page slideNum, capped at nine. For example, 12 videos give 9 on page 0 and 3 on
	 * page 1.
	 */
	public int calcCurrElementCount(int slideNum) {
		int offset = videoCount - slideNum * oneSideVideoCount;
		if (offset >= oneSideVideoCount) return oneSideVideoCount;
		else return offset;
	}
	
	public boolean isMenuSelectionMode() {
		return MENU_SELECTION_MODE;
	}
	
	public void setMenuSelectionMode(boolean sMode) {
		MENU_SELECTION_MODE = sMode;
	}
	
	public int getSelectionWidth() {
		return selectionWidth;
	}
	
	public int getSelectionHeight() {
		return selectionHeight;
	}
	
	public Font getFont() {
		return menuFont;
	}
	
	public Color getMenuColor() {
		return menuColor;
	}

	public Color getCurrTitleColor() {
		return currTitleColor;
	}
}

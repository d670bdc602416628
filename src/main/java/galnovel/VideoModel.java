package galnovel;

import java.awt.Point;

/**
 * Six slots: indices 0-2 share y 293 and indices 3-5 share y 583, each group at x 231, 773, 1314.
 * Up and down step the index by one; left and right step it by three.
 */
public class VideoModel implements IModel {

	// Koordinate videa na ekranu
	// Max 6 videa
	private int [] xCoord = {231,773,1314,
							 231,773,1314};
	
	private int [] yCoord = {293,293,293,
							 583,583,583};
	
	// Koordinate selekcije movanja izmedju videa
	private int [] xSelectionCoord = {260, 510};
	private int [] ySelectionCoord = {946, 946};
	
	// Konstante selekcije
	private boolean MENU_SELECTION_MODE = false;
	
	// Dimenzije videa
	private int vWidth = 384;
	private int vHeight = 216;
	
	// Dimenzije video selection frame-a
	private int selectionWidth = 80;
	private int selectionHeight = 80;
	
	// Broj prikazanih videa na ekranu
	private final int oneSideVideoCount = 6;
	
	// Broj videa na disku
	private int videoCount = 0;

	public VideoModel() {
		
	}
	
	public VideoModel(int videoCount) {
		this.videoCount = videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	
	/**
	 * Valid indices are 0-5; any other index yields null.
	 */
	public Point getCoords(int index) {
		if (index < 0 || index >= xCoord.length) return null;
		else return new Point(xCoord[index],yCoord[index]);
	}
	
	public Point getSelectionCoords(int index) {
		if (index < 0 || index > 1) return null;
		else return new Point(xSelectionCoord[index],ySelectionCoord[index]);
	}
	
	public int getVideoWidth() {
		return vWidth;
	}
	
	public int getVideoHeight() {
		return vHeight;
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
				
				// Ako nije u meni selekciji
				if (!MENU_SELECTION_MODE) {
					
					// Standardna opcija ka gore
					if (currPosition>0) currPosition--;
				
				} else 
					
					// Prelazim na Play All opciju
					if (currPosition==1) currPosition = 0;
				
				break;
			
			// Dole
			case 1:
				
				// Ako nije u meni selekciji
				if (!MENU_SELECTION_MODE) {
					
					// Standardna opcija ka dole
					// Ako nije poslednji video, i ako postoji još neki video, mogu da ga selektujem
					if (currPosition<5 && currPosition<offset - 1) currPosition++;
				
					// Ako ima više od 6 videa, idem u Lock da/ne opciju
					else if (videoCount > oneSideVideoCount) {
					
						// Prelazim na lock menu selekciju
						MENU_SELECTION_MODE = true;
						
						// Down past the last filled slot enters selection mode only when there are
						// more than six videos. Page 0 lands on slot 1 (loop); later pages land on
						// slot 0 (Play All).
						if(slideNum > 0) { // Prelazim na Play All opciju ako nisam u prvoj slideovi stranici
							currPosition = 0;
						} else { // U prvoj selekciji odmah biram opciju za loping
							currPosition = 1;
						}
				}
				
				} else 
					
					// Prelazim na lock opciju
					if (currPosition==0) currPosition = 1;
				
				break;
				
			// Levo
			case 2:
				
				// Leaving selection mode always returns to index 0. In list mode, left moves
				// indices 3-5 back by three and leaves 0-2 unchanged.
				if (MENU_SELECTION_MODE) {
					
					// Vracam se u video selekciju
					MENU_SELECTION_MODE = false;
					
					// Prelazim na prvi video
					currPosition = 0;
					break;
				} 
				
				// Standardna opcija ka levo
				if (currPosition>2 && currPosition<oneSideVideoCount) currPosition-=3;
				
				break;
			
			// Desno
			case 3:
				
				// Ako nisam u meni selekciji, i ako ima više od 6 videa
				// U prvi if svrstavam situaciju kada sam u selekciji videa iz desne kolone (4,5,6)
				// a koja se nalazi iznad Lock/Loop
				if ((!MENU_SELECTION_MODE && currPosition > 2 && videoCount > oneSideVideoCount)
						|| (!MENU_SELECTION_MODE && calcCurrElementCount(slideNum) <= 3
								&& videoCount > oneSideVideoCount))
				{
					//Prelazim na lock opciju
					MENU_SELECTION_MODE = true;
					
					// Reached from indices 3-5, or from any index when this page shows three or
					// fewer videos, provided there are more than six videos. For example, 8 videos
					// leave 2 on page 1.
					if(slideNum > 0) { // Prelazim na Play All opciju ako nisam u prvoj slideovi stranici
						currPosition = 0;
					} else { // U prvoj selekciji odmah biram opciju za loping
						currPosition = 1;
					}
					break;
				}
					
				
				// Standardna opcija na desno
				if (currPosition<3 && currPosition>=0 && currPosition+3<offset) currPosition+=3;
			
			// Right adds 3 only if the target slot is filled. With 5 videos on page 0, index 1
			// moves to 4 but index 2 stays.
			break;
			}
		
			return currPosition;
	}
	
	/**
	 * Same paging as TextModel with six per page. For example, 8 videos give 6 on page 0 and 2 on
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
}

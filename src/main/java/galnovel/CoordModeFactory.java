/*
 * Maps a mode number to a layout model: 6 gives VideoModel, 9 gives TextModel and 10000 gives
 * EmptyModel.
 */
package galnovel;

public class CoordModeFactory {
	
	public static IModel createCoordMode(int mode) {
		IModel coordMode = null;
		
		switch (mode) {
		
		case 6:
			coordMode = new VideoModel();
			break;
			
		case 9:
			coordMode = new TextModel();
			break;
		
		case 10000:
			coordMode = new EmptyModel();
			break;
			
		}
		
		// Any other mode yields null.
		return coordMode;
	}

}

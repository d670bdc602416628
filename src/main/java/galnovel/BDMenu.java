/*
 * Runs a Blu-ray Java menu as an Xlet. initXlet reads a UTF-16 data file from the disc's BDMV/JAR
 * directory and hands it to Parser. It then picks a layout model from the menu type, preloads
 * images and registers remote keys. startXlet starts the first menu video or draws the first text
 * page, and userEventReceived moves the selection, turns pages and starts titles. controllerUpdate
 * reacts to end-of-media and start events by looping menu videos, returning to the menu or
 * advancing to the next title. The shared flags isClear, fullRepaint and fullDraw, together with
 * menuMode, currPosition and currentMenu, decide what paint erases and draws, so they are set
 * before each repaint.
 */
package galnovel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.Time;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.net.BDLocator;
import org.bluray.ui.event.HRcEvent;
import org.davic.media.MediaLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HContainer;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;

/**
 * Serves as the drawing container and also as the Xlet, player listener, key listener and resource
 * client, so every callback shares the fields below.
 */
public class BDMenu extends HContainer implements Xlet, ControllerListener, UserEventListener, ResourceClient
{
    /**Images for background plane: shadow*/
    private Image background = null; 
    /**Images for foreground plane: selection*/
    private Image foreground = null;
    /**Images for foreground plane: "Text" menu type selection*/
    private Image textMenuSelection = null;
    /**
     * The application gets a Scene to draw on.
     */
    private HScene scene = null;
    /**
     * The application has one Player for movies.
     */
    private Player player = null;
    /**Menu resolution width*/
    private int width  = 1920;
    /**Menu resolution height*/
    private int height = 1080;
    /**Menu mode: menu/play*/
    private boolean menuMode = true;
    /**Menu type: 6 or 9 videos per menu, MAX_TITLE_COUNT for no menu*/
    private int MODE = 6;
    /**Video count*/
    private int VIDEO_COUNT = 0;
    /**Playlist played on start*/
    private int START_PLAYLIST = 0;
    /**Time interval for method sleep and wait for background images loading*/
    private int SLEEP_INTERVAL = 200;
    /**<b>Constants for disk name and menu selection*/
    /**Y coordinate for disk name*/
    private final int DISK_NAME_Y  = 144;
    /**Gap between different items in the mode of menu selection*/
    private final int GAP = 170;
    /**Horisontal offset between item and first item in menu selection*/
    private final int OFFSET = 340;
    /**Menu selection Y coordinate*/
    private final int SELECTION_Y = 998;
    /**Selected position in the current menu*/
    private int currPosition  = 0;
    /**Previously selected position*/
    private int prevPosition  = 0;
    /**selection width */        
    private int boundWidth = 0;
    /**
     * Vertical counterpart of boundWidth: the video-menu highlight image is drawn this far above
     * the item (10).
     */
    private int boundHeight = 0;
    /**
     * Thickness of the white page-selection outline (5 each way); also part of the margins paint
     * restores around selection boxes.
     */
    private int smallBoundWidth  = 0;
    private int smallBoundHeight  = 0;
    /**
     * Amounts the shadow image is shifted left and up from each video item (30 and 23).
     */
    private int shadowOffsetLeft  = 0;
    private int shadowOffsetTop  = 0;
    /**
     * Layout and navigation model built from MODE; its runtime type (VideoModel, TextModel or
     * EmptyModel) decides drawing, key handling and playlist numbering throughout.
     */
    private IModel coordModel = null;
    /**
     * While true, paint erases and draws nothing more; it stays true until initXlet finishes and
     * is set again during each clear().
     */
    private boolean isClear    = true;
    /**
     * Zero-based index of the menu page shown.
     */
    private int currentMenu  = 0; 
    /**
     * Number of menu pages; 0 in no-menu mode.
     */
    private int menuCount  = 0;
            
    /**
     * Name of the data file under BDMV/JAR.
     */
    private String inputFileName  = null;
    /**
     * Raw lines of that file, given to Parser.
     */
    private ArrayList inputData = null;
    /**
     * Font and colour of the page counter; whiteColor paints the page-selection outline.
     */
    private Font selectionFont = null;
    /**
     * From the data file: whether playback wraps from the last title back to the first instead of
     * returning to the menu.
     */
    private boolean isLoop  = false;
    /**
     * From the data file: whether each finished title returns to the current menu page; it is
     * forced to false when there is no menu.
     */
    private boolean isReturnToMenu = false;
    /**
     * Title names and durations from Parser; initialisation stops if either list is empty.
     */
    private ArrayList titleNames  = null;
    private ArrayList titleDurations = null;
    private Color selectionColor = null;
    private Color whiteColor = null;
    /**
     * Items-per-page value that stands for no menu.
     */
    private int MAX_TITLE_COUNT = 10000;
    /**
     * Page-arrow images, loaded only when the videos exceed one page; isDisLeft and isDisRight
     * choose which of them are drawn.
     */
    private Image disLeft  = null;
    private Image disRight = null;
    private boolean isDisLeft = true;
    private boolean isDisRight  = true;
    /**
     * Set by clear() so paint runs its erase pass.
     */
    private boolean fullRepaint = false;
    /**
     * One-shot flags that make paint restore the old highlight areas once when a text menu
     * switches between item selection and page selection.
     */
    private boolean firstInSelection = false;
    private boolean firstInMenu = false;
    /**
     * When false, as on arrow-key updates, paint skips the page background, disk name and page
     * counter.
     */
    private boolean fullDraw  = true;
    /**
     * Seconds from the start of a menu video until ClearTask runs; derived from menuDuration when
     * that is positive.
     */
    private int repaintMenuInterval  = 60;
    /**
     * Holds the pending ClearTask; replaced on each menu video start.
     */
    private Timer timer  = null;
    /**
     * Menu duration from Parser; dividing it by 1,000,000 gives the whole seconds used for
     * repaintMenuInterval.
     */
    private double menuDuration  = 0;
    private Image diskNameImage  = null;
    /**
     * Preloaded backgrounds of the next and previous text menu pages.
     */
    private Image nextMenu = null;
    private Image prevMenu = null;
    /**
     * Background of the current text menu page, and also the source for the partial restores in
     * paint.
     */
    private Image textBackground = null;
    /**
     * Created in initXlet, so it stays null if initialisation stops before that point.
     */
    MediaTracker tracker  = null;

    @Override
    public void initXlet(XletContext ctx) throws XletStateChangeException
    {
        // The data file is read from <vfs root>/BDMV/JAR/data; a failure to build the path, open
        // the file or read it returns early, leaving isClear true and no scene attached.
        inputFileName = "data";
        String dirPath = null;
        File file = null;
        BufferedReader reader  = null;
        isClear = true;
        try {        
            dirPath = System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + inputFileName;
            file = new File(dirPath);
 
        }catch(Exception e){
            return;
        }
        try{
            // Lines are decoded as UTF-16, so the file needs a byte-order mark or big-endian
            // order, which is what Java's UTF-16 decoder assumes.
            reader = new BufferedReader(new InputStreamReader(file.toURL().openStream(), "UTF-16"));
        }catch(Exception ex){
            return;
        }
        inputData = new ArrayList();
        String text = null;
        try{
            while((text = reader.readLine()) != null){
                inputData.add(text);
            }
        }catch(IOException ex) {
            return;
        }       
        // Parser turns the raw lines into counts, names, durations, menu type and flags; a parse
        // failure or a non-positive video count stops initialisation here.
        Parser parser = new Parser(inputData);
        if(!parser.parseData()){
            return;
        }
        VIDEO_COUNT = parser.getVideoCount();
        if(VIDEO_COUNT <= 0){
            return;
        }      
        // One MediaTracker with ID 0 serves every image load in this class, so each waitForAll
        // also waits for any image still pending from earlier loads.
        tracker = new MediaTracker(this);   
        diskNameImage = Toolkit.getDefaultToolkit().getImage( System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "images" + File.separator + "DiskName_0.png");
        if(tracker != null){
            try {
                tracker.addImage(diskNameImage, 0);
                tracker.waitForAll();
            }catch(InterruptedException ex){
                ex.printStackTrace();
            }
        }
        titleNames = parser.getVideoNames();
        if(titleNames == null || titleNames.size() <= 0){
            return;
        }
        titleDurations = parser.getVideoDurations();
        if(titleDurations == null || titleDurations.size() <= 0){
            return;
        }          
        isLoop = parser.isLoop();
        isReturnToMenu = parser.isReturnToMenu();
        
        menuDuration = parser.getMenuDuration();
        if(menuDuration > 0){
            // Gives whole seconds of overlay, one less than the menu duration. A duration of
            // 30,000,000 gives 30 - 1 = 29, later scheduled as 29,000 ms. Without a positive
            // duration the default of 60 stays.
            repaintMenuInterval = (int)(menuDuration/1000000) - 1;
        }
        
        // Menu types 0 and 1 give 6 and 9 items per page, type 2 uses MAX_TITLE_COUNT to mean no
        // menu, and any other value falls back to 6.
        switch(parser.getMenuType()) {
            case 0: MODE = 6;
                break;
            case 1: MODE = 9;
                break;
            case 2: MODE = MAX_TITLE_COUNT;
                break;
            default: MODE = 6;
        }
        coordModel = CoordModeFactory.createCoordMode(MODE);
        if(coordModel == null){
            return;
        }
 
        coordModel.setVideoCount(VIDEO_COUNT);
        coordModel.setMenuSelectionMode(false);
        
        // With no menu, the application starts in play mode with zero pages and never returns to a
        // menu at the end of media.
        if(MODE == MAX_TITLE_COUNT){
           menuMode = false;
           isReturnToMenu = false;
           menuCount = 0; 
        }else{
           // Page count is a whole-page quotient plus one extra page for a remainder. With 14
           // videos, MODE 6 and a one-side count of 6: 14/6 = 2, plus 1 for the remainder 2, gives
           // 3 pages.
           menuCount = (VIDEO_COUNT)/coordModel.getOneSideVideoCount() + ((VIDEO_COUNT%MODE) != 0? 1 : 0);
        }
        // This whole block, key registration included, is skipped in no-menu mode, so no remote
        // keys reach userEventReceived then.
        if(MODE != MAX_TITLE_COUNT){ 
            currPosition = 0;
            smallBoundWidth = 5;
            smallBoundHeight = 5;
            selectionFont = new Font("Tahoma", Font.PLAIN, 35);
            selectionColor = new Color(131,88,63);
            whiteColor = new Color(255,255,255); 
            if(coordModel instanceof VideoModel){
                boundWidth = 10;
                boundHeight = 10;
                shadowOffsetLeft = 30;
                shadowOffsetTop = 23;
            }
            // Page-arrow images are needed only when the videos exceed one page; the flags start
            // on the first page, where only the left flag is set.
            if(((coordModel instanceof VideoModel) && VIDEO_COUNT > 6) || ((coordModel instanceof TextModel) && VIDEO_COUNT > 9)){
                try {
                    disLeft = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("DIS_LEFT.jpg"));
                    disRight = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("DIS_RIGHT.jpg"));
                    if(tracker != null){
                        tracker.addImage(disLeft, 0);
                        tracker.addImage(disRight, 0);
                        tracker.waitForAll();
                    }

                }catch(Exception e){
                    return;
                }
                isDisLeft = true;
                isDisRight = false;               
            }  
            if(coordModel instanceof VideoModel) {
                try {
                    background = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("SHADOW.png"));
                    foreground = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("SELECT.png"));
                    if(tracker != null){
                        tracker.addImage(background, 0);
                        tracker.addImage(foreground, 0);
                        tracker.waitForAll();
                    }

                }catch(Exception e){
                    return;
                }
            }
            try {
                // Pauses for 2,000 ms (ten times SLEEP_INTERVAL) before the text-menu images are
                // loaded.
                Thread.sleep(10*SLEEP_INTERVAL);
            }catch(InterruptedException ex){
                ex.printStackTrace();
            }
            if(coordModel instanceof TextModel) {
                try {
                    textMenuSelection = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("TEXT_SELECT.png"));
                    textBackground = Toolkit.getDefaultToolkit().getImage(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "images" + File.separator + "Menu_0.png");
                    if(tracker != null){
                        tracker.addImage(textMenuSelection, 0);
                        tracker.addImage(textBackground, 0);
                        tracker.waitForAll();                   
                    }
                    // More than nine text entries means a second page exists, so its background is
                    // preloaded now for the first page turn.
                    if(VIDEO_COUNT > 9){
                        loadMenu(currentMenu);
                    }
                    
                }catch(Exception e){
                    return;
                }
            }
            // Registers the arrow, colour, numeric, Enter, pop-up menu and stop keys; this object
            // receives them through userEventReceived.
            UserEventRepository userEventRepo = new UserEventRepository("evt");
            userEventRepo.addAllArrowKeys();
            userEventRepo.addAllColourKeys();
            userEventRepo.addAllNumericKeys();
            userEventRepo.addKey(KeyEvent.VK_ENTER);
            userEventRepo.addKey(HRcEvent.VK_POPUP_MENU);
            userEventRepo.addKey(HRcEvent.VK_STOP);
            EventManager.getInstance().addUserEventListener(this, userEventRepo);
        }
        // The default scene is sized to the full 1920x1080 menu and this container is added to it.
        // isClear becomes false only after every earlier step has succeeded, which enables drawing
        // in paint.
        scene = HSceneFactory.getInstance().getDefaultHScene();
        if(scene == null){
            return;
        }  
        scene.setBounds(0,0,width,height);
        setBounds(0,0,width,height);
        scene.add(this);
        scene.setVisible(true);
        setVisible(true);     
        isClear = false;    
    }

   
    /**
     * Preloads the backgrounds of the pages next to currMenu into nextMenu and prevMenu and blocks
     * until they load. Page 0 loads Menu_1, the last page loads Menu_(menuCount-2), and a middle
     * page loads both neighbours: page 2 of 5 loads Menu_3 and Menu_1. The current page is already
     * in textBackground. Load errors are swallowed.
     */
    private void loadMenu(int currMenu){
        try {
            if(tracker != null){
                if(currMenu == 0){
                    nextMenu = Toolkit.getDefaultToolkit().getImage(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "images" + File.separator + "Menu_1.png");
                    tracker.addImage(nextMenu, 0);
                    
                }else if (currMenu == (menuCount - 1)){
                    prevMenu = Toolkit.getDefaultToolkit().getImage(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "images" + File.separator + "Menu_" + (menuCount - 2) + ".png");
                    tracker.addImage(prevMenu, 0);
                }else{
                    nextMenu = Toolkit.getDefaultToolkit().getImage(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "images" + File.separator + "Menu_" + (currMenu + 1) + ".png");
                    prevMenu = Toolkit.getDefaultToolkit().getImage(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "images" + File.separator + "Menu_" + (currMenu - 1) + ".png");
                    tracker.addImage(nextMenu, 0);
                    tracker.addImage(prevMenu, 0);
                }
            
                tracker.waitForAll();
            }          
        }catch(Exception e){
        }        
    }

    /**
     * Builds a full-screen scene on the default graphics device. The device is reserved with this
     * object as resource client, and the best configuration for the 1920x1080 menu resolution is
     * applied when one exists. Configuration errors are ignored, so the scene is still requested.
     * Used when a text menu is shown again after playback.
     */
    private HScene createHScene(){
        Dimension resolution = new Dimension(this.width, this.height);
        HGraphicsDevice graphicsDev = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        graphicsDev.reserveDevice(this);
        try{        
            HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
            template.setPreference(8, resolution, 1);

            HGraphicsConfiguration bestConfig = graphicsDev.getBestConfiguration(template);
            if (bestConfig != null) {
                 graphicsDev.setGraphicsConfiguration(bestConfig);
            }
        }catch(Exception e){}
        return HSceneFactory.getInstance().getFullScreenScene(graphicsDev);
    }
   
    /**
     * Video and no-menu layouts start playlist START_PLAYLIST (0) after a 200 ms pause. The text
     * layout has no background video and is drawn at once as a full redraw. scene must already
     * have been created by initXlet.
     */
    @Override
    public void startXlet()
    {
        scene.setVisible(true);     
        if((coordModel instanceof VideoModel) || (coordModel instanceof EmptyModel)){
            initPlayer(START_PLAYLIST);
            try {
                Thread.sleep(SLEEP_INTERVAL);
            }catch(InterruptedException ex){
                ex.printStackTrace();
            }
            isClear = false;
            play();
        }else if(coordModel instanceof TextModel){
            fullDraw = true;
            isClear = false;
            update(getGraphics());
        }
    }

    /**
     * Erases the overlay, waits 600 ms, then stops and closes the player directly, without
     * removing this listener as stop() does.
     */
    @Override
    public void pauseXlet()
    {
        clear();
        try {
            Thread.sleep(SLEEP_INTERVAL*3);
        }catch(InterruptedException ex){
            ex.printStackTrace();
        }  
        if(null != player)
        {
            player.stop();
            player.close();
            player = null;
        }
    }

    /**
     * Does the same teardown as pauseXlet, then hides the scene, detaches this container and
     * disposes the scene through the factory.
     */
    @Override
    public void destroyXlet(boolean unconditional)
    {
        clear();        
        try {
            Thread.sleep(SLEEP_INTERVAL*3);
        }
        catch(InterruptedException ex) {
            ex.printStackTrace();
        }
        if(null != player)
        {
            player.stop();
            player.close();
            player = null;
        }
        if(null != scene)
        {
            scene.setVisible(false);
            scene.remove(this);
            HSceneFactory.getInstance().dispose(scene);            
        }
        scene = null;
    }

    /**
     * paints the menu background, selection and menu page indicator
     *
     * @param gr The Graphics object to use to perform the painting
     */
    @Override
    public void paint(Graphics gr)
    {
        // Text menus draw with the Src composite, so background copies replace pixels, alpha
        // included, instead of blending; the mode switches to SrcOver below for the overlays.
        Graphics2D g = (Graphics2D)gr;
        if(coordModel instanceof TextModel){       
            g.setComposite( AlphaComposite.Src );
        }
        // fullRepaint marks the erase pass from clear(): the whole area is cleared, and for text
        // menus only while isClear is also set.
        if(fullRepaint){
            if(coordModel instanceof TextModel){
                if(isClear){
                    g.clearRect(0,0,getWidth(),getHeight());
                }
            }
            else if (coordModel instanceof VideoModel){
                g.clearRect(0, 0, getWidth(),getHeight());
            }
        }else{
            // Partial update after an arrow key: only the areas whose highlight may have moved are
            // restored, instead of clearing everything.
            if(coordModel instanceof TextModel){
                // In page-selection mode the two page-arrow boxes are restored from
                // textBackground. Each drawImage uses the same destination and source rectangles,
                // so the background is copied one to one, with a margin of smallBound plus 10
                // before the box and 50 after it.
                if(coordModel.isMenuSelectionMode()){
                    firstInMenu = true;
                    // On the first paint after entering page selection, the highlight strip of the
                    // page's last entry is restored once. The strip runs from x 100 to 258, is 70
                    // pixels tall and starts 30 above the row.
                    if(firstInSelection){
                        g.drawImage(textBackground,100,coordModel.getCoords(coordModel.calcCurrElementCount(currentMenu) - 1).y - 30,355 - 97 ,coordModel.getCoords(coordModel.calcCurrElementCount(currentMenu) - 1).y - 30 + 70,100,coordModel.getCoords(coordModel.calcCurrElementCount(currentMenu) - 1).y - 30,355 - 97 ,coordModel.getCoords(coordModel.calcCurrElementCount(currentMenu) - 1).y - 30 + 70,null);
                        firstInSelection = false;
                    }
                    g.drawImage(textBackground,coordModel.getSelectionCoords(0).x - smallBoundWidth - 10,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10,coordModel.getSelectionCoords(0).x - smallBoundWidth - 10 + coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10 + coordModel.getSelectionHeight() + smallBoundHeight + 50,coordModel.getSelectionCoords(0).x - smallBoundWidth - 10,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10,coordModel.getSelectionCoords(0).x - smallBoundWidth - 10 + coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10 + coordModel.getSelectionHeight() + smallBoundHeight + 50,null);           
                    g.drawImage(textBackground,coordModel.getSelectionCoords(1).x - smallBoundWidth - 10,coordModel.getSelectionCoords(1).y - smallBoundHeight - 10,coordModel.getSelectionCoords(1).x - smallBoundWidth - 10 + coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionCoords(1).y - smallBoundHeight - 10 + coordModel.getSelectionHeight() + smallBoundHeight + 50,coordModel.getSelectionCoords(1).x - smallBoundWidth - 10,coordModel.getSelectionCoords(1).y - smallBoundHeight - 10,coordModel.getSelectionCoords(1).x - smallBoundWidth - 10 + coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionCoords(1).y - smallBoundHeight - 10 + coordModel.getSelectionHeight() + smallBoundHeight + 50,null);
                }else{
                    // Back in item selection, the page-selection boxes are restored once after
                    // leaving that mode, and the strip of the previously highlighted row,
                    // prevPosition, is restored every time.
                    firstInSelection = true;
                    if(firstInMenu){
                        g.drawImage(textBackground,coordModel.getSelectionCoords(0).x - smallBoundWidth - 10,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10,coordModel.getSelectionCoords(0).x - smallBoundWidth - 10 + coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10 + coordModel.getSelectionHeight() + smallBoundHeight + 50,coordModel.getSelectionCoords(0).x - smallBoundWidth - 10,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10,coordModel.getSelectionCoords(0).x - smallBoundWidth - 10 + coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10 + coordModel.getSelectionHeight() + smallBoundHeight + 50,null);           
                        g.drawImage(textBackground,coordModel.getSelectionCoords(1).x - smallBoundWidth - 10,coordModel.getSelectionCoords(1).y - smallBoundHeight - 10,coordModel.getSelectionCoords(1).x - smallBoundWidth - 10 + coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionCoords(1).y - smallBoundHeight - 10 + coordModel.getSelectionHeight() + smallBoundHeight + 50,coordModel.getSelectionCoords(1).x - smallBoundWidth - 10,coordModel.getSelectionCoords(1).y - smallBoundHeight - 10,coordModel.getSelectionCoords(1).x - smallBoundWidth - 10 + coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionCoords(1).y - smallBoundHeight - 10 + coordModel.getSelectionHeight() + smallBoundHeight + 50,null);
                        firstInMenu = false;
                    }
                    g.drawImage(textBackground,100,coordModel.getCoords(prevPosition).y - 30,355 - 97,coordModel.getCoords(prevPosition).y - 30 + 70,100,coordModel.getCoords(prevPosition).y - 30,355 - 97,coordModel.getCoords(prevPosition).y - 30 + 70,null);
                }
            }else if(coordModel instanceof VideoModel){
                // Video menus erase the item area and both page-selection boxes.
                g.clearRect(50, 200, 1820, 700);
                g.clearRect(coordModel.getSelectionCoords(0).x - smallBoundWidth - 10,coordModel.getSelectionCoords(0).y - smallBoundHeight - 10,coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionHeight() + smallBoundHeight + 50);
                g.clearRect(coordModel.getSelectionCoords(1).x - smallBoundWidth - 10,coordModel.getSelectionCoords(1).y - smallBoundWidth - 10,coordModel.getSelectionWidth() + smallBoundWidth + 50,coordModel.getSelectionHeight() +  smallBoundWidth + 50);
            }
        }
       
        // After erasing, nothing more is drawn while clearing or when there is no menu.
        if(isClear || (coordModel instanceof EmptyModel)){
            return;
        }
        if(coordModel instanceof VideoModel){
            // One shadow image is drawn per item on the current page. The & 0xFFFE mask clears the
            // lowest bit, rounding the coordinate down to an even value (301 becomes 300) before
            // the shadow offsets are subtracted.
            for(int i = 0;i < coordModel.calcCurrElementCount(currentMenu);i++){
                g.drawImage(background,(coordModel.getCoords(i).x & 0xFFFE) - shadowOffsetLeft,(coordModel.getCoords(i).y & 0xFFFE) - shadowOffsetTop,null);
            }          
        }else{
            // The full text page background is painted only on full draws; partial updates rely on
            // the restores above.
            if(coordModel instanceof TextModel && fullDraw){
                g.drawImage(textBackground,0,0,null);
            }
        }
        if(coordModel instanceof TextModel){
            g.setComposite( AlphaComposite.SrcOver );
        }
        // The static parts, meaning the disk name at y 94 and the page counter, are drawn only on
        // full draws, never on arrow-key updates.
        if(fullDraw){
            g.drawImage(diskNameImage, MenuTextProcessor.getDiskNameXLocation(diskNameImage.getWidth(null), width), 94, null);
        }
        // Page-arrow images appear only when there is more than one page.
        if((menuCount > 1) && isDisLeft){
            g.drawImage(disLeft,260,946,null);
        }
        if((menuCount > 1) && isDisRight){
            g.drawImage(disRight,510,946,null);
        }    
        // In item selection, the highlight image goes on the current item: for video it is offset
        // by boundWidth and boundHeight, for text it sits at x 227, 24 above the row. In page
        // selection, a white outline is built from four bars (top, bottom, left, right); for a box
        // at (x, y) of width w, the top bar spans x-5 to x+w+5.
        if(!coordModel.isMenuSelectionMode()){
            if(coordModel instanceof VideoModel){
                g.drawImage(foreground,((coordModel.getCoords(currPosition).x & 0xFFFE)) - boundWidth,((coordModel.getCoords(currPosition).y & 0xFFFE)) - boundHeight,null);
            }else if(coordModel instanceof TextModel){
                g.drawImage(textMenuSelection,227,coordModel.getCoords(currPosition).y - 24,null);
            }
        }else{
           g.setColor(whiteColor);
           g.fillRect(coordModel.getSelectionCoords(currPosition).x - smallBoundWidth,coordModel.getSelectionCoords(currPosition).y - smallBoundHeight,coordModel.getSelectionWidth() + 2 * smallBoundWidth,smallBoundHeight);
           g.fillRect(coordModel.getSelectionCoords(currPosition).x - smallBoundWidth,coordModel.getSelectionCoords(currPosition).y + coordModel.getSelectionHeight(),coordModel.getSelectionWidth() + 2 * smallBoundWidth,smallBoundHeight);
           g.fillRect(coordModel.getSelectionCoords(currPosition).x - smallBoundWidth,coordModel.getSelectionCoords(currPosition).y,smallBoundWidth,coordModel.getSelectionHeight());
           g.fillRect(coordModel.getSelectionCoords(currPosition).x + coordModel.getSelectionWidth(),coordModel.getSelectionCoords(currPosition).y,smallBoundWidth,coordModel.getSelectionHeight());
        }
        // The counter shows the page number over the page count, e.g. "2 / 3" for currentMenu 1 of
        // 3, placed by MenuTextProcessor from GAP and OFFSET.
        if(fullDraw && menuCount > 1){
            g.setColor(selectionColor);
            g.setFont(selectionFont);
            g.drawString(Integer.toString(currentMenu + 1) + " / " + Integer.toString(menuCount), MenuTextProcessor.getMenuSelectionXLocation(Integer.toString(currentMenu + 1) + " / " + Integer.toString(menuCount),g,GAP,OFFSET), SELECTION_Y);
        }
    }
    
    /**
     * Runs one erase pass of paint with isClear and fullRepaint set, then resets both so later
     * updates draw normally; callers set fullDraw themselves when they want a full redraw
     * afterwards.
     */
    public void clear(){
        isClear = true;
        fullRepaint = true;
        update(getGraphics());
        isClear = false;
        fullRepaint = false;
    }
    
    /**
     * Direction codes as the key handler uses them: 0 left, 1 right, 2 up, 3 down. The layout
     * model computes the new position within currentMenu.
     */
    private void setDirection(int dir) {
        currPosition = coordModel.calcPosition(dir, currPosition, currentMenu);
    }
    
    /**
     * Handles key events in order to navigate the selection.
     *
     * @param e The UserEvent received.
     */
    @Override
    public void userEventReceived(UserEvent e)
    {
        // Only key presses are handled.
        if (e.getType() == KeyEvent.KEY_PRESSED) {
            switch(e.getCode())
            {
                case KeyEvent.VK_LEFT:
                    // Left and right work only in menu mode. In page selection they are ignored on
                    // the first and last page, where only one page arrow applies. The redraw is
                    // partial, with no full clear and no static parts.
                    if(menuMode && !(coordModel.isMenuSelectionMode() && (currentMenu == 0)) && !(coordModel.isMenuSelectionMode() && currentMenu == menuCount - 1)){//update when left key pressed
                        fullRepaint = false;
                        fullDraw = false;
                        setDirection(0);
                        update(getGraphics());
                    }
                    break;

                case KeyEvent.VK_RIGHT:
                    if(menuMode && !(coordModel.isMenuSelectionMode() && (currentMenu == 0)) && !(coordModel.isMenuSelectionMode() && currentMenu == menuCount - 1)){//update when right key pressed
                        fullRepaint = false;
                        fullDraw = false;
                        setDirection(1);
                        update(getGraphics());
                    }
                    break;

                case KeyEvent.VK_ENTER:
                    // Enter in item selection starts a title; in page selection it turns the page.
                    if(coordModel.isMenuSelectionMode() || menuMode){
                        fullDraw = true;
                        if(!coordModel.isMenuSelectionMode() && menuMode){//start the selected video
                            if(coordModel instanceof VideoModel){
                                timer.cancel();
                            }
                            clear();
                            if(coordModel instanceof VideoModel){
                                if(null != player){
                                    stop();
                                }
                            }
                            // Video menus use playlists 0 to menuCount-1 as page backgrounds, so
                            // titles come after them: with 3 pages, page 1, position 2 and a
                            // one-side count of 6, the playlist is 2 + 3 + 6 = 11. Text menus
                            // number titles from 1, so page 0, position 0 plays playlist 1.
                            if(coordModel instanceof VideoModel){
                                initPlayer(currPosition + menuCount + currentMenu * coordModel.getOneSideVideoCount());
                            }else if(coordModel instanceof TextModel){
                                initPlayer(currPosition + 1 + currentMenu * coordModel.getOneSideVideoCount());   
                            }                                 
                            menuMode = false;
                            play();
                        }else{
                            boolean isStraight;
                            // In page selection, position 0 means previous page and 1 means next
                            // page; any other case, such as previous on the first page, does
                            // nothing.
                            if(currPosition == 0 && currentMenu > 0){//previous menu page
                                currentMenu--;
                                isStraight = false;
                            }else if(currPosition == 1 && currentMenu < menuCount - 1){//next menu page
                                currentMenu++;
                                isStraight = true;
                            }else{
                                return;
                            }
                            if(currentMenu == 0){//left arrow update
                                isDisLeft = true;
                                isDisRight = false;
                            }else if(currentMenu == (menuCount - 1)){//right arrow update
                                isDisLeft = false;
                                isDisRight = true;
                            }else{//left and right arrows update
                                isDisLeft = false;
                                isDisRight = false;
                            }
                            // After the turn, the selection sits on the only usable page arrow at
                            // either end: previous on the last page, next on the first.
                            if(currentMenu == menuCount - 1){
                                currPosition = 0;
                            }else if(currentMenu == 0){
                                currPosition = 1;
                            }                    
                            // Video menus change page by playing that page's background playlist,
                            // currentMenu.
                            if(coordModel instanceof VideoModel){//update menu
                                clear();
                                if(null != player){
                                    stop();
                                }
                                initPlayer(currentMenu);
                                play();
                            }else if(coordModel instanceof TextModel){
                                // Text menus swap in the preloaded neighbour as background and
                                // repaint it. They then drop the outgoing page and the far
                                // neighbour from the tracker and preload the new neighbours.
                                Image temp = textBackground;
                                if(isStraight){
                                    textBackground = nextMenu;
                                }else{
                                    textBackground = prevMenu;
                                }
                                isClear = false;
                                update(getGraphics());
                                if(tracker != null){
                                    if(isStraight){
                                        if(temp != null){
                                            tracker.removeImage(temp);
                                        }
                                        if(prevMenu != null){
                                            tracker.removeImage(prevMenu);
                                        }
                                        temp = null;
                                        prevMenu = null;
                                    }else{
                                        if(temp != null){
                                            tracker.removeImage(temp);
                                        }
                                        if(nextMenu != null){
                                            tracker.removeImage(nextMenu);
                                        }
                                        temp = null;
                                        nextMenu = null;
                                    }
                                }
                                loadMenu(currentMenu);
                            }
                        }
                    }
                    break;
                case KeyEvent.VK_UP:
                    // Up is allowed in page selection, or in item selection away from position 0;
                    // prevPosition lets paint restore the old highlight row.
                    if(menuMode && ((!coordModel.isMenuSelectionMode() && (currPosition != 0)) || coordModel.isMenuSelectionMode())){//update when up key pressed
                        prevPosition = currPosition;
                        fullRepaint = false;
                        fullDraw = false;
                        setDirection(2);
                        update(getGraphics());
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    // Down works only in item selection.
                    if(menuMode && !coordModel.isMenuSelectionMode()){//update when down key pressed
                        prevPosition = currPosition;
                        fullRepaint = false;
                        fullDraw = false;
                        setDirection(3);
                        update(getGraphics());
                    }
                    break;
                case HRcEvent.VK_STOP:
                    // Stop only erases the overlay and does not touch the player here.
                    clear();
                    break;
                case HRcEvent.VK_POPUP_MENU:
                    // The pop-up menu key leaves a playing title for the current page and stops
                    // the title player. A video menu then restarts that page's background
                    // playlist; a text menu gets a new full-screen scene and a redraw.
                    if(!coordModel.isMenuSelectionMode()){
                        if(!menuMode){
                            coordModel.setMenuSelectionMode(false);
                            fullDraw = true;
                            menuMode = true;
                            if(null != player){
                                stop();
                            }
                            if(coordModel instanceof VideoModel){
                                initPlayer(currentMenu);
                                play();
                            }
                            if(coordModel instanceof TextModel){
                                scene = createHScene();
                                update(getGraphics());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Creates a player for playlist playlistNum, zero-padded to five digits (7 becomes "00007",
     * 123 becomes "00123"), and prefetches it for play(). Numbers longer than five digits return
     * false. I/O and no-player errors return false; an invalid locator is only printed. The new
     * player overwrites the field, which is why the handlers call stop() first.
     */
    public boolean initPlayer(int playlistNum){
        MediaLocator medialocator = null;
        try{ 
            String sNum = Integer.toString(playlistNum);
            switch (sNum.length()){
                case 1:
                    sNum = "0000" + sNum;
                break;
                case 2:
                    sNum = "000" + sNum;
                break;
                case 3:
                    sNum = "00" + sNum;
                break;
                case 4:
                    sNum = "0" + sNum;
                break;
                case 5:
                break;
                default:
                    return false;
            }
            BDLocator bdUrl = new BDLocator("bd://0.PLAYLIST:"+sNum);
            medialocator = new MediaLocator(bdUrl);                        
            player = Manager.createPlayer(medialocator);
            // Registering this listener delivers StartEvent and EndOfMediaEvent to
            // controllerUpdate.
            player.addControllerListener(this);
            player.prefetch();
            
        }catch(InvalidLocatorException ex){
            ex.printStackTrace();    
        }catch(IOException ex){
            return false;
        }catch(NoPlayerException ex){
            return false;
        }
        return true;
    }
    
    /**
     * Starts the current player; returns false when there is none or when start throws.
     */
    public boolean play(){
        try{
            if(player == null){
                return false;
            }
            player.start();
            return true;
        }catch(Exception e){
            return false;
        }
    }
    
    /**
     * Removes this listener before stopping, so the closed player's events no longer reach
     * controllerUpdate, then closes and drops the player; returns false when there is no player or
     * a call throws.
     */
    public boolean stop(){
            try{
                if(player == null){
                    return false;
                }
                player.removeControllerListener(this);
                player.stop();
                player.close();
                player = null;
                return true;
            }catch(Exception e){
                return false;
            }
    } 
    /**
     * Public setter for the flag paint checks before drawing.
     */
    public void setIsClear(boolean isClear){
        this.isClear = isClear;
    }
    /**
     * Calls paint directly with no background clear first, so partial updates keep what is on
     * screen and paint alone decides what to erase.
     */
    public void update(Graphics g){
        paint(g);
    }
    /**implements ControllerListener Event*/
    @Override
    public void controllerUpdate(ControllerEvent event){
        // End of media has four outcomes, checked in order: loop the menu video, return to the
        // menu, go back to page 0 after the last title, or advance to the next title.
        if(event instanceof EndOfMediaEvent){
            // Menu background videos loop by erasing the overlay, rewinding to time 0 and playing
            // again.
            if(menuMode && !(coordModel instanceof EmptyModel)){
                fullDraw = true;
                clear();
                player.setMediaTime(new Time(0L));
                play();//loop the menu video
            }else if(isReturnToMenu){
                coordModel.setMenuSelectionMode(false);
                menuMode = true;
                fullDraw = true;
                if(null != player){
                    stop();
                }
                 if(coordModel instanceof VideoModel){
                    initPlayer(currentMenu);
                    play();
                }else if(coordModel instanceof TextModel){
                    scene = createHScene();
                    update(getGraphics());
                }
            }else if(!isLoop && currPosition + currentMenu * coordModel.getOneSideVideoCount() + 1 >= VIDEO_COUNT){
                coordModel.setMenuSelectionMode(false);
                menuMode = true;
                fullDraw = true;
                if(null != player){
                    stop();
                }
                 currPosition = 0;
                 currentMenu = 0;
                 isDisLeft = true;
                 isDisRight = false;
                 if(coordModel instanceof VideoModel){
                     initPlayer(0);
                     play();
                 }else if(coordModel instanceof TextModel){
                     // The first page background and its next-page image are reloaded, because
                     // page turns replace them and drop them from the tracker.
                     textBackground = Toolkit.getDefaultToolkit().getImage(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "images" + File.separator + "Menu_0.png");
                     nextMenu = Toolkit.getDefaultToolkit().getImage(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "images" + File.separator + "Menu_1.png");
                     tracker.addImage(textBackground, 0);
                     tracker.addImage(nextMenu, 0);
                     try {
                         tracker.waitForAll();
                     }catch(InterruptedException ex){
                         ex.printStackTrace();
                     }
                     scene = createHScene();
                     update(getGraphics());
                 }
            }else{//update for looped player list.
                // Advancing wraps to page 0, position 0 after the last title, moves to the next
                // page after position MODE-1, and otherwise steps one position. With no menu, MODE
                // is MAX_TITLE_COUNT, so only the wrap applies: playlists run 0, 1, ...
                // VIDEO_COUNT-1, then 0 again.
                if(null != player){
                    stop();
                }
                if(currPosition + currentMenu * coordModel.getOneSideVideoCount() + 1 >= VIDEO_COUNT){
                    currPosition = 0;
                    currentMenu = 0;
                }else if(currPosition >= MODE - 1){
                    currPosition = 0;
                    currentMenu++;
                }else{
                    currPosition++;
                }   
                // Playlist numbering matches the Enter key: after the page playlists for video
                // menus, from 1 for text menus, and the position itself with no menu.
                if(coordModel instanceof VideoModel){
                    initPlayer(currPosition + menuCount + currentMenu * coordModel.getOneSideVideoCount());
                }else if(coordModel instanceof TextModel){
                    initPlayer(currPosition + 1 + currentMenu * coordModel.getOneSideVideoCount());
                }else if(coordModel instanceof EmptyModel){
                    initPlayer(currPosition);
                }
                menuMode = false;
                play();
            }      
        }
        // When a player starts in menu mode, the overlay is drawn and a fresh ClearTask replaces
        // any pending one, scheduled repaintMenuInterval seconds later (60,000 ms by default).
        // When a title starts outside page selection, the overlay is erased.
        if((event instanceof StartEvent) && !(coordModel instanceof EmptyModel)){
            if(menuMode){                
                if(timer != null){
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new ClearTask(this),repaintMenuInterval * 1000);	
                update(getGraphics());               
            }else if(!coordModel.isMenuSelectionMode() && !menuMode){
                clear();
            }
        }
    }

    /**implements ResourceClient interface*/
    @Override
    public void notifyRelease(ResourceProxy proxy){}

    @Override
    public void release(ResourceProxy proxy){}

    /**
     * Refuses every request to release the graphics device reserved in createHScene.
     */
    @Override
    public boolean requestRelease(ResourceProxy proxy, Object requester){
        return false;
    }

}

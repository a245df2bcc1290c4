/*
 * Runs an optimisation game as a Swing applet, which main can also open inside a MainFrame window.
 * init builds a fixed set of panels at absolute positions, loads the game model from a bundled
 * resource and registers the listeners. Every panel reads one shared static GameModel. User
 * actions change that model and then call updatePrimary, updateSecondary or updateAllFields, which
 * recompute model values in a fixed order and refresh every panel. Two in-memory snapshot slots
 * and a servlet-backed load command turn the model into SavedGame objects and restore them through
 * loadSavedGame, while mouse events on the board are passed on to the board panel.
 */
package fi.renvafen;

import fi.beans.mainframe.MainFrame;
import fi.renvafen.model.GameModel;
import fi.renvafen.model.TicketType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Serves as its own listener for button and radio actions and for mouse events on the board, the
 * tab panel and the header labels; its key listener methods do nothing.
 */
public class RenvaFen extends JApplet implements ActionListener, KeyListener, MouseListener, MouseMotionListener {
  public RenvaFen() {}

  //INSTANCE VARS
  private JPanel mainPanel = new JPanel();
  private OnTimeBarChart topPanel = new OnTimeBarChart();
  private SolutionGridPanel rightPanel = new SolutionGridPanel();
  private CostSummaryPanel middlePanel = new CostSummaryPanel();
  /**
   * Java runs field initialisers in text order, so sidePanel must be declared before listTabsPanel
   * and gameView, which receive it as a constructor argument; moving it below them would pass
   * null.
   */
  private DetailsPanel sidePanel = new DetailsPanel(this);
  private ListTabsPanel listTabsPanel = new ListTabsPanel(this,sidePanel);
  private GridPanel gameView = new GridPanel(this, sidePanel, listTabsPanel);
  private DistanceMatrixPanel lowerSidePanel = new DistanceMatrixPanel();
  private HighscorePanel bottomPanel = new HighscorePanel(this);
  private JPanel headerPanel = new JPanel();
  /**
   * Static, so every RenvaFen in the same class loader shares one model; destroy() resets it.
   */
  public static GameModel gameModel = new GameModel();

  /**
   * Each slot stays null until the first release on its header label creates and fills it; later
   * releases ask whether to load or save instead.
   */
  private SavedGame snapshot1 = null;
  private SavedGame snapshot2 = null;

  //GRAPHIC LAYOUT PROPERTIES
  private double panelUnit, rightColumnWidth, boardHeight, sidebarHeight, scale;
  /**
   * All of these are computed in loadInterface; scale is also read by loadGame to size the cells,
   * so loadInterface must run first.
   */
  private Dimension frameSize, boardSize, topPanelSize, rightPanelSize,  middlePanelSize,
    sidePanelSize, lowerSidePanelSize, lowerPanelSize, bottomPanelSize, headerPanelSize, gridSize, cellSize;
  private Point boardOrigin, topPanelOrigin, rightPanelOrigin, middlePanelOrigin, sidePanelOrigin,
    lowerSideOrigin, lowerPanelOrigin, bottomPanelOrigin, headerOrigin;
  /**
   * Shared palette: accentColor draws panel borders and the hover state of the header labels,
   * tabColor their idle border and the selected tab, and borderGrayColor their pressed state.
   */
  public static Color accentColor = new Color(255, 102, 0);
  public static Color tabColor = new Color(252, 206, 173);
  public static Color lightAccentColor = new Color(254, 233, 222);
  public static Color borderGrayColor = new Color(212, 208, 200);
  public static Color panelBackgroundColor = new Color(236,236,237);

  private static Color backgroundColor = Color.white;

  //INSTANCE VARS - Graphics
  private JLabel areaLabel = new JLabel("Area assignment");
  private JLabel serviceLabel = new JLabel("Service");
  private JLabel networkStatusLabel = new JLabel("Network status");

  //ICONS
  private static ImageIcon logoIcon = null;
  private static ImageIcon packagesIcon = null;
  private static ImageIcon secondaryLogoIcon = null;
  /**
   * These public icons stay null until loadInterface loads them, so code reading them before init
   * gets null.
   */
  public static ImageIcon okIcon = null;
  public static ImageIcon closeIcon = null;
  public static ImageIcon lockIcon = null;
  public static ImageIcon lockSelectIcon = null;

  //BUTTONS
  private JButton generateButton = new JButton("Generate Sectors");
  private JButton clearButton = new JButton("Clear Sectors");

  //INSTANCE VARS - dialog stuff
  private JInternalFrame dialogFrame = new JInternalFrame();

  //STANDARD TITLE PROPERTIES
  private JLabel titleLabel = new JLabel("Global Optimisation Game", SwingConstants.CENTER);

  //NUMBERFORMAT THAT FORMATS ALL NUMERIC VALUES FOR DISPLAY
  public static NumberFormat numberFormat;

  //MODE CHOOSE
  private ButtonGroup modeGroup = new ButtonGroup();
  private JRadioButton normalButton = new JRadioButton("Normal");
  private JRadioButton premiumButton = new JRadioButton("Premium");
  private JPanel modePanel = new JPanel();

  //SERVLET COMMUNICATION ELEMENTS
  private JLabel loadHighscoreLabel = new JLabel("Load Highscore", SwingConstants.CENTER);
  private JLabel saveSnapshot1Label = new JLabel("Save SnapShot 1", SwingConstants.CENTER);
  private JLabel saveSnapshot2Label = new JLabel("Save SnapShot 2", SwingConstants.CENTER);
  /**
   * promptSnapshot treats the returned index 0 as load and 1 as save; any other result, including
   * a closed dialog, does nothing.
   */
  private Object[] snapshotOptions = {"Load", "Save", "Cancel"};

  /**
   * Created at the end of loadInterface and used only for the score text written on a snapshot
   * label.
   */
  private NumberFormat costFormat;

  /**
   * Opens the applet in a MainFrame, then resizes the window to the same scaled base format that
   * loadInterface uses.
   */
  public static void main(String args[]) {
    MainFrame mainFrame = new MainFrame(new RenvaFen(), 800, 600);
    mainFrame.setTitle("RenvaFen");
    mainFrame.pack();
    mainFrame.show();

    //SCALING FOR BETTER PRESENTATION
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    double applyScale;
    // A screen of at least 1024x864 keeps full size; anything smaller shrinks everything to 0.85,
    // the same rule loadInterface applies.
    if (screenSize.width >= 1024 && screenSize.height >= 864)
      applyScale = 1;
    else
      applyScale = .85;

    // Gives 1100x700 at full scale or 935x595 at 0.85; the extra 20 pixels of height below match
    // the setSize call in init.
    Dimension fSize =new Dimension((int)(1100*applyScale), (int)(700*applyScale));
    mainFrame.setSize(fSize.width,fSize.height+20);

  }

  // *****************************
  //         INITIALIZATION
  // *****************************
  public void init() {
    //set theme
    OrangeOceanTheme theme = new OrangeOceanTheme();
    // The theme is set before the Metal look and feel is installed at the next step, so the
    // installed defaults take their colours from it.
    MetalLookAndFeel.setCurrentTheme(theme);

    //FORMATTING STUFF - needs to run before the interface is loaded
    numberFormat = NumberFormat.getNumberInstance(getLocale());

    // loadInterface fixes scale and frameSize, which the setSize call below and the cell size in
    // loadGame depend on.
    loadInterface();

    setSize(frameSize.width, frameSize.height+20);

    //SYSTEM-WIDE ADJUSTMENTS
    try {
      UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
      // Reinstalls the UI delegates of components that already exist, so panels built before the
      // look and feel changed follow it.
      SwingUtilities.updateComponentTreeUI(this);
      UIManager.put("TabbedPane.selected", tabColor);
      UIManager.put("TabbedPane.contentAreaColor", tabColor);
      // Metal reads a gradient entry as two ratios followed by three colours; the second list uses
      // the lighter accent and is applied only to the menu bar.
      List makeGradient = Arrays.asList(new Object[] {new Float(.3f), new Float( 0f ), 
                                                      new ColorUIResource(tabColor),new ColorUIResource( Color.white ), new ColorUIResource(accentColor)} );
      List makeGradient2 = Arrays.asList(new Object[] {new Float(.3f), new Float( 0f ), 
                                                       new ColorUIResource( lightAccentColor ),new ColorUIResource( Color.white ), new ColorUIResource( accentColor )} );
      UIManager.put("Button.gradient", makeGradient);
      UIManager.put("CheckBox.gradient", makeGradient);
      UIManager.put("CheckBoxMenuItem.gradient", makeGradient);
      UIManager.put("RadioButton.gradient", makeGradient);
      UIManager.put("RadioButtonMenuItem.gradient", makeGradient);
      UIManager.put("ScrollBar.gradient", makeGradient);
      UIManager.put("ToggleButton.gradient", makeGradient);
      UIManager.put("MenuBar.gradient", makeGradient2);

      // These panels are refreshed again after the gradient entries are put, so they pick up the
      // new defaults.
      mainPanel.updateUI();
      listTabsPanel.updateUI();
      gameView.updateUI();
    }
    catch (Exception ex) {
      // A look-and-feel failure is only printed; init still goes on to load the game and register
      // listeners.
      System.out.println(ex);
    }

    //LOAD STANDBY GAME
    this.loadGame();

    //LOAD ALL LISTENERS
    this.setActionListeners();
  }

  // *****************************
  //      (RE)START + STOP
  // *****************************

  /**
   * start runs once the init is done, and again each time the applet is shown anew; the game and
   * the buttons were readied once in init, so a restart keeps the player's network
   */
  public void start() {
    //SYSTEM-WIDE ADJUSTMENTS
    OrangeOceanTheme theme = new OrangeOceanTheme();
    MetalLookAndFeel.setCurrentTheme(theme);
    try {
      // Repeats the look-and-feel steps from init but leaves the gradient entries as they are.
      UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
      SwingUtilities.updateComponentTreeUI(this);
      mainPanel.updateUI();
      listTabsPanel.updateUI();
      gameView.updateUI();
    }
    catch (Exception ex) {
      System.out.println(ex);
    }
  }

  public void stop() {}

  public void destroy() {
    gameModel.reset();
  }

  public void loadInterface() {
    //SCALING
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Same screen threshold as main: full scale at 1024x864 or larger, 0.85 otherwise.
    if (screenSize.width >= 1024 && screenSize.height >= 864) scale= 1;
    else scale = .85;

    // *****************************
    // SCALES FOR ALL ELEMENTS
    // ON A 1100 x 700 BASE FORMAT
    // *****************************
    frameSize = new Dimension( (int)(1100*scale), (int)(700*scale) );
    // Converts back to base units by dividing by scale: at full scale (700-50)/1 gives 650, and at
    // 0.85 (595-50)/0.85 truncates to 641.
    panelUnit = (int)( (frameSize.height-50)/scale );
    // The right column is whatever width the board column and a 50-unit margin leave; at full
    // scale 1100-650-50 gives 400.
    rightColumnWidth = (int)( (frameSize.width)/scale ) - panelUnit - 50;


    //PANELUNIT BASED SIZES

    //top panel
    topPanelSize = new Dimension((int)(scale*(.5*panelUnit-5)),(int)(scale*80));
    //middle panel
    middlePanelSize = new Dimension((int)(scale*(.5*panelUnit-5)), (int)(scale*80));
    //bottom panel
    bottomPanelSize = new Dimension((int)(scale*(.5*panelUnit-5)), (int)(scale*55));
    //right panel
    rightPanelSize = new Dimension((int)(scale*(.5*panelUnit-5)), topPanelSize.height+middlePanelSize.height+bottomPanelSize.height+20);

    //STANDALONE SIZES
    //side panel
    sidePanelSize = new Dimension((int)(scale*rightColumnWidth), (int)((1+scale)/2*120));
    //side lower
    lowerPanelSize = new Dimension((int)(scale*rightColumnWidth), rightPanelSize.height);

    //EXCESS SIZES
    //board height
    boardHeight = frameSize.height - topPanelSize.height - middlePanelSize.height - bottomPanelSize.height - (int)(scale*110);
    //sidebar height
    sidebarHeight = frameSize.height - sidePanelSize.height - lowerPanelSize.height - bottomPanelSize.height - (int)(scale*45);

    //board size
    boardSize = new Dimension((int)(scale*panelUnit),(int)boardHeight);
    // At full scale the left column is 650 wide; the three lower-left panels are 320x80, 320x80
    // and 320x55, the network panel is 320x235, and the board height works out to
    // 700-80-80-55-110, which is 375.
    headerPanelSize = new Dimension(boardSize.width,(int)(scale*20));
    // Takes the height left after the side panel, the lower panel, the bottom strip and a margin:
    // at full scale 700-120-235-55-45 gives 245.
    lowerSidePanelSize = new Dimension((int)(scale*rightColumnWidth), (int)sidebarHeight);

    // *****************************
    // POSITIONS FOR ALL ELEMENTS
    // ON A 1100 x 700 BASE FORMAT
    // *****************************
    headerOrigin = new Point((int)(scale*20),(int)(scale*50));
    // The board starts 20 below the header, which sits at (20,50) at full scale, so the board
    // starts at (20,70).
    boardOrigin = new Point(headerOrigin.x,headerOrigin.y+(int)(scale*20));
    // At full scale the service panel starts at 50+375+30=455, the middle panel at 455+80+10=545
    // and the bottom panel at 635, ending at 690 inside the 700 frame.
    topPanelOrigin = new Point(headerOrigin.x,headerOrigin.y+boardSize.height+(int)(scale*30));
    middlePanelOrigin = new Point(topPanelOrigin.x, topPanelOrigin.y+topPanelSize.height+(int)(scale*10));
    bottomPanelOrigin = new Point(headerOrigin.x,middlePanelOrigin.y+middlePanelSize.height+(int)(scale*10));
    // The network panel sits beside the service panel with a 10-pixel gap: 20+320+10=350 at full
    // scale.
    rightPanelOrigin = new Point(topPanelOrigin.x+topPanelSize.width+(int)(scale*10), topPanelOrigin.y);
    // The right column starts 10 pixels past the board, at x=680 at full scale; the tab panel
    // follows the side panel at y=180.
    sidePanelOrigin = new Point(headerOrigin.x+boardSize.width+(int)(scale*10),headerOrigin.y);
    lowerSideOrigin = new Point(sidePanelOrigin.x, sidePanelOrigin.y+sidePanelSize.height+(int)(scale*10));
    // The lower right slot lines up with the top of the network panel, at y=455 at full scale.
    lowerPanelOrigin = new Point(lowerSideOrigin.x, rightPanelOrigin.y);

    // *****************************
    // SETTING AND POSITIONING OF ALL ELEMENTS
    // *****************************

    //TITLE
    Font f = new Font(titleLabel.getFont().getFontName(), Font.BOLD, 34);
    // The title font size is fixed at 34 and does not follow scale.
    titleLabel.setFont(f);

    //NON-BORDERED LABELS
    areaLabel.setBounds(boardOrigin.x+5,boardOrigin.y-5,100,30);
    // Captions sit 25 pixels above their panels in the null layout; the area caption overlaps the
    // header strip.
    serviceLabel.setBounds(topPanelOrigin.x+5,topPanelOrigin.y-25,100,30);
    networkStatusLabel.setBounds(rightPanelOrigin.x+5, rightPanelOrigin.y-25, 100,30);

    //BASIC PANELS
    mainPanel.setBounds(0,0,frameSize.width,frameSize.height);
    headerPanel.setBounds(headerOrigin.x,headerOrigin.y,headerPanelSize.width,headerPanelSize.height+1);
    // The board is shortened by the header height so header and board together fill boardSize; at
    // full scale it runs from y=70 to y=425.
    gameView.setBounds(boardOrigin.x,boardOrigin.y,boardSize.width,boardSize.height-headerPanelSize.height);
    topPanel.setBounds(topPanelOrigin.x, topPanelOrigin.y,topPanelSize.width,topPanelSize.height);
    middlePanel.setBounds(middlePanelOrigin.x,middlePanelOrigin.y,middlePanelSize.width,middlePanelSize.height);
    rightPanel.setBounds(rightPanelOrigin.x,rightPanelOrigin.y,rightPanelSize.width,rightPanelSize.height);
    sidePanel.setBounds(sidePanelOrigin.x,sidePanelOrigin.y,sidePanelSize.width,sidePanelSize.height);
    // lowerSidePanel takes the lower right slot, not the lowerSide origin its name suggests.
    lowerSidePanel.setBounds(lowerPanelOrigin.x,lowerPanelOrigin.y,lowerPanelSize.width,lowerPanelSize.height);
    bottomPanel.setBounds(bottomPanelOrigin.x, bottomPanelOrigin.y,bottomPanelSize.width,bottomPanelSize.height);
    // listTabsPanel fills the column slot between the side panel and that lower slot.
    listTabsPanel.setBounds(lowerSideOrigin.x, lowerSideOrigin.y,lowerSidePanelSize.width,lowerSidePanelSize.height);

    //Bordered Buttons
    generateButton.setBounds(lowerPanelOrigin.x,lowerPanelOrigin.y-25,lowerPanelSize.width/2,20);
    // The two buttons split the lower right slot width into halves and sit 25 pixels above it; at
    // full scale each is 200 wide at y=430.
    clearButton.setBounds(lowerPanelOrigin.x+lowerPanelSize.width/2,lowerPanelOrigin.y-25,lowerPanelSize.width/2,20);

    //SETTING BORDERS ON PANELS
    headerPanel.setBorder(BorderFactory.createLineBorder(accentColor));
    gameView.setBorder(BorderFactory.createLineBorder(accentColor));
    topPanel.setBorder(BorderFactory.createLineBorder(accentColor));
    middlePanel.setBorder(BorderFactory.createLineBorder(accentColor));
    rightPanel.setBorder(BorderFactory.createLineBorder(accentColor));
    bottomPanel.setBorder(BorderFactory.createLineBorder(accentColor));
    sidePanel.setBorder(BorderFactory.createLineBorder(accentColor));

    //SETTING BACKGROUND COLORS FOR PANELS
    gameView.setBackground(backgroundColor);
    topPanel.setBackground(backgroundColor);
    middlePanel.setBackground(backgroundColor);
    rightPanel.setBackground(backgroundColor);
    sidePanel.setBackground(backgroundColor);
    lowerSidePanel.setBackground(backgroundColor);
    listTabsPanel.setBackground(backgroundColor);

    // *****************************
    //    PLACEMENT OF ALL ELEMENTS
    // *****************************

    //TITLE
    titleLabel.setBounds(0,0,mainPanel.getWidth(),50);
    mainPanel.add(titleLabel);

    //NON-BORDERED LABEL
    mainPanel.add(areaLabel);
    mainPanel.add(serviceLabel);

    //HEADER PANEL ELEMENTS
    loadHighscoreLabel.setBorder(BorderFactory.createLineBorder(tabColor));
    saveSnapshot1Label.setBorder(BorderFactory.createLineBorder(tabColor));
    saveSnapshot2Label.setBorder(BorderFactory.createLineBorder(tabColor));

    //HEADER PANEL SETTINGS
    saveSnapshot1Label.setForeground(Color.gray);
    saveSnapshot2Label.setForeground(Color.gray);
    // A one-row GridLayout gives the three header labels equal widths.
    headerPanel.setLayout(new GridLayout(1,3));
    headerPanel.add(loadHighscoreLabel);
    headerPanel.add(saveSnapshot1Label);
    headerPanel.add(saveSnapshot2Label);

    //MODE SELECTION SETTINGS
    modeGroup.add(normalButton);
    modeGroup.add(premiumButton);
    normalButton.addActionListener(this);
    premiumButton.addActionListener(this);
    // setSelected fires no ActionEvent, so this preselection does not call setFlowMode on the
    // network panel.
    premiumButton.setSelected(true);

    networkStatusLabel.setBackground(Color.white);
    modePanel.setBackground(Color.white);
    normalButton.setBackground(Color.white);
    premiumButton.setBackground(Color.white);

    modePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    // Once inside this FlowLayout panel, the bounds set on networkStatusLabel earlier are replaced
    // by the layout.
    modePanel.add(networkStatusLabel);
    modePanel.add(normalButton);
    modePanel.add(premiumButton);

    modePanel.setBounds(rightPanelOrigin.x, rightPanelOrigin.y-25, rightPanelSize.width, 25);
    mainPanel.add(modePanel);

    // *****************************
    //         BUILD PANELS
    // *****************************

    //SET Overwriting Layout to none
    mainPanel.setLayout(null);
    // With no layout manager, the setBounds values above are the only thing that places each
    // child.
    mainPanel.setOpaque(true);
    mainPanel.setBackground(Color.white);

    this.setLayout( new BorderLayout());
    this.add(mainPanel, BorderLayout.CENTER);

    //ADD ALL ELEMENTS
    mainPanel.add(gameView);
    // Swing paints the first-added children on top, so panels added here cover the large image
    // label added later.
    mainPanel.add(headerPanel);
    mainPanel.add(topPanel);
    mainPanel.add(middlePanel);
    mainPanel.add(rightPanel);
    mainPanel.add(sidePanel);
    mainPanel.add(lowerSidePanel);
    mainPanel.add(bottomPanel);
    mainPanel.add(listTabsPanel);

    mainPanel.add(generateButton);
    mainPanel.add(clearButton);

    //LOGOS
    logoIcon = new ImageIcon(RenvaFen.class.getResource("icons/TNTLogo.JPG"));
    // Resource paths are resolved relative to this class's package.
    packagesIcon = new ImageIcon(RenvaFen.class.getResource("icons/TNTPackages.JPG"));
    secondaryLogoIcon = new ImageIcon(RenvaFen.class.getResource("icons/ortec.png"));

    //SYMBOLS
    okIcon = new ImageIcon(RenvaFen.class.getResource("icons/OK.png"));
    closeIcon = new ImageIcon(RenvaFen.class.getResource("icons/X.png"));
    lockIcon = new ImageIcon(RenvaFen.class.getResource("icons/Lock.png"));
    lockSelectIcon = new ImageIcon(RenvaFen.class.getResource("icons/LockSelect.PNG"));
    
    new ImageIcon(RenvaFen.class.getResource("icons/closeX.PNG"));
    new ImageIcon(RenvaFen.class.getResource("icons/Arrow.PNG"));

    JLabel logoLabel = new JLabel(logoIcon);
    JLabel packagesLabel = new JLabel(packagesIcon);
    JLabel secondaryLogoLabel = new JLabel(secondaryLogoIcon);

    // The logo is placed a fixed 192 pixels from the right edge and is not scaled.
    logoLabel.setBounds(frameSize.width-192,-5,222,50);
    // This label is 1100 wide whatever the scale and is added after the panels, so it is painted
    // beneath them.
    packagesLabel.setBounds(0,rightPanelOrigin.y+10,1100,252);
    secondaryLogoLabel.setBounds(10,-5,150,50);
    mainPanel.add(logoLabel);
    mainPanel.add(packagesLabel);
    mainPanel.add(secondaryLogoLabel);

    //BUTTONS
    generateButton.addActionListener(this);
    clearButton.addActionListener(this);

    //COMM LINKS WITH SERVLET
    loadHighscoreLabel.addMouseListener(this);
    // These three labels work as buttons: the mouse handlers below style them and run the load and
    // snapshot commands.
    saveSnapshot1Label.addMouseListener(this);
    saveSnapshot2Label.addMouseListener(this);

    costFormat = NumberFormat.getNumberInstance(getLocale());
    
    // Gives the generate button keyboard focus.
    generateButton.grabFocus();
  }

  /**
   * loadGame sets the grid and cell sizes, loads the model
   * from Game.txt and prepares all panels for it
   */
  public void loadGame() {
    //SET GRID AND CELL SIZE
    gridSize = new Dimension(30,12);
    // The model is a 30x12 grid of cells 20 pixels square at full scale or 17 at 0.85, so 600x240
    // or 510x204 pixels.
    cellSize = new Dimension((int)(scale*20),(int)(scale*20));

    //STREAM
    //Create a stream from the Game.txt file
    InputStream gameStream = RenvaFen.class.getResourceAsStream("Game.txt");

    // Add a progress bar if it takes some time to load the file
    ProgressMonitorInputStream monitorStream = new ProgressMonitorInputStream(mainPanel, "Loading Game", gameStream);

    //Load the model from the stream
    gameModel.loadFromStream(monitorStream);

    //Initialize the grid and the GridPanel
    gameView.initGrid(gridSize, cellSize);

    //Set the model to the GridPanel
    gameView.setBoard(gameModel);
    // The board must receive the model through setBoard before its labels and cells are laid out
    // from it.
    gameView.layoutLabels();
    gameView.refreshCells();

    //PREPARE MODEL RELATED LAYOUT
    middlePanel.setModel(gameModel);
    // The panels are prepared only after loadFromStream, since each reads the loaded model; the
    // network panel gets its solution before layoutGrid.
    sidePanel.initLayout();
    listTabsPanel.initTabs(gameModel);
    rightPanel.setSolution(gameModel);
    topPanel.setStatistics(gameModel);
    lowerSidePanel.refresh();
    bottomPanel.updateIcons();
    rightPanel.layoutGrid();

    //UPDATE ALL FIELDS
    this.updatePrimary();
  }

  /**
   * Restores the shared model from a SavedGame, then runs a full recompute and refreshes the board
   * and side panel.
   */
  public void loadSavedGame(SavedGame sg) {

    // Stations load first, then the junction groups and connections, since connection rows refer
    // to stations by id.
    gameModel.loadStations(sg.names);

    gameModel.setJunctionStations(sg.assignments);

    gameModel.loadConnections(sg.emails);

    gameModel.refreshConnections();

    this.updatePrimary();
    gameView.updateBoard();
    // Afterwards the details panel shows station 0, so the restored model needs at least one
    // station.
    sidePanel.showSite(gameModel.getStation(0),gameModel.getStation(0).isHub());

  }

  public void setActionListeners() {
    // Only these two panels and the header labels report mouse events here; board events are
    // passed back to gameView by the handlers below.
    listTabsPanel.addMouseListener(this);
    gameView.addMouseListener(this);
    gameView.addMouseMotionListener(this);
  }

  /**
   * Full recompute. Times and station costs come first, because updateSecondary rebuilds
   * connections, routes, link costs and hub cost, then repaints.
   */
  public void updatePrimary() {
    gameModel.updateAmounts();
    gameModel.updateStationCosts();
    this.updateSecondary();
  }

  /**
   * Used after changes that leave station times and costs valid: rebuilds connections, candidates
   * and routes, then link and hub costs, before refreshing the display.
   */
  public void updateSecondary() {
    gameModel.refreshConnections();
    gameModel.rebuildCandidates();
    gameModel.recomputeRoutes();
    gameModel.updateLinkCosts();
    gameModel.updateHubCost();
    this.updateAllFields();
  }

  /**
   * Refreshes every panel from the current model without recomputing it; the mode radio buttons
   * use this alone.
   */
  public void updateAllFields() {
    middlePanel.updateValues();
    rightPanel.refreshIcons();
    topPanel.refreshValues();
    listTabsPanel.refresh();
    sidePanel.refresh();
    lowerSidePanel.updateCells();
    bottomPanel.updateStatus();

    this.repaint();
  }

  /**
   * Copies the model into the slot, loads it back through the full restore path, and writes the
   * resulting score on the label.
   */
  public void saveSnapshot(SavedGame sg, JLabel label) {
    fillSavedGame(sg);
    loadSavedGame(sg);
    // The cost uses the locale number format, so a score of 12345.6 shows as "€ 12,345.6" in an
    // English locale.
    label.setText("€ "+costFormat.format(gameModel.getScore()));
    label.setForeground(Color.black);
  }

  /**
   * Restores the slot's contents; the label keeps the score written when the slot was saved.
   */
  public void loadSnapshot(SavedGame sg, JLabel label) {
    loadSavedGame(sg);
  }

  public void promptSnapshot(SavedGame sg, JLabel label) {


    // Returns the chosen option's index, or -1 when the dialog is closed.
    int n = JOptionPane.showOptionDialog(dialogFrame,
                                         "Please select an option.",
                                         "Load or Save a snapshot",
                                         JOptionPane.DEFAULT_OPTION,
                                         JOptionPane.QUESTION_MESSAGE,
                                         null,
                                         snapshotOptions,
                                         snapshotOptions[0]);

    if (n == 0) this.loadSnapshot(sg, label);
    if (n == 1) this.saveSnapshot(sg, label);
  }

  public URLConnection getServletConnection(String queryString) throws IOException {
    // The servlet URL is relative to the applet's code base, with the query string added straight
    // after the servlet name.
    URL url = new URL(getCodeBase(), "GOGameServlet" + queryString); URLConnection urlconn =  url.openConnection();
    urlconn.setDoInput(true);
    urlconn.setDoOutput(true);
    urlconn.setUseCaches(false);
    urlconn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
    return urlconn;
  }

  private static ObjectInputStream createServletObjectStream(InputStream in) throws IOException {
    return new ObjectInputStream(in) {
      // Resolves each class named in the stream and accepts only primitives, String, SavedGame and
      // arrays of these at any depth; any other class throws InvalidClassException, which ends
      // readObject.
      protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        Class c = super.resolveClass(desc);
        Class base = c;
        while (base.isArray())
          base = base.getComponentType();
        if (base.isPrimitive() || base == String.class || base == SavedGame.class)
          return c;
        throw new InvalidClassException(desc.getName(), "Unexpected class in servlet response");
      }
    };
  }

  /**
   * Fetches one saved game by ID; if any step fails the exception is printed and the empty
   * SavedGame created at the start is returned.
   */
  private SavedGame loadSavedGame(int gameID){
    SavedGame sg = new SavedGame();
    // Get the response
    try {
      // For gameID 42 this requests "GOGameServlet?ID=42&command=load".
      URLConnection con = this.getServletConnection("?ID="+gameID+"&command=load");
      InputStream inputStreamFromServlet = con.getInputStream();
      ObjectInputStream fromServletStream = createServletObjectStream(inputStreamFromServlet);
      sg = (SavedGame)fromServletStream.readObject();
      fromServletStream.close();
      inputStreamFromServlet.close();
    }
    catch(Exception e) {e.printStackTrace();}

    return sg;
  }

  /**
   * Asks the servlet for the game ID that matches an email and game code; any failure is printed
   * and leaves the result at -1.
   */
  private int getGameID(String email, String code){
    int gameID = -1;
    // Get the response
    try {
      // Both values are URL-encoded as UTF-8, and String.valueOf turns a null into the text
      // "null".
      URLConnection con = this.getServletConnection("?code="+URLEncoder.encode(String.valueOf(code), "UTF-8")
                                                    +"&email="+URLEncoder.encode(String.valueOf(email), "UTF-8")+"&command=ID");
      InputStream inputStreamFromServlet = con.getInputStream();
      ObjectInputStream fromServletStream = createServletObjectStream(inputStreamFromServlet);
      // The reply must be a serialized String of digits; a reply that does not parse as an int
      // throws and leaves the ID at -1.
      gameID = Integer.parseInt((String) fromServletStream.readObject());
      fromServletStream.close();
      inputStreamFromServlet.close();
    }
    catch(Exception e) {e.printStackTrace();}

    return gameID;
  }

  public void fillSavedGame(SavedGame sg) {

    // The grid size comes from the model, not from the gridSize field, so the array always matches
    // the model's own grid.
    Dimension size = gameModel.getGridSize();

    int[][] assignments = new int[size.width][size.height];
    for (int i=0; i<size.width; i++) {
      for (int j=0; j<size.height; j++) {
        // Cells with no junction are stored as -1; the others store the junction's group number.
        if (gameModel.hasJunction(i,j))
          assignments[i][j] = gameModel.getJunction(i,j).getGroup();
        else
          assignments[i][j] = -1;
      }
    }

    String stationRows[] = new String[gameModel.getStations().length];
    for (int i=0; i<gameModel.getStations().length; i++) {
      // Each entry is "x;y;cutoff;hub;processingTime", in the order the model's station array uses.
      stationRows[i] =
        gameModel.getStation(i).getLocation().x + ";" +
        gameModel.getStation(i).getLocation().y + ";" +
        gameModel.getStation(i).getGameTime().toString()+ ";" +
        gameModel.getStation(i).isHub()+ ";" +
        gameModel.getStation(i).getProcessingTime()+ "";
    }

    String sectorRows[] = new String[gameModel.getConnections().length];
    for (int i=0; i<sectorRows.length; i++) {
      // Each entry is "sourceId;destinationId;departure;ticketType;load".
      sectorRows[i] =
        ""+gameModel.getConnection(i).getSource().getId() + ";" +
        ""+gameModel.getConnection(i).getDestination().getId() + ";" +
        gameModel.getConnection(i).getDeparture().toString() + ";" +
        gameModel.getConnection(i).getTicketType().toString() + ";" +
        gameModel.getConnection(i).getLoad().getId();
    }

    // The station rows go into names and the sector rows into emails; loadSavedGame feeds these
    // same fields to loadStations and loadConnections.
    sg.assignments = assignments;
    sg.names = stationRows;
    sg.emails = sectorRows;
  }

  /**
   * values pre-fills the form; after a failed attempt the previous entries come back so the user
   * can correct them.
   */
  public void promptLoadGame(String values[]) {
    String fields[] = {"Email", "Game Code"};
    String codeAndEmail[] = DialogHelper.showForm("Please submit the required information", fields, values);
    // A null or "CANCEL" in the first field counts as a dismissed form and ends the command.
    if(codeAndEmail[0] != null && !codeAndEmail[0].equals("CANCEL")) {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      int gameID = this.getGameID(codeAndEmail[0], codeAndEmail[1]);
      // Only a positive ID counts as found; -1 from a failed lookup, or 0, is reported as a wrong
      // email or code.
      if (gameID > 0) {
        SavedGame sg = this.loadSavedGame(gameID);
        if(sg != null) {
          this.loadSavedGame(sg);
          this.setCursor(Cursor.getDefaultCursor());
        }
        else {
          this.setCursor(Cursor.getDefaultCursor());
          JOptionPane.showMessageDialog(null, "No game found", "Error", JOptionPane.ERROR_MESSAGE);
          // Reopens the form with the entered values; each failed attempt adds one nested call
          // until the user cancels or succeeds.
          this.promptLoadGame(codeAndEmail);
        }
      }
      //** ERROR MESSAGE **//
      else {
        this.setCursor(Cursor.getDefaultCursor());
        JOptionPane.showMessageDialog(null, "Incorrect email or game code", "Error", JOptionPane.ERROR_MESSAGE);
        this.promptLoadGame(codeAndEmail);

      }
    }
  }

  public void mouseClicked(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {
    // Hover styling is skipped while the left button is held, so dragging across the header does
    // not highlight labels.
    if (!SwingUtilities.isLeftMouseButton(e)) {
      if (e.getSource() == loadHighscoreLabel)
        loadHighscoreLabel.setBorder(BorderFactory.createLineBorder(accentColor));
      if (e.getSource() == saveSnapshot1Label)
        saveSnapshot1Label.setBorder(BorderFactory.createLineBorder(accentColor));
      if (e.getSource() == saveSnapshot2Label)
        saveSnapshot2Label.setBorder(BorderFactory.createLineBorder(accentColor));
    }
  }

  public void mousePressed(MouseEvent e) {
    if (e.getSource() == gameView)
      gameView.mousePressed(e);
    // A press shows the grey border until the release handler decides between running the command
    // and resetting the border.
    if (e.getSource() == loadHighscoreLabel)
      loadHighscoreLabel.setBorder(BorderFactory.createLineBorder(borderGrayColor));
    if (e.getSource() == saveSnapshot1Label)
      saveSnapshot1Label.setBorder(BorderFactory.createLineBorder(borderGrayColor));
    if (e.getSource() == saveSnapshot2Label)
      saveSnapshot2Label.setBorder(BorderFactory.createLineBorder(borderGrayColor));
  }

  public void mouseReleased(MouseEvent e) {
    if (e.getSource() == gameView)
      gameView.mouseReleased(e);
    if (e.getSource() == loadHighscoreLabel) {
      // getMousePosition is non-null only while the pointer is over the label, so a release inside
      // runs the command and a release outside cancels it and restores the idle border.
      if (loadHighscoreLabel.getMousePosition() != null) {
        loadHighscoreLabel.setBorder(BorderFactory.createLineBorder(accentColor));
        promptLoadGame(new String[] {"", ""});
      }
      else
        loadHighscoreLabel.setBorder(BorderFactory.createLineBorder(tabColor));
    }
    if (e.getSource() == saveSnapshot1Label) {
      if (saveSnapshot1Label.getMousePosition() != null) {
        saveSnapshot1Label.setBorder(BorderFactory.createLineBorder(accentColor));
        // The first use of a slot saves straight away with no prompt; after that the user chooses
        // load or save.
        if (snapshot1 == null) {
          snapshot1 = new SavedGame();
          fillSavedGame(snapshot1);
          saveSnapshot(snapshot1, saveSnapshot1Label);
        } else {
          promptSnapshot(snapshot1, saveSnapshot1Label);
        }
      }
      else
        saveSnapshot1Label.setBorder(BorderFactory.createLineBorder(tabColor));
    }
    if (e.getSource() == saveSnapshot2Label) {
      if (saveSnapshot2Label.getMousePosition() != null) {
        saveSnapshot2Label.setBorder(BorderFactory.createLineBorder(accentColor));
        if (snapshot2 == null) {
          snapshot2 = new SavedGame();
          fillSavedGame(snapshot2);
          saveSnapshot(snapshot2, saveSnapshot2Label);
        } else {
          promptSnapshot(snapshot2, saveSnapshot2Label);
        }
      }
      else
        saveSnapshot2Label.setBorder(BorderFactory.createLineBorder(tabColor));
    }
  }

  public void mouseExited(MouseEvent e) {
    if (!SwingUtilities.isLeftMouseButton(e)) {
      if (e.getSource() == loadHighscoreLabel)
        loadHighscoreLabel.setBorder(BorderFactory.createLineBorder(tabColor));
      if (e.getSource() == saveSnapshot1Label)
        saveSnapshot1Label.setBorder(BorderFactory.createLineBorder(tabColor));
      if (e.getSource() == saveSnapshot2Label)
        saveSnapshot2Label.setBorder(BorderFactory.createLineBorder(tabColor));
    }
  }

  public void mouseMoved(MouseEvent e) {
    if (e.getSource() == gameView)
      gameView.mouseMoved(e);
  }

  public void mouseDragged(MouseEvent e) {
    if (e.getSource() == gameView)
      gameView.mouseDragged(e);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == generateButton) {
      // An empty selection from getSelectedIds stops generation with a message instead of a
      // confirmation.
      if (gameModel.getSelectedIds().length <= 0)
        JOptionPane.showMessageDialog(dialogFrame, "This option requires a hub in the network.");
      else if (JOptionPane.showConfirmDialog(dialogFrame, "All current sectors will be lost.\nDo you wish to proceed?",
                                             "Sector warning!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) == JOptionPane.YES_OPTION) {
        // After rebalancing, updatePrimary recomputes station values and routes from scratch.
        gameModel.rebalance();
        updatePrimary();
      }
    }
    else if (e.getSource() == clearButton) {
      if (JOptionPane.showConfirmDialog(dialogFrame, "Delete all sectors?",
                                        "Sector warning!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) == JOptionPane.YES_OPTION) {
        // Clearing also needs the full recompute, since routes, link costs and hub cost all depend
        // on the sectors.
        gameModel.clearRoutes();
        updatePrimary();
      }
    }
    else if (e.getSource() == normalButton) {
      // Changing the flow mode only changes what is displayed, so the model is refreshed on screen
      // but not recomputed.
      rightPanel.setFlowMode(TicketType.NORMAL);
      this.updateAllFields();
    }
    else if (e.getSource() == premiumButton) {
      rightPanel.setFlowMode(TicketType.PREMIUM);
      this.updateAllFields();
    }
  }

  /**
   * No key listener is registered, so these handlers do not run for this applet's own components.
   */
  public void keyPressed(KeyEvent e) {}

  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}
}

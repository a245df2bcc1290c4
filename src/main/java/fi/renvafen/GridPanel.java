/*
 * Hosts the game board: a background fill, one colored panel per junction cell showing its group,
 * a GridOverlay above the cells, and checkboxes that switch overlay layers or lock depots. The
 * board must be set and initGrid run after sizing before refreshCells, layoutLabels or
 * updateBoard, since these use panels, overlay and origin. The mouse handlers share press, drag
 * and hover state. A press on a depot starts a drag that either draws a link arrow or moves the
 * depot across cells, a press elsewhere selects cells, and a right release over a depot hands the
 * selected cells to it.
 */
package fi.renvafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import fi.renvafen.model.GameModel;
import fi.renvafen.model.Junction;
import fi.renvafen.model.Settlement;

public final class GridPanel extends JComponent implements ActionListener, ItemListener {
	
	private GameModel board;
	private RenvaFen applet;
	private DetailsPanel view;
    private GridOverlay overlay;
    private JCheckBox gridCheck = new JCheckBox("Show Grid");
    private JCheckBox flowCheck = new JCheckBox("Show Flow");
    private JCheckBox networkCheck = new JCheckBox("Show Network");
	private Color background;
	
	private Color lightBlue = new Color(150, 200, 230);
	private Color green = new Color(0, 162, 48);
	private Color purple = new Color(129, 0, 162);
	private Dimension gridSize = new Dimension(0, 0);
	private Dimension cellSize;
	private Dimension boardPixelSize;
	private Point origin;
    
	private JFrame frame = new JFrame();
    private JMenuBar menuBar = new JMenuBar();
    private JMenu menu;
    private JMenuItem menuItem;

    
    /**
     * dragging means the current press began on a depot; pressed turns true only when a drag event
     * arrives, so a plain click skips the drag-end branch of mouseReleased.
     */
    private boolean dragging = false;
    private boolean pressed = false;
    /**
     * Mirrors lockCheck: true makes a depot drag draw a link arrow, false makes it move the depot.
     */
    private boolean locked = true;
    private JCheckBox lockCheck = new JCheckBox();
    
    private JPanel[][] panels;
    /**
     * Hit-test labels in this component's coordinates, never added as children; depotAt searches
     * them.
     */
    private JLabel[] labels;
    
    private Rectangle boardBounds;
    /**
     * -1 means no depot is hovered or selected.
     */
    private int hoverIndex = -1;
    private int selectedIndex = -1;
    private Point cursorCell = new Point(-1, -1);
    /**
     * Raw list of Point cells; Point value equality lets contains keep duplicates out.
     */
    private ArrayList selectedCells = new ArrayList();
    
    private Point pressPoint;
    private Point movePoint;
    private Point dragPoint;
    
    /**
     * While a depot moves, these hold the cell it currently borrows and that cell's previous
     * depot; release clears movingCell.
     */
    private Junction movingCell = null;
    private Settlement movingDepot = null;
    
    /**
     * Indexed by both group and station id, so both must stay within 0..9.
     */
    private Color[] colors = new Color[10];
    
    
    public GridPanel(RenvaFen parent, DetailsPanel details, ListTabsPanel list) {
    	super();
    	
    	applet = parent;
    	view = details;

         //Create the menu bar.
         menuBar = new JMenuBar();
         //Build the first menu.
         menu = new JMenu("A Menu");
         menu.setMnemonic(KeyEvent.VK_A);
         menu.getAccessibleContext().setAccessibleDescription(
                 "The only menu in this program that has menu items");
         menuBar.add(menu);
         menuItem = new JMenuItem("A text-only menu item",
                                  KeyEvent.VK_T);
         menuItem.setAccelerator(KeyStroke.getKeyStroke(
                 KeyEvent.VK_1, ActionEvent.ALT_MASK));
         menuItem.getAccessibleContext().setAccessibleDescription(
                 "This doesn't really do anything");
         menu.add(menuItem);
         
        frame.setJMenuBar(menuBar);
        frame.setBounds(100, 0, 200, 15);
         
         colors[0] = Color.blue;
         colors[1] = Color.orange;
         colors[2] = Color.cyan;
         colors[3] = Color.green;
         colors[4] = Color.magenta;
         colors[5] = green;
         colors[6] = purple;
         colors[7] = Color.yellow;
         colors[8] = lightBlue;
         colors[9] = Color.gray;

         // Initial states are set before the listeners are added, so they fire no
         // itemStateChanged.
         lockCheck.setSelected(true);
         lockCheck.setBackground(Color.white);
         lockCheck.addItemListener(this);
         lockCheck.setToolTipText("Select to (un)lock depot position");
         lockCheck.setText("Depots");

          gridCheck.setSelected(true);
          flowCheck.setSelected(false);
          networkCheck.setSelected(true);
          gridCheck.setBackground(Color.white);
          flowCheck.setBackground(Color.white);
          networkCheck.setBackground(Color.white);
          gridCheck.addItemListener(this);
        flowCheck.addItemListener(this);
        networkCheck.addItemListener(this);

    }

    /**
     * Stores the color for paintComponent and sizes the checkbox strip from the current size: with
     * width 800 it spans x 120 to 680, 40 pixels above the bottom. lockCheck goes to the top-right
     * corner. Each call adds another strip.
     */
    public final void setBackground(Color color) {
    	background = color;
    	
    	JPanel box = new JPanel();
    	box.setBounds(120, getHeight() - 40, getWidth() - 240, 30);
    	box.setLayout(new FlowLayout());
    	box.setBackground(Color.white);
    	box.add(gridCheck);
    	box.add(flowCheck);
    	box.add(networkCheck);
    	
    	add(box);
        lockCheck.setBounds(getWidth() - 71, 1, 70, 20);
        add(lockCheck);
    	
    	repaint();
    }
    
    public final void setBoard(GameModel solution) {
    	board = solution;
    	lockCheck.setIcon(RenvaFen.lockIcon);
    	lockCheck.setSelectedIcon(RenvaFen.lockSelectIcon);
    }
    
    public final void initGrid(Dimension gridSize, Dimension cellSize) {
    	this.gridSize = gridSize;
    	this.cellSize = cellSize;
    	panels = new JPanel[gridSize.width][gridSize.height];
    	
    	boardPixelSize = new Dimension(gridSize.width * cellSize.width, gridSize.height * cellSize.height);
    	// Centers the board: a 30 by 20 grid of 20-pixel cells is 600 by 400, so in an 800 by 500
    	// component origin is (100, 50); overlay coordinates are panel coordinates minus origin.
    	origin = new Point((getWidth() - boardPixelSize.width)/2,
    			getHeight()/2 - boardPixelSize.height/2);
    	
    	boardBounds = new Rectangle(origin.x, origin.y,
    			gridSize.width * cellSize.width, gridSize.height * cellSize.height);
    	
    	overlay = new GridOverlay(gridSize, cellSize);
        overlay.setBounds(boardBounds);
        overlay.setBorder(BorderFactory.createLineBorder(Color.black));
        // Added before the cell panels, so it has a lower child index, and Swing paints it above
        // them.
        add(overlay);
    	
    }
    
    public final void refreshCells() {
    	overlay.board = board;
    	    	
    	for (int i=0; i < gridSize.width; i++) {
    		for (int j=0; j < gridSize.height; j++) {
    			
    			// Panels are created only for junctions; the other entries stay null, and
    			// mouseDragged relies on that to refuse moves onto empty cells.
    			if (board.hasJunction(i, j)) {
    				panels[i][j] = new JPanel();
    				panels[i][j].setBounds(origin.x + i * cellSize.width,
    						origin.y + j * cellSize.height,
    						cellSize.width, cellSize.height);
    				panels[i][j].setBackground(
    						colors[board.getJunction(i, j).getGroup()]);
    				
    				this.add(panels[i][j]);
    			}
    		}
    	}
    }
    
    public final void updateBoard() {
    	// Empties the selection before every junction is recolored by group, so no stale darkened
    	// entries remain.
    	this.clearSelection();
    	
    	for (int i=0; i < gridSize.width; i++) {
    		for (int j=0; j < gridSize.height; j++) {
    			
    			if (board.hasJunction(i, j)) {
    				panels[i][j].setBackground(
    						colors[board.getJunction(i, j).getGroup()]);
    			}
    		}
    	}
    	
    	layoutLabels();
    	syncDepotFlags();

    	repaint();
    }
    
    private void highlightSelection() {
    	
    	// Depot cells are dropped from the selection, so they are never darkened or reassigned;
    	// the rest get a darker group color.
    	for (int i=0; i < Settlement.stationCount; i++)
    		if (selectedCells.contains(board.getStation(i).getLocation()))
    			selectedCells.remove(board.getStation(i).getLocation());
    	
     	for (int i=selectedCells.size()-1; i >= 0; i--) {
    		int x = ((Point)selectedCells.get(i)).x;
    		int y = ((Point)selectedCells.get(i)).y;
    		panels[x][y].setBackground(
    				colors[board.getJunction(x, y).getGroup()].darker());
    	}
     	
     	repaint();
    }
    
    public final void layoutLabels() {
    	// place hit-test labels over the depot cells
    	overlay.board = board;
    	
    	labels = new JLabel[Settlement.stationCount];

    	for (int i=0; i < Settlement.stationCount; i++) {
    		labels[i] = new JLabel();
    		labels[i].setBounds(board.getStation(i).getLocation().x * cellSize.width + this.origin.x,
    				board.getStation(i).getLocation().y * cellSize.height + this.origin.y,
    				cellSize.width, cellSize.height);
    }
    	
    	overlay.setColors(colors);

    }
    
    /**
     * Returns the last station whose cell contains pt, or -1.
     */
    private int depotAt(Point pt) {
    	int index = -1;
    	for (int i=0; i < Settlement.stationCount; i++) {
    		if (labels[i].getBounds().contains(pt)) {
    			index = i;
    		}
    	}
    	return index;
    }

    private Point cellAt(Point pt) {
    	// The int quotient is already truncated; inside the board the offset is non-negative, so
    	// with origin.x 100 and 20-pixel cells, x 145 gives cell 2.
    	int x = (int)Math.floor((pt.x - origin.x)/cellSize.width);
    	int y = (int)Math.floor((pt.y - origin.y)/cellSize.height);
    	return new Point(x, y);
    }

    private void syncDepotFlags() {
    	for (int i=0; i < Settlement.stationCount; i++) {
    		if (board.getStation(i).isHub()) {
    			overlay.selected[i] = true;
    		} else {
    			overlay.selected[i] = false;
    		}
    	}
    	repaint();
    }
    
    /**
     * Does nothing unless both points are on the board. Adds every junction in the inclusive
     * rectangle: cells (2,3) and (0,4) cover columns 0 to 2 and rows 3 to 4, up to six cells.
     * Shift keeps the earlier selection.
     */
    private void selectRect(Point originPt, Point currentPt, MouseEvent evt) {
    	
    	if (!boardBounds.contains(currentPt) || !boardBounds.contains(originPt))
    		return;
    	
    	if (!evt.isShiftDown())
    		clearSelection();
    	
    	Point originCell = cellAt(originPt);
    	Point currentCell = cellAt(currentPt);
    	
    	for (int i=Math.min(originCell.x, currentCell.x); 
    		i <= Math.max(originCell.x, currentCell.x); i++) {
    		for (int j=Math.min(originCell.y, currentCell.y); 
    			j <= Math.max(originCell.y, currentCell.y); j++) {
    			if (!selectedCells.contains(new Point(i, j)) && board.hasJunction(i, j))
    				selectedCells.add(new Point(i, j));
    		}
    	}
    	highlightSelection();
    }

    private void selectCell(Point pt, MouseEvent evt) {
    	
    	Point cell = cellAt(pt);
    	
    	// An empty cell leaves the selection unchanged; otherwise Shift adds the cell, and without
    	// Shift the cell replaces the selection.
    	if (board.hasJunction(cell.x, cell.y)) {
	    	if (!evt.isShiftDown())
	    		clearSelection();
	    	cursorCell.setLocation(cell);
	    	if (!selectedCells.contains(cell))
	    		selectedCells.add(cell);
    	}
    	
    	highlightSelection();
    }
    
    private void clearSelection() {
    	// Walks backwards so that removing by index skips nothing, restoring each cell's plain
    	// group color.
    	for (int i=selectedCells.size()-1; i >= 0; i--) {
    		panels[((Point)selectedCells.get(i)).x][((Point)selectedCells.get(i)).y].setBackground(
    				colors[board.getJunction(((Point)selectedCells.get(i)).x,
    						((Point)selectedCells.get(i)).y).getGroup()]);
    		selectedCells.remove(i);
    	}
    }

    private void selectDepot(int index) {
    	if (index >= 0)
    		view.showSite(board.getStation(index), true);
    }
    
    public final void mouseDragged(MouseEvent e) {
    	pressed = true;
    	dragPoint = new Point(e.getX(), e.getY());
    	
    	if (dragging) {
    		if (locked) {
    			// Subtracting origin turns press and pointer into overlay coordinates.
    			overlay.setDragLine(new Point(pressPoint.x - origin.x,
    					pressPoint.y - origin.y),
    					new Point(dragPoint.x - origin.x,
    							dragPoint.y - origin.y));
    		} else {
    			Point cell = cellAt(dragPoint);
    			// Bounds containment keeps the indices inside panels; a null panel means no
    			// junction.
    			if (boardBounds.contains(dragPoint) && 
    					panels[cell.x][cell.y] != null) {
    				
    				// Moves only when the pointer is off every depot or over the dragged one.
    				// Labels are not relaid until release, so depotAt(pressPoint) keeps naming the
    				// dragged depot. The previously borrowed cell goes back to its earlier depot,
    				// then the new cell's owner is remembered and the dragged depot takes the
    				// cell, so it holds only one cell at a time.
    				if (depotAt(dragPoint) < 0 || depotAt(dragPoint) == depotAt(pressPoint)) {
    					if (movingCell != null) {
    						movingCell.setStation(movingDepot);
    						panels[movingCell.getLocation().x][movingCell.getLocation().y].setBackground(
    								colors[movingDepot.getId()]);
    					}
    					movingCell = board.getJunction(cell.x, cell.y); 
    					movingDepot = board.getStation(movingCell.getGroup());
    					panels[movingCell.getLocation().x][movingCell.getLocation().y].setBackground(
    							colors[movingDepot.getId()]);
			
    					board.getStation(depotAt(pressPoint)).setLocation(cell);
    					movingCell.setStation(board.getStation(depotAt(pressPoint)));
    					applet.updatePrimary();
    				}
    			}
    		}
    		repaint();
    	} else {
    		selectRect(pressPoint, dragPoint, e);
    	}
    }
    
    public final void mousePressed(MouseEvent e) {
    	
    	pressPoint = new Point(e.getX(), e.getY());

    	if (boardBounds.contains(pressPoint)) {
    		int index = 0;
    		
    		if ((index = depotAt(pressPoint)) >= 0) {
    			dragging = true;
    			
    			// A double click toggles hub status and refreshes the overlay's hub rings.
    			if (e.getClickCount() == 2) {
    				if (board.getStation(index).isHub())
    					board.deselectStation(index);
    				else
    					board.selectStation(index);
    				syncDepotFlags();
                	applet.updatePrimary();

    			}
    			
    			overlay.setDepotHighlight(index, false);
    			
    			// Makes this the only selected depot, shows its details and drops the cell
    			// selection.
    			if (SwingUtilities.isLeftMouseButton(e)) {
    				if (selectedIndex >= 0) {
    					overlay.setDepotHighlight(selectedIndex, false);
    					selectedIndex = -1;
    				}
    				selectedIndex = index;
    				selectDepot(selectedIndex);
    				clearSelection();
    			}
    		} else {
        		selectCell(new Point(e.getX(), e.getY()), e);
    			dragging = false;
    		}
    	} else {
    		// Outside the board everything is deselected; setDepotHighlight ignores the -1.
    		this.clearSelection();
    		overlay.setDepotHighlight(selectedIndex, false);
    		selectedIndex = -1;
    		dragging = false;
    	}
		repaint();

    }

    /**
     * Either button ends a drag: the left one, locked, links the pressed depot to the one under
     * the pointer; any other drag finishes a move. The right button over a depot assigns every
     * selected cell to that depot.
     */
    public final void mouseReleased(MouseEvent e) {
    	
    	int index = depotAt(e.getPoint());
    	
    	// Locked left release over a depot links the pressed depot to it and recomputes routes.
    	// Any other drag end relays the labels for a possibly moved depot and resets movingCell.
    	// dragging stays set until the next press.
    	if (pressed && dragging) {
    		overlay.clearDragLine();
    		if (SwingUtilities.isLeftMouseButton(e) && locked && index >= 0) {
    			board.connect(board.getStation(depotAt(pressPoint)), board.getStation(index));
    			board.recomputeRoutes();
            	applet.updatePrimary();
    		} else {
    	    	layoutLabels();
    			movingCell = null;
	        	applet.updatePrimary();
    		}
    	}

    	// Every selected cell, with depot cells already excluded, goes to the depot under the
    	// pointer.
    	if (SwingUtilities.isRightMouseButton(e) && index >= 0) {
    		if (!selectedCells.isEmpty()) {
        		for (int i=selectedCells.size()-1; i >= 0; i--) {
        			int x = ((Point)selectedCells.get(i)).x;
        			int y = ((Point)selectedCells.get(i)).y;
        			board.getJunction(x, y).setStation(board.getStation(index));
        		}
        		this.clearSelection();
	        	applet.updatePrimary();
    		}
    		overlay.setDepotHighlight(index, true);
    	}
    	
    	// Restores the selected depot's highlight, which the press cleared.
    	if (selectedIndex >= 0)
    		overlay.setDepotHighlight(selectedIndex, true);
    	
    	pressed = false;
		repaint();
    }

    public final void mouseMoved(MouseEvent e) {
    
    	movePoint = new Point(e.getX(), e.getY());
    	// Outside the board nothing changes, so a hover highlight stays until the pointer returns.
    	if (boardBounds.contains(movePoint)) {
    		int index = 0;
    		if ((index = depotAt(movePoint)) >= 0) {
    			if (hoverIndex != index) {
    				// The old highlight stays when it belongs to the selected depot.
    				if (hoverIndex >= 0 && selectedIndex != hoverIndex)
    					overlay.setDepotHighlight(hoverIndex, false);
    				hoverIndex = index;
    				overlay.setDepotHighlight(hoverIndex, true);
    			}
    			// While no depot is selected, hovering one shows its details.
    			if (selectedIndex < 0) {
    				selectDepot(hoverIndex);
    			}
    		} else if (hoverIndex >= 0 && selectedIndex != hoverIndex) {
				overlay.setDepotHighlight(hoverIndex, false);
    			hoverIndex = -1;
    		}
    	}
    }

	/**
	 * Only the background is painted here; the cells, overlay and checkboxes are children drawn
	 * over it.
	 */
	public final void paintComponent(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	
	public final void actionPerformed(ActionEvent e) {

	}

	public final void itemStateChanged(ItemEvent e) {
        ItemSelectable button = e.getItemSelectable();
        
        // Each box sets one overlay flag, or locked for lockCheck; overlay must already exist from
        // initGrid.
        if (button == gridCheck) {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            	overlay.setShowGrid(false);
            else
            	overlay.setShowGrid(true);
        } else if (button == flowCheck) {
        	   if (e.getStateChange() == ItemEvent.DESELECTED)
               	overlay.setShowFlow(false);
               else
               	overlay.setShowFlow(true);
        } else if (button == networkCheck) {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            	overlay.setShowNetwork(false);
            else
            	overlay.setShowNetwork(true);
        } else if (button == lockCheck) {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            	locked = false;
            else
            	locked = true;
        }
        repaint();
	}
    
}

/*
 * Draws the board's see-through top layer, sized to the grid in pixels. It can draw a load heat
 * map over junction cells, grid lines, route arrows between stations, a red drag arrow, rings
 * around hub and active stations, and a gradient tile with a numbered label for each station. The
 * owning panel assigns the package-private board field and then calls setColors, which places and
 * adds the labels and builds the gradients that painting needs. The show setters only flip flags
 * and repaint. paintComponent reads board state on each repaint, and Swing then paints the child
 * labels over that drawing.
 */
package fi.renvafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

import fi.renvafen.model.Connection;
import fi.renvafen.model.GameModel;
import fi.renvafen.model.Settlement;

public final class GridOverlay extends JComponent {
	
	/**
	 * Package-private and assigned by GridPanel; setColors and every repaint read stations from
	 * it, so it must be set first.
	 */
	GameModel board;
	
	private boolean showGrid = true;
	private boolean showNetwork = true;
	private boolean showFlow = false;

	private boolean dragging = false;
	private Point dragStart;
	private Point dragEnd;

	/**
	 * Fully transparent, so a label with this background lets the gradient tile painted under it
	 * show through; the highlight uses white instead.
	 */
	private Color emptyColor;
	private GradientPaint[] gradients;
	private Color[] colors;
	private JLabel[] labels;
    /**
     * Hub flags per station, written directly by GridPanel; each true entry gets a black disc and
     * a colored ring in paintComponent.
     */
    boolean[] selected;
    
    /**
     * Scratch state reused for every route while painting: these points, links and angle are
     * overwritten for each arrow drawn.
     */
    private Point startPoint;
    private Point endPoint;
	
	private Connection[] links;
	private double angle;
	
	private Dimension gridSize;
	private Dimension cellSize;
	
	
	public GridOverlay() {
		
	    emptyColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
	    startPoint = new Point();
	    endPoint = new Point();
	    gridSize = new Dimension(0, 0);
	}

	/**
	 * Only this constructor creates labels, selected and cellSize, and paintComponent reads all
	 * three.
	 */
	public GridOverlay(Dimension gridSize, Dimension cellSize) {
		
	    emptyColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
	    startPoint = new Point();
	    endPoint = new Point();
		
		this.gridSize = gridSize;
		this.cellSize = cellSize;
		
	    labels = new JLabel[Settlement.stationCount];
	    selected = new boolean[Settlement.stationCount];
	    
	    for (int i=0; i < Settlement.stationCount; i++) {
	    	labels[i] = new JLabel((i+1)+"", JLabel.CENTER);
	    	labels[i].setOpaque(true);
	        selected[i] = false;
	    }
	}
	
	/**
	 * Places each station's label on its cell in this component's own coordinates, one pixel
	 * larger than a cell so that neighboring borders overlap, and adds it as a child;
	 * paletteColors is indexed by station and needs Settlement.stationCount entries.
	 */
	public final void setColors(Color[] paletteColors) {
		colors = paletteColors;
		gradients = new GradientPaint[Settlement.stationCount];
		// Set labels
	    for (int i=0; i < Settlement.stationCount; i++) {
	    	labels[i].setBounds(board.getStation(i).getLocation().x * cellSize.width,
	    			board.getStation(i).getLocation().y * cellSize.height,
	    			cellSize.width + 1, cellSize.height + 1);
	    	labels[i].setBorder(BorderFactory.createLineBorder(Color.black));
	    	labels[i].setBackground(emptyColor);
	    	add(labels[i]);
	    	// Cyclic vertical gradient from the station color at y 0 to white at half a cell and
	    	// back to the color at a full cell; tiles start at multiples of the cell height, so
	    	// each shows color at top and bottom and white in the middle.
	    	gradients[i] = new GradientPaint(0.0f, 0.0f, paletteColors[i],
	    			0.0f, (float)cellSize.height/2.0f, Color.white, true);
	    }
	}

	/**
	 * A negative index, which GridPanel passes when no depot is selected, only repaints.
	 */
	public final void setDepotHighlight(int index, boolean showHighlight) {
		if (index >= 0) {
			if (showHighlight)
				labels[index].setBackground(Color.white);
			else
				labels[index].setBackground(emptyColor);
		}
		
		repaint();
	}
	
	
	public final void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
		repaint();
	}

	public final void setShowNetwork(boolean showNetwork) {
		this.showNetwork = showNetwork;
		repaint();
	}

	public final void setShowFlow(boolean showFlow) {
		this.showFlow = showFlow;
		repaint();
	}

	public final void setDragLine(Point start, Point end) {
		this.dragStart = start;
		this.dragEnd = end;
		this.dragging = true;
	}

	public final void clearDragLine() {
		this.dragging = false;
	}

	public final void paintComponent(Graphics g) {
	    g.setColor(Color.black);
        
		int load;
	    Color fill;
 
	    // highlight total load levels
	    if (showFlow) {
	    	if (gridSize.width > 0) {
	    		for (int i=0; i < gridSize.width; i++) {
	    			for (int j=0; j < gridSize.height; j++) {
	    				if (board.hasJunction(i, j)) {
	    					load = board.getJunction(i, j).getTotalLoad();
	    					if (load > 2000)
	    						fill = Color.red.darker();
	    					else if (load > 1000)
	    						fill = Color.red;
	    					else if (load > 750)
	    						fill = Color.orange;
	    					else if (load > 500)
	    						fill = Color.yellow;
	    					else if (load > 250)
	    						fill = Color.green;
	    					else
	    						fill = Color.cyan;
	    					g.setColor(fill);
	    					g.fillRect(i*cellSize.width, j*cellSize.height, cellSize.width, cellSize.height);
	    				}
	    			}
	    		}
	    	}
	    }
        
	    // draw grid
		if (showGrid) {
	        g.setColor(Color.black);
			for (int i=0; i < gridSize.width; i++)
				g.drawLine(i*cellSize.width, 0, i*cellSize.width, this.getHeight());
			for (int i=0; i < gridSize.height; i++)
				g.drawLine(0, i*cellSize.height, this.getWidth(), i*cellSize.height);
		}
		
		// draw transport network 
		if (showNetwork) {
	        g.setColor(Color.black);

	        for (int i = 0; i < Settlement.stationCount; i++) {
		        
	        	// Routes come from the active station when the board returns one for this index,
	        	// otherwise from the station; null slots are skipped.
	        	if (board.getActiveStation(i) == null)
	        		links = board.getStation(i).getRoutes();
	        	else
	        		links = board.getActiveStation(i).getRoutes();
	        	
	        	for (int j = 0; j < links.length; j++) {
	        		if (links[j] != null) {
	        			
	        			// draw connecting lines between stations
		        		startPoint.x = links[j].getSource().getLocation().x * cellSize.width + cellSize.width/2;
		        		startPoint.y = links[j].getSource().getLocation().y * cellSize.height + cellSize.height/2;
		        		endPoint.x = links[j].getDestination().getLocation().x * cellSize.width + cellSize.width/2;
		        		endPoint.y = links[j].getDestination().getLocation().y * cellSize.height + cellSize.height/2;
		        		
		    	        g.drawLine(startPoint.x, startPoint.y,
		    	        		endPoint.x, endPoint.y);

		        		// draw arrow heads
		    	        angle = Math.atan2(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
		    	        g.drawLine((int)(startPoint.x + 0.8*(endPoint.x - startPoint.x)),
		    	        			(int)(startPoint.y + 0.8*(endPoint.y - startPoint.y)),
		    	        			(int)(startPoint.x + 0.8*(endPoint.x - startPoint.x) +
		    	        					10*Math.cos(angle+(Math.PI*0.3))),
		    	        			(int)(startPoint.y + 0.8*(endPoint.y - startPoint.y) -
		    	        					10*Math.sin(angle+(Math.PI*0.3))));
		    	        g.drawLine((int)(startPoint.x + 0.8*(endPoint.x - startPoint.x)),
		    	        			(int)(startPoint.y + 0.8*(endPoint.y - startPoint.y)),
		    	        			(int)(startPoint.x + 0.8*(endPoint.x - startPoint.x) -
		    	        					10*Math.cos(angle-(Math.PI*0.3))),
		    	        			(int)(startPoint.y + 0.8*(endPoint.y - startPoint.y) +
		    	        					10*Math.sin(angle-(Math.PI*0.3))));
	        		}
	            }
	        }
	    } 

		// draw mouse-drag lines (temporary arrows)
		if (dragging) {
	        // Same arrow geometry as the routes, drawn in red from the points GridPanel supplies
	        // in this component's coordinates.
	        g.setColor(Color.red);
	        g.drawLine(dragStart.x, dragStart.y,
	        		dragEnd.x, dragEnd.y);

    		// draw arrow head
	        angle = Math.atan2(dragEnd.x - dragStart.x, dragEnd.y - dragStart.y);
	        g.drawLine((int)(dragStart.x + 0.8*(dragEnd.x - dragStart.x)),
	        			(int)(dragStart.y + 0.8*(dragEnd.y - dragStart.y)),
	        			(int)(dragStart.x + 0.8*(dragEnd.x - dragStart.x) +
	        					10*Math.cos(angle+(Math.PI*0.3))),
	        			(int)(dragStart.y + 0.8*(dragEnd.y - dragStart.y) -
	        					10*Math.sin(angle+(Math.PI*0.3))));
	        g.drawLine((int)(dragStart.x + 0.8*(dragEnd.x - dragStart.x)),
	        			(int)(dragStart.y + 0.8*(dragEnd.y - dragStart.y)),
	        			(int)(dragStart.x + 0.8*(dragEnd.x - dragStart.x) -
	        					10*Math.cos(angle-(Math.PI*0.3))),
	        			(int)(dragStart.y + 0.8*(dragEnd.y - dragStart.y) +
	        					10*Math.sin(angle-(Math.PI*0.3))));
		}
		
		// highlight hub depots
	    for (int i=0; i < selected.length; i++)
	    	if (selected[i]) {
	    		// A hub gets a black disc 5 pixels beyond its label's bounds and a palette-colored
	    		// ring 2 pixels beyond them; the tile painted later covers the disc's center.
	    		g.setColor(Color.black);
                g.fillArc(this.labels[i].getBounds().x - 5,
	    				this.labels[i].getBounds().y - 5,
	    				this.labels[i].getBounds().width + 10,
	    				this.labels[i].getBounds().height + 10,
	    				0, 360);
        		g.setColor(colors[i]);
                g.drawArc(this.labels[i].getBounds().x - 2,
	    				this.labels[i].getBounds().y - 2,
	    				this.labels[i].getBounds().width + 3,
	    				this.labels[i].getBounds().height + 3,
	    				0, 360);
	    	}
	    
	    Graphics2D g2 = (Graphics2D)g;
	    // label all stations
	    for (int i=0; i < Settlement.stationCount; i++) {
	    	// Bounds are recomputed from the current station location on each paint, so a moved
	    	// station is drawn at its new cell.
	    	labels[i].setBounds(board.getStation(i).getLocation().x * cellSize.width,
	    			board.getStation(i).getLocation().y * cellSize.height,
	    			cellSize.width + 1, cellSize.height + 1);
	    	
	    	// label active depots
	    	if (board.isActive(i)) {
	    		
	    		// Red when the accumulated amount exceeds the station's capacity.
	    		if (board.getStation(i).getCapacity() < board.getStation(i).getAccumulated())
	    			g.setColor(Color.red);
	    		else
	    			g.setColor(Color.black);

	    		g.fillArc(labels[i].getBounds().x - 5,
	    				labels[i].getBounds().y - 5,
	    				labels[i].getBounds().width + 10,
	    				labels[i].getBounds().height + 10,
	    				0, 360);
        		g.setColor(colors[i]);
                g.drawArc(labels[i].getBounds().x - 2,
	    				labels[i].getBounds().y - 2,
	    				labels[i].getBounds().width + 3,
	    				labels[i].getBounds().height + 3,
	    				0, 360);
	    	}

	    	// draw colored labels
           	g2.setPaint(gradients[i]);
           	// The tile is inset one pixel inside the label bounds, and the black outline below
           	// sits one pixel outside them.
           	g2.fillRect(labels[i].getBounds().x + 1,
           			labels[i].getBounds().y + 1,
           			labels[i].getBounds().width - 1,
           			labels[i].getBounds().height - 1);

	    	g.setColor(Color.black);
           	g.drawRect(labels[i].getBounds().x - 1,
	    			labels[i].getBounds().y - 1,
	    			labels[i].getBounds().width + 1,
	    			labels[i].getBounds().height + 1);
	    }
   
	}
    
}

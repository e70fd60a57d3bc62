package com.selnorio.gball.lite.engine;

public class Circle extends Shape {

	// === Instance Variables ===

	// Hitbox
	protected float radius = 0;
	protected float radiusSquared = 0;

	// Grid Square
	protected int[] gridX = new int[9];
	protected int[] gridY = new int[9];
	protected int gridCount = 0;

	// === Object Methods ===

	/**
	 * Removes this Shape from the Map.
	 */
	public void removeFromMap() {

		int length = gridCount;

		for (int i = 0; i < length; i++) {
			map.removeCellShape(gridX[i], gridY[i], this, layer);
		}

	}

	/**
	 * Sets the Shape into the Map.
	 */
	public void setInMap() {

		// Old cells are cleared first so the circle is not left in cells it no longer touches.
		removeFromMap();

		// The (int) cast truncates toward zero, so an edge at -5 with 32-wide cells maps to cell
		// 0, not -1.
		int leftMost = (int) ((centX - radius)/map.getCellWidth());
		int rightMost = (int) ((centX + radius)/map.getCellWidth());
		int topMost = (int) ((centY - radius)/map.getCellHeight());
		int botMost = (int) ((centY + radius)/map.getCellHeight());

		int count = 0;

		for (int x = leftMost; x <= rightMost; x++) {
			for (int y = topMost; y <= botMost; y++) {
				gridX[count] = x;
				gridY[count] = y;
				count++;
				map.setCellShape(x, y, this, layer);
			}
		}

		gridCount = count;

	}

	/**
	 * Checks if a point is in the Circle's bounding box.
	 */
	public boolean checkPointInBounds(float x, float y) {
		// This tests the square box, so points near the corners outside the circle still pass.
		return (x >= centX - radius && x <= centX + radius && y >= centY - radius && y <= centY + radius);
	}

	// === Mutators ===

	/**
	 * Returns radius;
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * Return radiusSquared;
	 */
	public float getRadiusSqrd() {
		return radiusSquared;
	}

	// === Collision ===

	public float getTopLeftX() {
		return centX - radius;
	}
	public float getTopLeftY() {
		return centY - radius;
	}
	public float getTopRightX() {
		return centX + radius;
	}
	public float getTopRightY() {
		return centY - radius;
	}
	public float getBottomLeftX() {
		return centX - radius;
	}
	public float getBottomLeftY() {
		return centY + radius;
	}
	public float getBottomRightX() {
		return centX + radius;
	}
	public float getBottomRightY() {
		return centY + radius;
	}

	// === Constructors ===

	/** 
	 * Constructor for Circle.
	 * 
	 * @param t - Type
	 * @param cX
	 * @param cY
	 * @param r - Radius
	 * @param m - Map
	 */
	public Circle(int t, float cX, float cY, float r, Map m) {
		super(t, cX, cY, m);
		radius = r;
		// Cached once here, since radius is set only in the constructor.
		radiusSquared = r*r;
	}

}

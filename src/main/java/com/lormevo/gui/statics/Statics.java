package com.lormevo.gui.statics;

/**
 * Shared geometry types and constants of the GUI engines. Rectangles are percentages of the
 * layout area, given as left, top, right, bottom.
 */
public class Statics {

	/**
	 * Marks the one coordinate of a Rectangle that ComponentEngine works out from the picture's
	 * aspect ratio (calculateProportionalPosition).
	 */
	public static final float proportional = -10000f;

	/**
	 * Marks the one coordinate of a Rectangle that ComponentEngine works out so the view is square
	 * in pixels (calculateSquarePosition).
	 */
	public static final float square = -20000f;

	public enum StyleTextSize {
		VERY_SMALL,
		SMALL,
		MEDIUM,
		MEDIUM_LARGE,
		LARGE,
		X_LARGE,
		XX_LARGE,
		CURRENCY_LARGE,
		KEYPAD,
		GIANT
	}

	public static class Rectangle {
		public float left;
		public float top;
		public float right;
		public float bottom;

		public Rectangle(float left, float top, float right, float bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		@Override
		public Rectangle clone() {
			return new Rectangle(left, top, right, bottom);
		}
	}

	public static class Position {
		public float x;
		public float y;

		public Position(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	public static class Scale {
		public float x;
		public float y;

		public Scale(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
}

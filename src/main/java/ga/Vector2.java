/*
 * A mutable 2D float vector. subtract and normalize return new vectors, while set overwrites this
 * one and returns it. normalize returns a zero vector for zero length instead of dividing by zero.
 */
package ga;

public final class Vector2 {
	float x;
	float y;

	public Vector2() {
		super();
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 other) {
		this.x = other.x;
		this.y = other.y;
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public static Vector2 subtract(Vector2 a, Vector2 b) {
		return new Vector2(a.x - b.x, a.y - b.y);
	}

	public Vector2 set(Vector2 other) {
		x = other.x;
		y = other.y;
		return this;
	}

	public String toString() {
		return String.format("(%.4f, %.4f)", x, y);
	}

	public static Vector2 normalize(Vector2 vector) {
		float length = vector.length();
		if (length == 0) {
			return new Vector2();
		}
		return new Vector2(vector.x / length, vector.y / length);
	}
}

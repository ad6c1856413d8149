/*
 * Stores current and previous positions for two pointer slots, indexed by pointer id, where a null
 * slot means no finger there. TransformView writes the arrays directly, and the getters return a
 * zero vector for empty slots.
 */
package ga;

public final class PointerTracker {

	final Vector2[] currentPoints, previousPoints;
	final int pointerCount = 2;

	public PointerTracker() {
		currentPoints = new Vector2[pointerCount];
		previousPoints = new Vector2[pointerCount];
	}

	/**
	 * Returns the vector from old to current; both must be non-null.
	 */
	static Vector2 pointerDelta(Vector2 old, Vector2 current) {
		if (old == null || current == null) {
			throw new RuntimeException("can't do this on nulls");
		}
		return Vector2.subtract(current, old);
	}

	public int countPointers() {
		int rv = 0;
		for (Vector2 v : currentPoints) {
			if (v != null) {
				rv++;
			}
		}
		return rv;
	}

	public Vector2 getCurrentPoint(int id) {
		return currentPoints[id] != null ? currentPoints[id] : new Vector2();
	}

	public Vector2 getPreviousPoint(int id) {
		return previousPoints[id] != null ? previousPoints[id] : new Vector2();
	}

}

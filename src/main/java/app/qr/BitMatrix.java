package app.qr;

/**
 * A 2D matrix of byte cells, stored row by row. x is the column position, y is the row position.
 */
public final class BitMatrix {

    final byte[][] bits;
    public final int width;
    public final int height;

    /**
     * Creates an empty {@code BitMatrix}.
     *
     * @param width bit matrix width
     * @param height bit matrix height
     */
    public BitMatrix(int width, int height) {
        // Rows come first, so the array is indexed bits[y][x]; a 3-wide, 2-high matrix gives
        // bits.length == 2 and bits[0].length == 3.
        bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * <p>Gets the value of the requested cell.</p>
     *
     * @param x The horizontal component (i.e. which column)
     * @param y The vertical component (i.e. which row)
     * @return value of given cell in matrix
     */
    public final byte get(int x, int y) {
        // Out-of-range x or y throws ArrayIndexOutOfBoundsException; no bounds check is made here.
        return bits[y][x];
    }

    /**
     * <p>Sets the given cell to value.</p>
     *
     * @param x The horizontal component (i.e. which column)
     * @param y The vertical component (i.e. which row)
     */
    public final void set(int x, int y, int value) {
        // Only the low eight bits of value are kept, so 257 is stored as 1 and prints as " 1".
        this.bits[y][x] = (byte) value;
    }

    /**
     * <p>Sets the given cell to 1 if b is true, else to 0</p>
     */
    public final void set(int x, int y, boolean b) {
        this.bits[y][x] = (byte) (b ? 1 : 0);
    }

    /**
     * @return string representation using " 1" for 1, " 0" for 0 and "  " for any other value
     */
    @Override
    public final String toString() {
        // Two characters per cell plus slack; the newlines add height more characters, which the
        // builder grows to fit.
        StringBuilder result = new StringBuilder(
                2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                switch (this.bits[y][x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        // Any value other than 0 or 1 prints as two spaces, so marked or unset
                        // cells stand out in a dump.
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}

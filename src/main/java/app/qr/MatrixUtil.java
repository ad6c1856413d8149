package app.qr;

final class MatrixUtil {

    static int countRunPenalty(BitMatrix matrix, boolean isHorizontal) {
        // Every run of five or more equal cells in a row (or column) adds 3 plus the cells beyond five.
        int numSameBitCells = 0;
        byte bits = 0;
        int outerLimit;
        int innerLimit;
        int output = 0;
        byte prevBit = -1;

        // For horizontal runs i walks rows and j walks columns, so the outer bound is the height
        // and the inner bound the width.
        if (isHorizontal) {
            outerLimit = matrix.height;
            innerLimit = matrix.width;
        } else {
            outerLimit = matrix.width;
            innerLimit = matrix.height;
        }

        byte[][] matrixBits = matrix.bits;

        for (int i = 0; i < outerLimit; ++i) {
            numSameBitCells = 0;
            // The run resets at each new line, so a run never continues from the end of one row
            // into the next.
            prevBit = -1;
            for (int j = 0; j < innerLimit; ++j) {
                if (isHorizontal) {
                    bits = matrixBits[i][j];
                } else {
                    bits = matrixBits[j][i];
                }

                if (bits == prevBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        // A run of 7 adds 7 - 5 + 3 = 5.
                        output += numSameBitCells - 5 + 3;
                    }
                    numSameBitCells = 1;  // Include the cell itself.
                    prevBit = bits;
                }
            }
            // Closes a run that reaches the end of the line, which the loop above never sees end.
            if (numSameBitCells >= 5) {
                output += numSameBitCells - 5 + 3;
            }
        }
        return output;
    }

    /**
     * Returns true if no element equals 1 in the given range of the array.
     */

    static boolean isSegmentClear(byte[] array, int start, int finish) {
        // Bounds are clamped, so a range partly outside the array checks only the overlap, and an
        // empty range returns true.
        start = Math.max(start, 0);
        finish = Math.min(finish, array.length);
        for (int i = start; i < finish; ++i) {
            // Only cells equal to 1 count; 0 and any other value are treated as clear.
            if (array[i] == 1) {
                return false;
            }
        }
        return true;
    }

    // Returns true if no cell equals 1 in the given column between startRow and endRow.
    static boolean isColumnClear(byte[][] matrix, int columnNumber, int startRow, int endRow) {
        startRow = Math.max(startRow, 0);
        // Rows are clamped but columnNumber is not, so a bad column still throws.
        endRow = Math.min(endRow, matrix.length);

        for (int row = startRow; row < endRow; row++) {
            int bit = matrix[row][columnNumber];
            if (bit == 1) {
                return false;
            }
        }
        return true;
    }
}

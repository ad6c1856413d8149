/*
 * Holds two byte arrays together; the constructor stores them uncopied.
 */
package app.qr;

final class BytePair {
  final byte[] first;
  final byte[] second;

  BytePair(byte[] first, byte[] second) {
    this.first = first;
    this.second = second;
  }
}

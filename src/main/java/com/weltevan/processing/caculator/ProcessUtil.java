/*
 * Converts audio buffers between raw bytes and 16-bit or float samples. Shorts are read and
 * written little-endian, and floats big-endian through their IEEE bit patterns. Each method writes
 * into its own static buffer, which is reused while the needed length stays the same. A returned
 * array is therefore overwritten by the next call of the same method, so callers must copy any
 * result they keep.
 */
package com.weltevan.processing.caculator;

/**
 * A tool class for converting between different data formats
 */
public class ProcessUtil {

  /**
   * byte[] to short[]
   */
  private static short[] destShort = null;
  private static byte[] destByte = null;

  public static short[] byteArrayToShortArray(byte[] b, int offset, int length) {
    // The length is in bytes, and an odd last byte is dropped: length 5 gives 2 shorts.
    final int len = length >> 1;
    if (destShort == null || (destShort.length != len)) {
      destShort = new short[len];
    }
    // The offset becomes a short index, so an odd offset rounds down: offset 3 starts reading at
    // byte 2.
    int index = offset >> 1;
    for (int i = index; i < index + len; i++) {
      // The low byte comes first, so bytes 0x34 and 0x12 give 0x1234. The 0xff masks stop the sign
      // of a byte spreading into the high bits.
      destShort[i - index] = (short) ((b[2 * i] & 0xff) | ((b[2 * i + 1] & 0xff) << 8));
    }

    return destShort;
  }

  /**
   * short[] to byte[]
   */
  public static byte[] shortArrayToByteArray(short[] s) {
    final int len = s.length << 1;
    if (destByte == null || (destByte.length != len)) {
      destByte = new byte[len];
    }
    for (int i = 0; i < s.length; i++) {
      // The cast keeps the low 8 bits and the shift supplies the high 8, giving the same
      // little-endian order that the reader expects.
      destByte[2 * i] = (byte) s[i];
      destByte[2 * i + 1] = (byte) (s[i] >> 8);
    }
    return destByte;
  }

  private static float[] destFloat = null;

  /**
   * byte[] to float[]
   *
   * @param bs A byte array
   * @return float[]
   */
  public static float[] byteArrayToFloatArray(byte[] bs, int offset, int length) {
    int len = length / 4;
    if (destFloat == null || (destFloat.length != len)) {
      destFloat = new float[len];
    }
    // The byte offset becomes a float index, so offset 6 gives index 1 and reading starts at byte
    // 4.
    int index = offset / 4;

    for (int i = index; i < index + len; i++) {
      int b = 0;
      // The first byte is the most significant, matching the order written by
      // floatArrayToByteArray.
      b += (bs[i * 4 + 0] & 0xff) << 24;
      b += (bs[i * 4 + 1] & 0xff) << 16;
      b += (bs[i * 4 + 2] & 0xff) << 8;
      b += (bs[i * 4 + 3] & 0xff);
      destFloat[i - index] = Float.intBitsToFloat(b);
    }

    return destFloat;
  }

  private static byte[] dest = null;

  public static byte[] floatArrayToByteArray(float[] floats) {
    final int len = floats.length * 4;
    if (dest == null || (dest.length != len)) {
      dest = new byte[len];
    }
    for (int i = 0; i < floats.length; i++) {
      // Four big-endian bytes per float
      int f = Float.floatToIntBits(floats[i]);
      dest[i * 4 + 0] = (byte) ((f >> 24) & 0xFF);
      dest[i * 4 + 1] = (byte) ((f >> 16) & 0xFF);
      dest[i * 4 + 2] = (byte) ((f >> 8) & 0xFF);
      dest[i * 4 + 3] = (byte) ((f) & 0xFF);
    }
    return dest;
  }
}

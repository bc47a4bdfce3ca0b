/*
 * Static helpers that convert between byte arrays and numbers. They read and write unsigned fields
 * of up to 4 or 8 bytes at an offset in either byte order, copy or reverse byte ranges, print hex
 * dumps and convert to and from lists of ints in 0..255. Nothing is kept between calls. The write
 * methods, copyInto and reverse change the arrays passed in, and the put, extract, reorder and
 * encode methods only forward to the others.
 */
package com.calterex.internal.mesh_le;

import java.util.ArrayList;
import java.util.List;

public final class ByteUtils {
    /**
     * Big-endian walks up from offset while the shift falls from (length-1)*8 to 0. Little-endian
     * walks down from the last byte, so the byte at offset lands in the low bits. For bytes 12 34
     * and length 2, little-endian gives 0x3412 and big-endian gives 0x1234. Length 0 returns 0,
     * and with length 4 a top byte of 0x80 or more gives a negative int.
     */
    public static int readInt(byte[] data, int offset, int length, boolean isLittleEndian) {
        if (length > 4 | length < 0) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        } else {
            int result = 0;
            int shift = (length - 1) * 8;
            int endOffset;
            if (isLittleEndian) {
                for(endOffset = offset + length - 1; endOffset >= offset; shift -= 8) {
                    // Masking with 255 undoes the sign extension of bytes of 0x80 and above;
                    // without it, 0xff would OR ones into every higher bit.
                    int readByte = data[endOffset] & 255;
                    result |= readByte << shift;
                    --endOffset;
                }
            } else {
                for(endOffset = offset + length; offset < endOffset; shift -= 8) {
                    int readByte = data[offset] & 255;
                    result |= readByte << shift;
                    ++offset;
                }
            }

            return result;
        }
    }

    /**
     * Same walk as readInt for up to 8 bytes; the 255L mask keeps each byte a long, so shifts up
     * to 56 stay in long range.
     */
    public static long readLong(byte[] data, int offset, int length, boolean isLittleEndian) {
        if (length > 8 | length < 0) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 8");
        } else {
            long result = 0L;
            int shift = (length - 1) * 8;
            int endOffset;
            if (isLittleEndian) {
                for(endOffset = offset + length - 1; endOffset >= offset; shift -= 8) {
                    long readByte = data[endOffset] & 255L;
                    result |= readByte << shift;
                    --endOffset;
                }
            } else {
                for(endOffset = offset + length; offset < endOffset; shift -= 8) {
                    long readByte = data[offset] & 255L;
                    result |= readByte << shift;
                    ++offset;
                }
            }

            return result;
        }
    }

    /**
     * Returns a new array and leaves the source as it is; toReverse flips the copied field from
     * one byte order to the other.
     */
    public static byte[] copyBytes(byte[] data, int offset, int length, boolean toReverse) {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        if (toReverse) {
            reverse(copy);
        }

        return copy;
    }

    /**
     * Writes only the low length bytes of value and drops the higher ones. For 0x1234 with length
     * 2, little-endian writes 34 12 and big-endian writes 12 34, starting at offset.
     */
    public static void writeLong(long value, byte[] clone, int offset, int length, boolean isLittleEndian) {
        if (length > 8 | length < 0) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 8");
        } else {
            int shift = 0;
            int i;
            if (isLittleEndian) {
                i = 0;

                for(int index = length - 1; index >= 0; ++i) {
                    // The mask picks one byte, the shift moves it to the bottom and the cast keeps
                    // 8 bits, so the sign bits copied in by >> never reach the array.
                    clone[i + offset] = (byte)((255L << shift & value) >> shift);
                    shift += 8;
                    --index;
                }
            } else {
                shift = (length - 1) * 8;

                for(i = 0; i < length; ++i) {
                    clone[i + offset] = (byte)((255L << shift & value) >> shift);
                    shift -= 8;
                }
            }

        }
    }

    public static void writeInt(int value, byte[] clone, int offset, int length, boolean isLittleEndian) {
        if (length > 4 | length < 0) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        } else {
            int shift = 0;
            int i;
            if (isLittleEndian) {
                i = 0;

                for(int index = length - 1; index >= 0; ++i) {
                    clone[i + offset] = (byte)((255 << shift & value) >> shift);
                    shift += 8;
                    --index;
                }
            } else {
                shift = (length - 1) * 8;

                for(i = 0; i < length; ++i) {
                    clone[i + offset] = (byte)((255 << shift & value) >> shift);
                    shift -= 8;
                }
            }

        }
    }

    /**
     * In reverse mode the last source byte goes first, so source 01 02 03 with length 3 becomes 03
     * 02 01 at targetOffset. Reads and writes interleave here, so the two ranges must not overlap.
     */
    public static void copyInto(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length, boolean toReverse) {
        int i;
        if (toReverse) {
            i = sourceOffset + length - 1;

            for(int targetIndex = targetOffset; targetIndex < targetOffset + length; --i) {
                target[targetIndex] = source[i];
                ++targetIndex;
            }
        } else {
            System.arraycopy(source, sourceOffset, target, targetOffset, length);
        }

    }

    /**
     * Swaps pairs from both ends inward until they meet. A null array is ignored, and the middle
     * byte of an odd length stays put.
     */
    public static void reverse(byte[] data) {
        if (data != null) {
            int i = 0;

            for(int j = data.length - 1; j > i; ++i) {
                byte tmp = data[j];
                data[j] = data[i];
                data[i] = tmp;
                --j;
            }
        }

    }

    /**
     * Each byte becomes two lowercase hex digits and a space, so {0x0a, (byte)0xff} gives "0a ff "
     * with a trailing space. Null gives "null" and an empty array gives an empty string.
     */
    public static String toHexString(byte[] data) {
        String hexString;
        if (data == null) {
            hexString = "null";
        } else {
            hexString = "";

            for(byte outPacket : data) {
                hexString = hexString + String.format("%02x ", outPacket);
            }
        }

        return hexString;
    }

    public static byte[] fromIntegerList(List<Integer> inList) {
        byte[] outList = new byte[inList.size()];

        for(int i = 0; i < inList.size(); ++i) {
            // Keeps only the low 8 bits, so 256 becomes 0 and -1 becomes 0xff.
            outList[i] = (byte)(inList.get(i) & 255);
        }

        return outList;
    }

    public static List<Integer> toIntegerList(byte[] data) {
        ArrayList<Integer> output = new ArrayList<>();

        for(byte d : data) {
            output.add(d & 255);
        }

        return output;
    }

    // Names some callers use.
    public static void putInt(int value, byte[] clone, int offset, int length, boolean isLittleEndian) { writeInt(value, clone, offset, length, isLittleEndian); }
    /**
     * Despite its name, putBytes writes a number through writeLong.
     */
    public static void putBytes(long value, byte[] clone, int offset, int length, boolean isLittleEndian) { writeLong(value, clone, offset, length, isLittleEndian); }
    public static int extractInt(byte[] data, int offset, int length, boolean isLittleEndian) { return readInt(data, offset, length, isLittleEndian); }
    public static byte[] extractValue(byte[] data, int offset, int length, boolean toReverse) { return copyBytes(data, offset, length, toReverse); }
    public static void reorderBytes(byte[] data) { reverse(data); }
    public static List<Integer> encode(byte[] data) { return toIntegerList(data); }

    /**
     * The low word is masked so its sign does not fill the top half: msw 1 and lsw -1 give
     * 0x1FFFFFFFF.
     */
    static long combineToLong(int msw, int lsw) {
        long msl = (long)msw << 32;
        long lsl = lsw & 4294967295L;
        return msl | lsl;
    }
}

package com.lormevo.pebble.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ByteUtil {
	private ByteUtil() {
	}

	/**
	 * Converts a byte array into a stripped String.
	 * <p>
	 * @param bytes - the input byte[]
	 * @return the String representation (without trailing 0x00's)
	 */
	public static String toString(final byte[] bytes) {
		// Decodes with the platform default charset, then cuts at the first NUL, so everything
		// after padding is dropped.
		String result = new String(bytes);
		
		//TX byte[] may be padded with 0x00, strip this...
		final int index = result.indexOf("\0");
		if(index != -1){
			result = result.substring(0, index);
		}
		return result;
	}

	/**
	 * Extract a byte array from the input buffer (of length, or up to the end when length is 0)
	 * @param input - byte[]
	 * @param startIndex - start position in buffer
	 * @param length
	 * @return
	 */
	public static byte[] extractBytesFromBuffer(final byte[] input, final int startIndex, final int length) {
		// A length of 0 means to the end of the buffer, so an empty slice cannot be requested this
		// way.
		if (length == 0) {
			return Arrays.copyOfRange(input, startIndex, input.length);
		}

		// copyOfRange zero-pads when startIndex + length runs past the end of input.
		return Arrays.copyOfRange(input, startIndex, startIndex + length);
	}

	/**
	 * Reads a single byte from the buffer
	 * 
	 * @param data - byte[]
	 * @param startIndex - start position in buffer
	 * @return value of byte
	 */
	public static short extractUint8FromBuffer(final byte[] data, final int startIndex) {
		return (short) (data[startIndex] & 0xff);
	}

	/**
	 * Reads a little endian uint16 from buffer /path/dto/response
	 * 
	 * @param data - byte[]
	 * @param startIndex - read pos in buffer
	 * @return value
	 */
	public static int extractUint16FromBuffer(final byte[] data, final int startIndex) {
		int value = 0;
		// Little endian: {0x34, 0x12} reads as 0x1234. Masking with 0xff keeps bytes above 0x7F
		// unsigned.
		value += ((data[startIndex + 0] & 0xff) << 0);
		value += ((data[startIndex + 1] & 0xff) << 8);
		return value;
	}

	/**
	 * Reads a little endian uint32 from buffer /path/dto/response
	 *  
	 * @param data - byte[]
	 * @param startIndex - read pos in buffer
	 * @return value
	 */
	public static long extractUint32FromBuffer(final byte[] data, final int startIndex) {
		long value = 0;
		// Each byte is widened to long before shifting, so a top byte of 0x80 or more stays
		// positive: {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295.
		value += ((long) (data[startIndex + 0] & 0xff) << 0);
		value += ((long) (data[startIndex + 1] & 0xff) << 8);
		value += ((long) (data[startIndex + 2] & 0xff) << 16);
		value += ((long) (data[startIndex + 3] & 0xff) << 24);
		return value;
	}

	/**
	 * Reads a String from buffer / path / dto / response, flags delimiter
	 *
	 * @param buffer - byte[]
	 * @param index - offset position of n associated String in buffer
	 * @param offset - length to ignore at index start
	 * @return
	 */
	public static String extractStringFromBuffer(final byte[] buffer, final int index, final int offset) {
		return extractStringFromBuffer(buffer, index, offset, null);
	}

	/**
	 * Reads a String from buffer / path / dto / response, setting start and end markers
	 * (if parameter supplied)
	 *
	 * @param buffer - byte[]
	 * @param index - offset position of n associated String in buffer
	 * @param offset - length to ignore at index start
	 * @param markers - object to record start and end of String
	 */
	public static String extractStringFromBuffer(final byte[] buffer, final int index, final int offset, final Indexes markers) {
		final StringBuilder value = new StringBuilder();
		int startIndex = index;
		
		// The byte at index is a start position in buffer, to which offset is added. Reading stops
		// at the first NUL.
		for (int e = (buffer[startIndex] & 0xff) + offset; e < buffer.length; e++) {
			if (buffer[e] != 0) {
				value.append((char) buffer[e]);
			}
			else {
				// Markers are set only when a NUL terminator is found. Otherwise they keep -1 and
				// the rest of the buffer is returned.
				if (markers != null) {
					markers.setStart((buffer[startIndex] & 0xff)+offset);
					markers.setEnd(e);
				}
				break;
			}
		}
		return value.toString();
	}

	/**
	 * Reads an array of key/String pairs from the buffer
	 * 
	 * MultileLine < - > String mapping
	 * 
	 * Format will be [byte line number][String] | [byte line number][String]
	 * Null terminated values
	 * @param buffer - byte[]
	 * @param index - offest position of data buffer.
	 * @param length - unused
	 */
	public static Map<Integer, String> extractStringMapFromBuffer(final byte[] buffer, final int index, final int length) {
		//Keep the entry order so we don't have to sort it later
		final Map<Integer, String> values = new LinkedHashMap<Integer, String>();
		// The layout is key byte, text, NUL, repeated: {1, 'A', 'B', 0, 2, 'C', 0} gives {1="AB",
		// 2="C"}. A final entry without a NUL is not stored.
		StringBuilder value = new StringBuilder();
		byte key=0;
		boolean nextByteIsKey = true;
		for (int i = index; i < buffer.length; i++) {
			if (nextByteIsKey) {
				key = buffer[i];
				nextByteIsKey=false;
			}
			else if(buffer[i] == 0){
				// A repeated key replaces the text but keeps its first position in the map. Keys
				// are signed, so key bytes above 0x7F become negative.
				values.put((int)key, value.toString());
				value = new StringBuilder();
				nextByteIsKey=true;
			}
			else {
				value.append(((char) buffer[i]));
			}
		}
		return values;
	}

	/**
	 * Creates a new byte[] and appends the array and byte
	 * @param append - byte to append
	 * @param base - array to add byte to
	 * @return the byte[] + byte
	 */
	public static byte[] buildByteArray(final byte append, final byte[] base) {
		// The byte goes in front of base: 0x01 with {0x02} gives {0x01, 0x02}.
		final byte[] data = new byte[1 + base.length];
		data[0] = append;
		System.arraycopy(base, 0, data, 1, base.length);
		return data;
	}

	/**
	 * Creates a new byte[] and appends the array and two bytes
	 * @param appendOne - byte to append
	 * @param appendTwo - byte to append
	 * @param base - array to add byte's to
	 * @return the byte[] + byte + byte
	 */
	public static byte[] buildByteArray(final byte appendOne, final byte appendTwo, final byte[] base) {
		// Both bytes go in front of base, in argument order.
		final byte[] data = new byte[2 + base.length];
		data[0] = appendOne;
		data[1] = appendTwo;
		System.arraycopy(base, 0, data, 2, base.length);
		return data;
	}

	/**
	 * Concatenates two sourceByteArray arrays
	 * @param sourceByteArray1
	 * @param sourceByteArray2
	 * @return
	 */
	public static byte[] concatenate(final byte[] sourceByteArray1, final byte[] sourceByteArray2) {
		final int lenA = sourceByteArray1.length;
		final int lenB = sourceByteArray2.length;
		final byte[] concatResult = new byte[lenA+lenB];
		System.arraycopy(sourceByteArray1, 0, concatResult, 0, lenA);
		System.arraycopy(sourceByteArray2, 0, concatResult, lenA, lenB);
		return concatResult;
	}

	/**
	 * Concatenates three sourceByteArray arrays
	 * @param sourceByteArray1
	 * @param sourceByteArray2
	 * @param sourceByteArray3
	 * @return
	 */
	public static byte[] concatenate(final byte[] sourceByteArray1, final byte[] sourceByteArray2, final byte[] sourceByteArray3) {
		final int lenA = sourceByteArray1.length;
		final int lenB = sourceByteArray2.length;
		final int lenC = sourceByteArray3.length;
		final byte[] concatResult = new byte[lenA+lenB+lenC];
		System.arraycopy(sourceByteArray1, 0, concatResult, 0, lenA);
		System.arraycopy(sourceByteArray2, 0, concatResult, lenA, lenB);
		System.arraycopy(sourceByteArray3, 0, concatResult, lenA+lenB, lenC);
		return concatResult;
	}

	/**
	 * Creates a byte buffer from the input values (can be byte[] or individual byte values)
	 * @param input - byte[] or byte values
	 * @return - combined byte[] array
	 */
	public static byte[] buildByteArray(final byte... input) {
		// Returns the varargs array itself; a byte[] argument comes back as that same array, not a
		// copy.
		return input;
	}

	/**
	 * Reads a little endian unsigned integer from the buffer...unsigned int actually overflow an
	 * signed int range so return a long
	 * @param input
	 * @return
	 */
	public static long readSwappedUnsingedInteger(final byte[] input) {
		// Bytes are little endian. The final 0xFFFFFFFFL mask undoes the sign extension when the
		// top byte is 0x80 or more.
		final int firstByte = (0x000000FF & (input[0]));
		final int secondByte = (0x000000FF & (input[1]));
		final int thirdByte = (0x000000FF & (input[2]));
		final int fourthByte = (0x000000FF & (input[3]));

		// Combine into a long

		return ((long) (firstByte << 0 |
				secondByte << 8 |
				thirdByte << 16 |
				fourthByte << 24)) & 0xFFFFFFFFL;

	}

	/**
	 * Writes a little endian integer into a byte array (4 bytes) 
	 * @param value 
	 * @return
	 */
	public static byte[] writeSwappedInteger(final int value) {
		// 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
		final ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(value);
		return buffer.array();
	}

	/**
	 * Start and end positions of an extracted String
	 */
	public static class Indexes {
		/**
		 * -1 marks a position that was never found.
		 */
		private int start = -1;
		private int end = -1;

		public int getStart() {
			return start;
		}

		public void setStart(final int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(final int end) {
			this.end = end;
		}
	}
}

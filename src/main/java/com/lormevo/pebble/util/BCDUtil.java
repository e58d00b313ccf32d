package com.lormevo.pebble.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BCDUtil {
		
		/*
		 * Static - helper class
		 */
		private BCDUtil() {			
		}
		
		/**
		 * Both patterns give six decimal digits, which Base16.decode packs into three BCD bytes.
		 */
		private static final SimpleDateFormat PEBBLE_TIME = new SimpleDateFormat("HHmmss");
		private static final SimpleDateFormat PEBBLE_DATE = new SimpleDateFormat("yyMMdd");
	
		/**
		 * Returns the current device date as a BCD encoded byte array
		 * @return BCD encoded date 
		 */
		public static byte[] getCurrentDate() {
			return getBCDDate(Calendar.getInstance());
		}
		
		/**
		 * Returns the given date as a BCD encoded byte array
		 * @param date
		 * @return BCD encoded date
		 */
		public static byte[] getBCDDate(final Calendar date) {
			// Digits 0-9 decode to their own nibble values, so the hex decode doubles as BCD
			// packing.
			final String digits;
			synchronized (PEBBLE_DATE) {
				digits = PEBBLE_DATE.format(date.getTime());
			}
			return Base16.decode(digits);
		}
		
		/**
		 * Returns the current device time as a BCD encoded byte array
		 * @return BCD encoded time 
		 */
		public static byte[] getCurrentTime() {
			return getBCDTime(Calendar.getInstance());
		}
		
		/**
		 * Returns the given time as a BCD encoded byte array
		 * @param date
		 * @return BCD encoded time
		 */
		public static byte[] getBCDTime(final Calendar date) {
			// For example, 14:05:09 formats as "140509" and decodes to {0x14, 0x05, 0x09}.
			final String digits;
			synchronized (PEBBLE_TIME) {
				digits = PEBBLE_TIME.format(date.getTime());
			}
			return Base16.decode(digits);
		}
		
		/**
		 * Converts a numeric String into a BCD encoded byte array
		 * @param s
		 * @return BCD encoded String
		 */
		public static byte[] hexStringToBinaryCodedDecimal(final String s) {
		    // Expects an even number of decimal digits, two per byte: "1234" gives {0x12, 0x34}.
		    // An odd length fails on the missing second character.
		    int len = s.length();
		    byte[] data = new byte[len / 2];
		    for (int i = 0; i < len; i += 2) {
		        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 10) << 4)
		                             + Character.digit(s.charAt(i+1), 10));
		    }
		    return data;
		}
		
		/**
		 * A long (e.g. decimal numeric) is converted to a BCD encoded byte array
		 * @param decValue
		 * @return
		 */
		public static byte[] DecToBCDArray(long decValue) 
		{ 
			// Counts the decimal digits. Zero has none, so it yields an empty array.
			int n = 0;
			long tempVar = decValue;
			
			while (tempVar != 0) 
			{ 
				tempVar /= 10; n++; 
			}
					
			int x = 0;
			int len = 0;
			
			//See whether the number of digits in the decimal number represented by src 
			//is even or odd. Depending on the result allocate the memory for byte array.
			if (n % 2 == 0) 
			{ 
				len = n/2; 
			} 
			else 
			{ 
				// An odd digit count leaves the top nibble of the leading byte as 0.
				x = 1; 
				len = (n + 1)/2;
			}
			
			byte[] bArray = new byte[len];
			int count = 0;
			long src = decValue;
			
			byte rem = 0;
			
			while (count < n)
			{ 
				// Digits are written least significant first, two per byte, then the bytes are
				// reversed. 12345 gives {0x45, 0x23, 0x01} before reversal and {0x01, 0x23, 0x45}
				// after.
				rem = (byte) (src % 10);
		    
				if (count == n-1 && x == 1) 
				{ 
					//In this case fill only the last nibble leaving leftmost nibble as 0
					bArray[count/2] = rem;
				} 
				else 
		    	{ 
					// In this case fill rightmost nibble first, leaving the left most 
					//for next digit, if any. 
					if (count % 2 == 0) 
					{ 
						bArray[count/2] = rem; 
					} 
					else 
					{ 
						// Fill the leftmost nibble now.  
						bArray[count/2] |= (byte)(rem<<4); 
					} 
				}
		    
				src /= 10; count++; 
			}
			
			// The reversal swaps whole bytes only; within each byte the nibbles are already high
			// digit, then low digit.
			int temp_len = len;
			
			// Now reverse the order of the elements of bArray to get the 
			// original order of digits 
			for (count=0;count<temp_len/2;count++){
				byte temp = bArray[count]; 
				bArray[count] = bArray[len-count-1]; 
				bArray[len-count-1] = temp; 
			}

			return bArray;
		}
		
		/**
		 * BCD encoded byte to String
		 * @param byteArray
		 * @return
		 */
		public static String BCDtoString(byte byteArray){
			StringBuilder s = new StringBuilder();
			// The high nibble is masked after the shift, so 0x45 gives "45".
			s.append((byte)((byteArray & 0xF0) >>> 4) & 0x0F);
			s.append((byte)(byteArray & 0x0F));
			return s.toString();
		}
		
		/**
		 * BCD encoded byteArray to String
		 * @param byteArray
		 * @return
		 */
		public static String BCDtoString(byte[] byteArray){
			// Appends two digits per byte, so {0x01, 0x23} gives "0123" with the leading zero
			// kept.
			StringBuilder s = new StringBuilder();
			for(int i=0;i<byteArray.length;i++)
				s.append(BCDtoString(byteArray[i]));
			return s.toString();
		}
	
}

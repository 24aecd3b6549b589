/*
 * Builds uppercase IDs from a prefix, the current time in the chosen radix, a sequence number
 * within that time unit and optional random filler. The shorter generate overloads fill missing
 * arguments from the public static defaults; nextSequence keeps a counter and last stamp per
 * timeUnit and radix pair in shared maps, called under generate's class lock.
 */
package net.ixvilix.client.iwalker.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;


public class UniqueIdGenerator {
	
	public static String defaultPrefix = "";
	
	public static int defaultLength = 12;
	
	public static int timestampLength = 8;
	
	public static int sequenceLength = 3;
	
	public static long timeUnit = 1;
	
	public static int radix = 36;
	
	public static String defaultSuffix = "";
	
	public static int fixedLength = 16;
	
	public static int minLength = 10;
	
	public static int segmentCount = 4;
	
	public static long retryIntervalMs = 500;
	
	public static int maxAttempts = 10;
	
	private static Map counters = new HashMap();
	private static Map lastStamps = new HashMap();
	
	private static Random random = new Random();
	
	private static String toPaddedString(long value, int length, int radix) {
		String result = Long.toString(value, radix);
		return StringUtils.padString(result, length, '0', 0);
	}
	
	private static long nextSequence(long stamp, long timeUnit, int radix) {
		String counterKey = timeUnit +"_"+ radix;
		
		synchronized (counterKey) {
			Long counterObj = (Long)counters.get(counterKey);
			long counter = counterObj != null ? counterObj.longValue() : 0;
			
			Long stampObj = (Long)lastStamps.get(counterKey);
			long lastStamp = stampObj != null ? stampObj.longValue() : 0;
			
			// The counter resets to 0 whenever the stamp changes, so the first ID in each time
			// unit gets 0, the next 1, and so on.
			counter += 1;
			if (lastStamp != stamp) {
				counter = 0;
				lastStamps.put(counterKey, stamp);
			}

			counters.put(counterKey, counter);

			return counter;
		}
	}
	
	public synchronized static String generate(String prefix, int length,
			int timestampLength, int sequenceLength, long timeUnit, int radix) {
		
		if (prefix == null) {
			prefix = "";
		}
		
		// A requested length shorter than prefix plus stamp and sequence digits is raised to that
		// sum; generate() asks for 12 while 8 + 3 + 0 is 11, leaving 1 random character.
		int minLength = timestampLength + sequenceLength + prefix.length();
		if (length < minLength) {
			length = minLength;
		}
		
		// With timeUnit 1 the stamp counts milliseconds; a timeUnit of 0 throws
		// ArithmeticException.
		long stamp = System.currentTimeMillis() / timeUnit;
		long seq = nextSequence(stamp, timeUnit, radix);
		
		StringBuffer buffer = new StringBuffer(prefix);
		buffer.append(toPaddedString(stamp, timestampLength, radix));
		buffer.append(toPaddedString(seq, sequenceLength, radix));	
		
		int restLength = length - minLength;
		if (restLength > 0) {
			
			// Random filler goes in 10-character chunks plus a remainder: 14 extra characters
			// become one 10-character chunk and one 4-character chunk.
			int chunkRemainder = restLength % 10;
			int chunkCount = (restLength - chunkRemainder) / 10;
			for (int i = 0; i < chunkCount; i++) {
				buffer.append(toPaddedString(Math.abs(random.nextLong()), 10, radix));
			}
			
			if (chunkRemainder > 0) {
				buffer.append(toPaddedString(Math.abs(random.nextLong()), chunkRemainder, radix));
			}
		}

		// Uppercasing turns base-36 letters into A-Z, including any letters in the prefix.
		return buffer.toString().toUpperCase();
	}
	
	public static String generate(String prefix, int length) {
		return generate(prefix, length, timestampLength, sequenceLength, timeUnit, radix);
	}
	
	public static String generate(int length) {
		return generate(defaultPrefix, length);
	}
	
	public static String generate() {
		return generate(defaultLength);
	}
	
}

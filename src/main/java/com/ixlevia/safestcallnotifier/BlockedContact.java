/*
 * Holds a blocked caller's name, number and block time. compareTo sorts by time, newest first.
 */
package com.ixlevia.safestcallnotifier;

public class BlockedContact implements Comparable<BlockedContact>{
	public String name;
	public long timeBlocked;
	public String number;
	
	@Override
	public int compareTo(BlockedContact another){
		long compareQuantity = another.timeBlocked; 
		return compareQuantity < timeBlocked ? -1 : (compareQuantity == timeBlocked ? 0 : 1);
	} 
	
}

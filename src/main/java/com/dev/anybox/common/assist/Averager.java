package com.dev.anybox.common.assist;

import java.util.ArrayList;

/**
 * Adds numbers to a list and gets the average of it.
 */
public class Averager {

	private static final String TAG = Averager.class.getSimpleName();

	private ArrayList<Number> numList = new ArrayList<Number>();

	/**
	 * Add a new number to the average.
	 */
	public synchronized void add(Number n) {
		numList.add(n);
	}

	/**
	 * Removes all elements from the average.
	 */
	public void clear() {
		numList.clear();
	}

	/**
	 * Returns the number of elements currently in the average.
	 */
	public Number size() {
		return numList.size();
	}

	/**
	 * Return the average of the numbers in the list.
	 */
	public Number getAverage() {

		if (numList.size() == 0) {
			return 0;
		} else {
			// Sums as float, so long durations or large integers lose precision; an empty list
			// returns integer 0 rather than 0.0f.
			Float sum = 0.0f;
			int nSize = numList.size();
			for (int i = 0; i < nSize; i++) {
				sum = sum + numList.get(i).floatValue();
			}

			return sum / numList.size();
		}
	}

	/**
	 * Prints out the number of numbers and the values in the list.
	 */
	public String print() {
		return "PrintList(" + size() + "): " + numList;
	}
}

package com.valralor.arith;

import com.valralor.a.enummap.FloatingPoint;
import com.valralor.engine.statistics.Statistic;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class implements statistical functions on arrays of {@link FloatingPoint} numbers.
 * Any failure during a calculation yields {@link FloatingPoint#ERROR}.
 */
public class Statistics {

	/**
	 * Calculates the median (in the statistical sense) of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint median(FloatingPoint[] arr, MathContext c) {
		// Elements are picked by position only, so arr must already be sorted. An empty array
		// indexes arr[-1], and the catch turns that into ERROR.
		try {
			if(arr.length == 1) return arr[0];
			// Odd length takes the middle element; length 5 gives index 2.
			if(arr.length % 2 != 0) return arr[(arr.length-1)/2];
			// Even length averages the two middle elements; length 4 averages indices 1 and 2.
			int highMedian = arr.length/2;
			FloatingPoint sum = arr[highMedian].addExact(arr[highMedian-1]);
			return sum.divide(FloatingPoint.TWO, c);
		} catch (Exception e) {
			return FloatingPoint.ERROR;
		}
	}
	
	/** 
	 * Calculates the minimum and maximum numbers of the given array of numbers and returns an array
	 * containing these numbers with the minimum number first and the maximum number last.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 */
	public static FloatingPoint[] minMax(FloatingPoint[] arr)  {
		// This method has no try block, so an empty array or a null element throws to the caller
		// instead of giving ERROR.
		FloatingPoint[] extremes = {arr[0], arr[0]};
		for(int i = 0; i < arr.length; i++) {
			if(arr[i].isLessThan(extremes[0])) extremes[0] = arr[i];
			if(arr[i].isGreaterThan(extremes[1])) extremes[1] = arr[i];
		}
		return extremes;
	}
	
	/** 
	 * Calculates the sum of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sum(FloatingPoint[] arr, MathContext c) {
		try {
			// Partial sums use the guarded context derived from c, and only the final total is
			// rounded to c. Rounding to c at each step would compound the error.
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_EVEN);
			// An empty array sums to zero.
			FloatingPoint sum = FloatingPoint.ZERO;
			for(int i = 0; i < arr.length; i++) sum = sum.addWith(arr[i], internalC);
			return sum.roundTo(c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the sum of squares of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sumOfSquares(FloatingPoint[] arr, MathContext c) {
		try {
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_EVEN);
			FloatingPoint sum = FloatingPoint.ZERO;
			for(int i = 0; i < arr.length; i++) 
				sum = sum.addWith(arr[i].square(internalC), internalC);
			return sum.roundTo(c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the mean (in the statistical sense) of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint mean(FloatingPoint[] arr, MathContext c) {
		try {
			// The sum keeps internal precision, and only the division by the count rounds to c.
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_UP);
			return sum(arr, internalC).divide(new FloatingPoint(arr.length), c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the geometric mean (in the statistical sense) of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint geometricMean(FloatingPoint[] arr, MathContext c) {
		try {
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_EVEN);
			FloatingPoint product = FloatingPoint.ONE;
			for(int i = 0; i < arr.length; i++) {
				// Any negative element returns ERROR at once, before more multiplication.
				if(arr[i].isNegative()) return FloatingPoint.ERROR;
				product = product.multiply(arr[i], internalC);
			}
			return product.nthRoot(new FloatingPoint(arr.length), c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the mean of the squares of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint meanOfSquares(FloatingPoint[] arr, MathContext c) {
		try {
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_UP);
			return sumOfSquares(arr, internalC).divide(new FloatingPoint(arr.length), c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the sum of the squared deviations of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sumOfSquaredDeviations(FloatingPoint[] arr, MathContext c) {
		try {
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_EVEN);
			// The mean stays at internal precision so deviations are not rounded to c before they
			// are squared.
			FloatingPoint m = mean(arr, internalC);
			FloatingPoint sumSquaredDeviations = FloatingPoint.ZERO;
			for(int i = 0; i < arr.length; i++) {
				sumSquaredDeviations = sumSquaredDeviations.addWith(
					arr[i].subtractWith(m, internalC).square(internalC), internalC
				);
			}
			return sumSquaredDeviations.roundTo(c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the unbiased sample variance of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sampleVariance(FloatingPoint[] arr, MathContext c) {
		try {
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_UP);
			// A single value has no n-1 divisor, so it gives ERROR.
			if(arr.length == 1) return FloatingPoint.ERROR;
			return sumOfSquaredDeviations(arr, internalC).divide(new FloatingPoint(arr.length-1), c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the unbiased sample standard deviation of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sampleStdDev(FloatingPoint[] arr, MathContext c) {
		try {
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_UP);
			// This is the same single-value guard as in sampleVariance.
			if(arr.length == 1) return FloatingPoint.ERROR;
			return sampleVariance(arr, internalC).sqrt(c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the population variance of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint populationVariance(FloatingPoint[] arr, MathContext c) {
		try {
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_UP);
			// This divides by n, where sampleVariance divides by n-1.
			return sumOfSquaredDeviations(arr, internalC).divide(new FloatingPoint(arr.length), c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the population standard deviation of the given array of numbers and returns the result.
	 * @param arr The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint populationStdDev(FloatingPoint[] arr, MathContext c) {
		try {
			MathContext internalC = DecimalMath.guardedContext(c, RoundingMode.HALF_UP);
			return populationVariance(arr, internalC).sqrt(c);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/**
	 * Calculates every statistic over the given numbers and returns them as a list of
	 * {@link Statistic}. Null entries at the end of the array are unused and skipped; no numbers
	 * give an empty list.
	 * @param values The {@link FloatingPoint} numbers, possibly followed by nulls.
	 * @param c The {@link MathContext} to use for the calculation.
	 */
	public static List<Statistic> compute(FloatingPoint[] values, MathContext c) {
		int n = 0;
		while(n < values.length && values[n] != null) n++;
		FloatingPoint[] arr = Arrays.copyOf(values, n);
		List<Statistic> result = new ArrayList<>();
		if(n == 0) return result;
		FloatingPoint[] sorted = arr.clone();
		Arrays.sort(sorted);
		FloatingPoint[] extremes = minMax(arr);
		result.add(new Statistic("n", "Count", new FloatingPoint(n)));
		result.add(new Statistic("\u03a3x", "Sum", sum(arr, c)));
		result.add(new Statistic("\u03a3x\u00b2", "Sum of squares", sumOfSquares(arr, c)));
		result.add(new Statistic("x\u0305", "Mean", mean(arr, c)));
		result.add(new Statistic("x\u0305<small>g</small>", "Geometric mean", geometricMean(arr, c)));
		result.add(new Statistic("x\u0305<small>q</small>", "Mean of squares", meanOfSquares(arr, c)));
		result.add(new Statistic("s", "Sample standard deviation", sampleStdDev(arr, c)));
		result.add(new Statistic("s\u00b2", "Sample variance", sampleVariance(arr, c)));
		result.add(new Statistic("\u03c3", "Population standard deviation", populationStdDev(arr, c)));
		result.add(new Statistic("\u03c3\u00b2", "Population variance", populationVariance(arr, c)));
		result.add(new Statistic("SS", "Sum of squared deviations", sumOfSquaredDeviations(arr, c)));
		result.add(new Statistic("x\u0303", "Median", median(sorted, c)));
		result.add(new Statistic("min", "Minimum", extremes[0]));
		result.add(new Statistic("max", "Maximum", extremes[1]));
		return result;
	}
	
}

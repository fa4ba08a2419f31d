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
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint median(FloatingPoint[] values, MathContext mathContext) {
		// Elements are picked by position only, so values must already be sorted. An empty array
		// indexes values[-1], and the catch turns that into ERROR.
		try {
			if(values.length == 1) return values[0];
			// Odd length takes the middle element; length 5 gives index 2.
			if(values.length % 2 != 0) return values[(values.length-1)/2];
			// Even length averages the two middle elements; length 4 averages indices 1 and 2.
			int highMedian = values.length/2;
			FloatingPoint sum = values[highMedian].addExact(values[highMedian-1]);
			return sum.divide(FloatingPoint.TWO, mathContext);
		} catch (Exception e) {
			return FloatingPoint.ERROR;
		}
	}
	
	/** 
	 * Calculates the minimum and maximum numbers of the given array of numbers and returns an array
	 * containing these numbers with the minimum number first and the maximum number last.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 */
	public static FloatingPoint[] minMax(FloatingPoint[] values)  {
		// This method has no try block, so an empty array or a null element throws to the caller
		// instead of giving ERROR.
		FloatingPoint[] extremes = {values[0], values[0]};
		for(int i = 0; i < values.length; i++) {
			if(values[i].isLessThan(extremes[0])) extremes[0] = values[i];
			if(values[i].isGreaterThan(extremes[1])) extremes[1] = values[i];
		}
		return extremes;
	}
	
	/** 
	 * Calculates the sum of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sum(FloatingPoint[] values, MathContext mathContext) {
		try {
			// Partial sums use the guarded context derived from mathContext, and only the final
			// total is rounded to mathContext. Rounding to mathContext at each step would compound
			// the error.
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_EVEN);
			// An empty array sums to zero.
			FloatingPoint sum = FloatingPoint.ZERO;
			for(int i = 0; i < values.length; i++) sum = sum.addWith(values[i], internalContext);
			return sum.roundTo(mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the sum of squares of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sumOfSquares(FloatingPoint[] values, MathContext mathContext) {
		try {
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_EVEN);
			FloatingPoint sum = FloatingPoint.ZERO;
			for(int i = 0; i < values.length; i++) 
				sum = sum.addWith(values[i].square(internalContext), internalContext);
			return sum.roundTo(mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the mean (in the statistical sense) of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint mean(FloatingPoint[] values, MathContext mathContext) {
		try {
			// The sum keeps internal precision, and only the division by the count rounds to
			// mathContext.
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
			return sum(values, internalContext).divide(new FloatingPoint(values.length), mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the geometric mean (in the statistical sense) of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint geometricMean(FloatingPoint[] values, MathContext mathContext) {
		try {
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_EVEN);
			FloatingPoint product = FloatingPoint.ONE;
			for(int i = 0; i < values.length; i++) {
				// Any negative element returns ERROR at once, before more multiplication.
				if(values[i].isNegative()) return FloatingPoint.ERROR;
				product = product.multiply(values[i], internalContext);
			}
			return product.nthRoot(new FloatingPoint(values.length), mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the mean of the squares of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint meanOfSquares(FloatingPoint[] values, MathContext mathContext) {
		try {
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
			return sumOfSquares(values, internalContext).divide(new FloatingPoint(values.length), mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the sum of the squared deviations of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sumOfSquaredDeviations(FloatingPoint[] values, MathContext mathContext) {
		try {
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_EVEN);
			// The mean stays at internal precision so deviations are not rounded to mathContext
			// before they are squared.
			FloatingPoint meanValue = mean(values, internalContext);
			FloatingPoint sumSquaredDeviations = FloatingPoint.ZERO;
			for(int i = 0; i < values.length; i++) {
				sumSquaredDeviations = sumSquaredDeviations.addWith(
					values[i].subtractWith(meanValue, internalContext).square(internalContext), internalContext
				);
			}
			return sumSquaredDeviations.roundTo(mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the unbiased sample variance of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sampleVariance(FloatingPoint[] values, MathContext mathContext) {
		try {
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
			// A single value has no n-1 divisor, so it gives ERROR.
			if(values.length == 1) return FloatingPoint.ERROR;
			return sumOfSquaredDeviations(values, internalContext).divide(new FloatingPoint(values.length-1), mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the unbiased sample standard deviation of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint sampleStdDev(FloatingPoint[] values, MathContext mathContext) {
		try {
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
			// This is the same single-value guard as in sampleVariance.
			if(values.length == 1) return FloatingPoint.ERROR;
			return sampleVariance(values, internalContext).sqrt(mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the population variance of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint populationVariance(FloatingPoint[] values, MathContext mathContext) {
		try {
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
			// This divides by n, where sampleVariance divides by n-1.
			return sumOfSquaredDeviations(values, internalContext).divide(new FloatingPoint(values.length), mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/** 
	 * Calculates the population standard deviation of the given array of numbers and returns the result.
	 * @param values The array of {@link FloatingPoint} numbers to use for the calculation.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static FloatingPoint populationStdDev(FloatingPoint[] values, MathContext mathContext) {
		try {
			MathContext internalContext = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
			return populationVariance(values, internalContext).sqrt(mathContext);
		} catch (Exception e) { return FloatingPoint.ERROR; }
	}
	
	/**
	 * Calculates every statistic over the given numbers and returns them as a list of
	 * {@link Statistic}. Null entries at the end of the array are unused and skipped; no numbers
	 * give an empty list.
	 * @param values The {@link FloatingPoint} numbers, possibly followed by nulls.
	 * @param mathContext The {@link MathContext} to use for the calculation.
	 */
	public static List<Statistic> compute(FloatingPoint[] values, MathContext mathContext) {
		int n = 0;
		while(n < values.length && values[n] != null) n++;
		FloatingPoint[] arr = Arrays.copyOf(values, n);
		List<Statistic> result = new ArrayList<>();
		if(n == 0) return result;
		FloatingPoint[] sorted = arr.clone();
		Arrays.sort(sorted);
		FloatingPoint[] extremes = minMax(arr);
		result.add(new Statistic("n", "Count", new FloatingPoint(n)));
		result.add(new Statistic("\u03a3x", "Sum", sum(arr, mathContext)));
		result.add(new Statistic("\u03a3x\u00b2", "Sum of squares", sumOfSquares(arr, mathContext)));
		result.add(new Statistic("x\u0305", "Mean", mean(arr, mathContext)));
		result.add(new Statistic("x\u0305<small>g</small>", "Geometric mean", geometricMean(arr, mathContext)));
		result.add(new Statistic("x\u0305<small>q</small>", "Mean of squares", meanOfSquares(arr, mathContext)));
		result.add(new Statistic("s", "Sample standard deviation", sampleStdDev(arr, mathContext)));
		result.add(new Statistic("s\u00b2", "Sample variance", sampleVariance(arr, mathContext)));
		result.add(new Statistic("\u03c3", "Population standard deviation", populationStdDev(arr, mathContext)));
		result.add(new Statistic("\u03c3\u00b2", "Population variance", populationVariance(arr, mathContext)));
		result.add(new Statistic("SS", "Sum of squared deviations", sumOfSquaredDeviations(arr, mathContext)));
		result.add(new Statistic("x\u0303", "Median", median(sorted, mathContext)));
		result.add(new Statistic("min", "Minimum", extremes[0]));
		result.add(new Statistic("max", "Maximum", extremes[1]));
		return result;
	}
	
}

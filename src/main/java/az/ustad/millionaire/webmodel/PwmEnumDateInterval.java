/*
 * Fixed set of date intervals: DAY, WEEK, MONTH, TOTAL and Y2016.
 */
package az.ustad.millionaire.webmodel;

public enum PwmEnumDateInterval {
	DAY, WEEK, MONTH, TOTAL, Y2016;
}

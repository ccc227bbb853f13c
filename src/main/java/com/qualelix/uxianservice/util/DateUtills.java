/*
 * Compares calendar dates and counts the days between them. Year, month and day are compared in
 * that order. getBeforStatus is the one method that parses dot-separated strings instead of
 * Calendar objects. getBetweenDay changes its first argument when the span crosses two or more
 * year boundaries, while getDifferenceDay works on a copy and the other methods only read their
 * arguments.
 */
package com.qualelix.uxianservice.util;

import com.qualelix.uxianservice.app.VALog;

import java.util.Calendar;

/**
 * @description 说明： 判断日期 大小的
 */
public class DateUtills {

	/**
	 * The year is checked first, because Calendar.MONTH alone would match March of two different
	 * years.
	 */
	public static boolean isSameMonth(Calendar firstDate,
			Calendar secondDate) {
		boolean bool = true;
		if (firstDate.get(Calendar.YEAR) != secondDate.get(Calendar.YEAR)) {
			bool = false;
		}
		if (bool == true) {
			// 比较月份是否一致
			if (firstDate.get(Calendar.MONTH) != secondDate
					.get(Calendar.MONTH)) {
				bool = false;
			}
		}

		return bool;

	}
	
	/**
	 * @des 
	 * @param firstDate
	 * @param secondDate
	 * @return 0：相等  1：forstDate大于seconddate  -1 firstdate小于seconddate
	 */
	@SuppressWarnings("unused")
	public static int isBeforeMonth(Calendar firstDate,Calendar secondDate){
		int result = 1;
		if(firstDate.get(Calendar.YEAR)<secondDate.get(Calendar.YEAR)){
			result = -1;
		}else if(firstDate.get(Calendar.YEAR)>secondDate.get(Calendar.YEAR)){
			result = 1;
		}else if(firstDate.get(Calendar.YEAR)==secondDate.get(Calendar.YEAR)){
			if(firstDate.get(Calendar.MONTH)<secondDate.get(Calendar.MONTH)){
				result = -1;
			}else if(firstDate.get(Calendar.MONTH)>secondDate.get(Calendar.MONTH)){
				result = 1;
			}else if(firstDate.get(Calendar.MONTH)==secondDate.get(Calendar.MONTH)){
				result = 0;
			}
		}else if(firstDate.get(Calendar.YEAR)==secondDate.get(Calendar.YEAR)&&firstDate.get(Calendar.MONTH)==secondDate.get(Calendar.MONTH)){
			result = 0;
		}
		return result;
	}
	/**
	 * @des 
	 * @param firstDate
	 * @param secondDate
	 * @return 0：相等   1： forstDate大于seconddate  -1 firstdate小于seconddate
	 */
	public static int getBeforStatus(String firstDate,String secondDate ){
		int result = 0;
		int firstYear = 0;
		int firstMonth = 0;
		int firstDay  = -1;
		int secondYear = 0;
		int secondMonth = 0;
		int secondDay  = -1;
		
		// Strings look like year.month or year.month.day, such as "2015.3.20". Fewer than two
		// parts throws ArrayIndexOutOfBoundsException, and only exactly three parts read a day.
		String[] strarry1 = firstDate.split("\\.");
		String[] strarry2 = secondDate.split("\\.");
		
		VALog.i(firstDate+secondDate+strarry1+strarry2);
		int lenth1 = strarry1.length;
		int lenth2 = strarry2.length;
		
		try {
			firstYear = Integer.parseInt(strarry1[0]);
			firstMonth = Integer.parseInt(strarry1[1]);
			secondYear = Integer.parseInt(strarry2[0]);
			secondMonth = Integer.parseInt(strarry2[1]);
			
			if(lenth1==3){firstDay = Integer.parseInt(strarry1[2]);}
			if(lenth2==3){secondDay = Integer.parseInt(strarry2[2]);}
			
		} catch (NumberFormatException e) {
			// On a bad number, parsing stops and the fields not yet read keep 0 for year and month
			// and -1 for day.
			e.printStackTrace();
		}
		
		// For example, "2015.10.2" vs "2015.9.30" returns 1 from the month comparison, and
		// "2015.3" vs "2015.3.20" returns 0.
		if(firstYear<secondYear){
			result = -1;
		}else if(firstYear>secondYear){
			result = 1;
		}else if(firstYear == secondYear){
			if(firstMonth < secondMonth){
				result = -1;
			}else if(firstMonth > secondMonth){
				result = 1;
			}else if(firstMonth == secondMonth){
				// 任一日期没有日时按同月相等处理
				if(firstDay == -1 || secondDay == -1){
					result = 0;
				}
				else if(firstDay < secondDay ){
					result = -1;
				}else if(firstDay > secondDay){
					result = 1;
				}else if(firstDay == secondDay){
					result = 0;
				}
			}
		}
		return result;
		
	}


	public static boolean isBefore(Calendar firstDate,
			Calendar secondDate) {
		// This is a strict test: equal year, month and day return false, and the time of day is
		// ignored.
		boolean bool = false;
		// 比较年份是否一致
		if (firstDate.get(Calendar.YEAR) > secondDate.get(Calendar.YEAR)) {
			bool = false;
		} else if (firstDate.get(Calendar.YEAR) < secondDate
				.get(Calendar.YEAR)) {
			bool = true;
		} else {
			// 比较月份是否一致
			if (firstDate.get(Calendar.MONTH) > secondDate
					.get(Calendar.MONTH)) {
				bool = false;
			} else if (firstDate.get(Calendar.MONTH) < secondDate
					.get(Calendar.MONTH)) {
				bool = true;
			} else {
				// 比较天数
				if (firstDate.get(Calendar.DAY_OF_MONTH) > secondDate
						.get(Calendar.DAY_OF_MONTH)) {
					bool = false;
				} else if (firstDate.get(Calendar.DAY_OF_MONTH) < secondDate
						.get(Calendar.DAY_OF_MONTH)) {
					bool = true;
				}
			}

		}
		return bool;
	}

	// 跨年时会修改 firstDate，逐年加上中间年份的天数
	public static int getBetweenDay(Calendar firstDate, Calendar secondDate) {
		// If firstDate is not before secondDate, this day-of-year difference is returned as it is,
		// ignoring the years; first 2016-01-10 and second 2015-01-05 give 5 - 10 = -5.
		int days = secondDate.get(Calendar.DAY_OF_YEAR)
				- firstDate.get(Calendar.DAY_OF_YEAR);
		int secondYear = secondDate.get(Calendar.YEAR);
		if (firstDate.before(secondDate)) {
			if (firstDate.get(Calendar.YEAR) == secondYear) {
				days = secondDate.get(Calendar.DAY_OF_YEAR)
						- firstDate.get(Calendar.DAY_OF_YEAR);
			} else if (firstDate.get(Calendar.YEAR) + 1 == secondYear) {
				// Days left in the first year plus days into the second: 2014-12-31 to 2015-01-01
				// gives 365 - 365 + 1 = 1.
				days = firstDate.getActualMaximum(Calendar.DAY_OF_YEAR)
						- firstDate.get(Calendar.DAY_OF_YEAR)
						+ secondDate.get(Calendar.DAY_OF_YEAR);
			} else {
				days = firstDate.getActualMaximum(Calendar.DAY_OF_YEAR)
						- firstDate.get(Calendar.DAY_OF_YEAR)
						+ secondDate.get(Calendar.DAY_OF_YEAR);
				// Each pass moves firstDate forward one year and adds that year's length, until
				// the year before secondYear; 2013-12-31 to 2015-01-01 gives 1 + 365 = 366.
				do {
					firstDate.add(Calendar.YEAR, 1);
					days += firstDate.getActualMaximum(Calendar.DAY_OF_YEAR);
				} while (firstDate.get(Calendar.YEAR) + 1 != secondYear);
			}
		}
		return days;
	}

	/**
	 * Works on a copy of startDate. If startDate lies after endDate, the result is negative.
	 */
	public static int getDifferenceDay(Calendar startDate, Calendar endDate) {
		startDate = (Calendar) startDate.clone();
		int day = 0;
		day = endDate.get(Calendar.DAY_OF_YEAR)
				- startDate.get(Calendar.DAY_OF_YEAR);
		System.out.println("days=" + day);
		int endYear = endDate.get(Calendar.YEAR);

		if (startDate.get(Calendar.YEAR) < endYear) {

			// For example, 2014-12-31 to 2015-01-01 starts at 1 - 365 = -364, and adding the 365
			// days of 2014 gives 1.
			do {
				// 如果两个FroDateTime不在同一年里，则需要加上中间年份的天数。
				day += startDate.getActualMaximum(Calendar.DAY_OF_YEAR);
				startDate.add(Calendar.YEAR, 1);
			} while (startDate.get(Calendar.YEAR) != endYear);

		}
		// 开始日期的年份更晚时，减去中间年份的天数
		while (startDate.get(Calendar.YEAR) > endYear) {
			// For example, start 2015-01-01 and end 2014-12-31 give 365 - 1 = 364, and subtracting
			// the 365 days of 2014 gives -1.
			startDate.add(Calendar.YEAR, -1);
			day -= startDate.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return day;
	}

}

/*
 * Calendar arithmetic for laying out a month: a leap-year test, the number of days in a month and
 * the weekday the month starts on. The two fields only keep the last value each method returned.
 */
package com.gartania.android.queueup.util;

import java.util.Calendar;

public class CalendarHelper
{
   /** 天数 */
   private int daysInMonth = 0;
   /** 月份的第一天是星期几 */
   private int firstWeekday = 0;

   /**
    * 判断是否是闰年
    * 
    * @param year
    *           年份
    * @return 是否为闰年
    */
   public boolean isLeapYear( int year )
   {
      // A year is a leap year if it is divisible by 400, or by 4 but not by 100: 1900 is not a
      // leap year, while 2000 and 2024 are.
      return year % 100 == 0 && year % 400 == 0 || year % 100 != 0 && year % 4 == 0;
   }

   /**
    * 获取某月的天数
    * 
    * @param bLeapYear
    *           是否为闰年
    * @param month
    *           月份
    * @return 该月的天数
    */
   public int getDaysInMonth( boolean bLeapYear, int month )
   {
      // 更新天数
      switch ( month )
      {
         case 1 :
         case 3 :
         case 5 :
         case 7 :
         case 8 :
         case 10 :
         case 12 :
            daysInMonth = 31;
            break;
         case 4 :
         case 6 :
         case 9 :
         case 11 :
            daysInMonth = 30;
            break;
         case 2 :
            if ( bLeapYear )
            {
               daysInMonth = 29;
            }
            else
            {
               daysInMonth = 28;
            }
            break;
      }
      // A month outside 1 to 12 matches no case, so the value left by the previous call is
      // returned (0 before any call).
      return daysInMonth;
   }

   /**
    * 获取第一天是星期几
    * 
    * @param year
    *           年
    * @param month
    *           月
    * @return 第一天是星期几（注：周日为0）
    */
   public int getFirstWeekday( int year, int month )
   {
      Calendar calendar = Calendar.getInstance();
      // Calendar months are 0-based, so month 1 becomes 0. DAY_OF_WEEK runs from Sunday = 1 to
      // Saturday = 7, and subtracting 1 below gives 0 to 6.
      calendar.set( year, month - 1, 1 );
      // 注：周日的值为1
      firstWeekday = calendar.get( Calendar.DAY_OF_WEEK ) - 1;
      return firstWeekday;
   }

}

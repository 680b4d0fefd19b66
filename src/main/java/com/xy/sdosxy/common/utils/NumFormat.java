/*
 * Formats numeric strings for display by trimming trailing decimal zeros, and turns a count of
 * seconds into HH:MM:SS text.
 */
package com.xy.sdosxy.common.utils;

public class NumFormat {
	public static String formatNum(String num){
		if(num.endsWith(".00")){
			return num.replace(".00", "");
		}else{
			// Removes one zero at a time: "12.50" becomes "12.5", "12.0" becomes "12", and "1.000"
			// becomes "1.00".
			if(num.contains(".")&&num.endsWith("0")){
				return num.endsWith(".0")?num.substring(0, num.length()-2):num.substring(0, num.length()-1);
			}else{
				return num;
			}
		}
	}
	/**
	 * 秒数 -》 00:00:00 时分秒
	 * */
	public static String fmtTime(int second){
		String hour="00";
		String minute="00";
		String second2="00";
		if(second<60){
			//不到一分
			 //00:00:00
			if(second<10){
				second2="0"+second;
			}else{
				second2=""+second;
			}
		}else if(second>=60&&second<3600){//不到一小时
			 //00:00:00
			int f=second/60;
			minute=f<10?"0"+f:f+"";
			int s=second%60;
			second2=s<10?"0"+s:s+"";

		}else{ //超过一小时
			//00:00:00
			int f=second/3600;
			hour=f<10?"0"+f:f+"";
			int ms=second-f*3600;//除去小时后剩余的秒数
			f=ms/60;
			minute=f<10?"0"+f:f+"";
			// Equals ms%60 because 3600 is a multiple of 60; for example, 3725 gives 01:02:05.
			int s=second%60;
			second2=s<10?"0"+s:s+"";

		}
		return hour+":"+minute+":"+second2;

	}
}

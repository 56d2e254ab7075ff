/*
 * Static conversions between Kelvin, Celsius and Fahrenheit. Kelvin conversions work in double,
 * and Celsius to Fahrenheit in float. Fahrenheit to Celsius returns text. For example, 300 K gives
 * 26.85 °C, which is narrowed to float and becomes about 80.33 °F.
 */
package com.cytelix.jaguza;

import java.text.DecimalFormat;

/**
 * 
 * 	Static convertion methods for temperature values
 *
 */
public class TemperatureConverter {
	
	public static double convertKelvinToCelcius(double kelvinTemp){
		return kelvinTemp - 273.15;
	}
	
	public static double convertKelvinToFahrenheit(double kelvinTemp){		
	
		
		return convertCelciusToFahrenheit((float)convertKelvinToCelcius(kelvinTemp));
	}
	
	public static float convertCelciusToFahrenheit(float celsius){		
		float fahrenheight = ((9 *celsius / 5) + 32);
		
		return fahrenheight;
	}
	
	public static String convertFahrenheitToCelcius(float fahrenheitTemp){		
		float cel = ((5 * (fahrenheitTemp - 32)) / 9);
		return de2(cel) +" \u2103";
	}

	public static String convertFahrenheitToCelciusValue(float fahrenheitTemp){		
		float cel = ((5 * (fahrenheitTemp - 32)) / 9);
		return de2(cel);
	}
	
	/**
	 * Uses a default-locale DecimalFormat with at most two fraction digits and grouping, so
	 * 1234.567 becomes "1,234.57" in an English locale.
	 */
	public static String de2(double data){
        DecimalFormat df2 = new DecimalFormat();
        df2.setMaximumFractionDigits(2);
         return df2.format(data);        
    }
}

/*
 * Static helpers that convert between Java's numeric, character and string types, with each
 * overload handing off to a JDK method or a primitive cast. The toString overloads give the
 * standard text form, and the toint overloads reach an int by parsing, by digit value or by
 * narrowing. The tochar and toCharacter overloads build the value's text through toString and take
 * its first character. No state is kept, so calls may come in any order.
 */
package com.gmail.eatlinux.inputextenderphone;

/* Named conversion helpers. Writing myString = CVT.toString(myShort) states the conversion explicitly;
 * these are ordinary function calls, not casts.
 */

public class CVT {
	public static String toString(short num){
		return Short.toString(num);
	}
	/**
	 * Boxed arguments are auto-unboxed here and in the other boxed overloads, so a null argument
	 * throws NullPointerException.
	 */
	public static String toString(Short num){
		return Short.toString(num);
	}
	public static String toString(int num){
		return Integer.toString(num);
	}	
	public static String toString(Integer num){
		return Integer.toString(num);
	}
	public static String toString(double num){
		return Double.toString(num);
	}
	public static String toString(Double num){
		return Double.toString(num);
	}
	public static String toString(long num){
		return Long.toString(num);
	}
	public static String toString(Long num){
		return Long.toString(num);
	}
	public static String toString(char num){
		return Character.toString(num);
	}
	public static String toString(Character num){
		return Character.toString(num);
	}
	public static String toString(Float num){
		return Float.toString(num);
	}
	public static String toString(float num){
		return Float.toString(num);
	}

	
	
	//toint
	public static int toint(String num){
		// Throws NumberFormatException for text that is not a decimal int, such as "4.2" or "".
		return Integer.parseInt(num);
	}
	public static int toint(char num){
		// Gives the digit value, not the character code: '7' becomes 7 and 'a' becomes 10.
		return Character.getNumericValue(num);
	}
	public static int toint(Character num){
		return Character.getNumericValue(num);
	}	
	
	public static int toint(long num){
		// Narrowing keeps only the low 32 bits, so 4294967297L becomes 1.
		return (int) num;
	}
	public static int toint(Long num){
		return num.intValue();
	}	

	
	public static int toint(double num){
		// Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; NaN becomes 0 and values
		// out of range clamp to the int limits.
		return (int) num;
	}
	public static int toint(Double num){
		return num.intValue();
	}
	
	public static int toint(float num){
		return (int) num;
	}
	public static int toint(Float num){
		return num.intValue();
	}

	public static int toint(Short num){
		return num.intValue();
	}
	public static int toint(short num){
		return num;  //implicit cast works
	}

	
	
	//tochar: first character of the value's string form
	public static char tochar(String str){
		// An empty string throws StringIndexOutOfBoundsException.
		return str.charAt(0);
	}
	public static char tochar(int integer){
		// A negative number yields its sign: -5 gives '-', while 42 gives '4'.
		return CVT.toString(integer).charAt(0);
	}
	public static char tochar(Integer integer){
		return CVT.toString(integer).charAt(0);
	}	
	public static char tochar(long longVar){
		return CVT.toString(longVar).charAt(0);
	}
	public static char tochar(Long longVar){
		return CVT.toString(longVar).charAt(0);
	}	
	public static char tochar(double doubleVar){
		// Double text always has a decimal point or exponent, so 3.5 gives '3' and 1e10 (text
		// "1.0E10") gives '1'.
		return CVT.toString(doubleVar).charAt(0);
	}
	public static char tochar(Double doubleVar){
		return CVT.toString(doubleVar).charAt(0);
	}
	public static char tochar(float floatVar){
		return CVT.toString(floatVar).charAt(0);
	}
	public static char tochar(Float floatVar){
		return CVT.toString(floatVar).charAt(0);
	}
	public static char tochar(short shortVar){
		return CVT.toString(shortVar).charAt(0);
	}
	public static char tochar(Short shortVar){
		return CVT.toString(shortVar).charAt(0);
	}
	
	
	
	//toCharacter
		public static Character toCharacter(String str){
			// Same as the matching tochar overload, but the char is autoboxed to Character.
			return str.charAt(0);
		}
		public static Character toCharacter(int integer){
			return CVT.toString(integer).charAt(0);
		}
		public static Character toCharacter(Integer integer){
			return CVT.toString(integer).charAt(0);
		}	
		public static Character toCharacter(long longVar){
			return CVT.toString(longVar).charAt(0);
		}
		public static Character toCharacter(Long longVar){
			return CVT.toString(longVar).charAt(0);
		}	
		public static Character toCharacter(double doubleVar){
			return CVT.toString(doubleVar).charAt(0);
		}
		public static Character toCharacter(Double doubleVar){
			return CVT.toString(doubleVar).charAt(0);
		}
		public static Character toCharacter(float floatVar){
			return CVT.toString(floatVar).charAt(0);
		}
		public static Character toCharacter(Float floatVar){
			return CVT.toString(floatVar).charAt(0);
		}
		public static Character toCharacter(short shortVar){
			return CVT.toString(shortVar).charAt(0);
		}
		public static Character toCharacter(Short shortVar){
			return CVT.toString(shortVar).charAt(0);
		}
	
	
	
	
	
	
}

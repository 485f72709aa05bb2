// Stand-in for the B4A runtime's Bit keyword object (outside code, not served by any registry): bitwise operations on ints.
package anywheresoftware.b4a.keywords;

public class Bit {
	public static int Or(int a, int b) {
		return a | b;
	}
}

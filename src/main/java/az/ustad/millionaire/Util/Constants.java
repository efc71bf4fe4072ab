/*
 * String identifiers for the four joker types, one static field each.
 */
package az.ustad.millionaire.Util;

public class Constants {
    public static String JokerYuzdeElli = "YuzdeElli";
    public static String JokerHarfAc = "HarfAc";
    public static String JokerSeyirci = "Seyirci";
    public static String JokerCiftCevap = "CiftCevap";
}

/*
 * Pairs a country name with its list of city names.
 */
package az.ustad.millionaire.Model;

import java.util.List;

public class CountryItem {

    public String CountryName;
    public List<String> Cities;

}

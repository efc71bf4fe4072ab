/*
 * Plain data holder with five string fields describing one listed app.
 */
package az.ustad.millionaire.Model;

public class AppItem {

    public String IconUrl;
    public String Name;
    public String Description;
    public String Url;
    public String PackageName;

}

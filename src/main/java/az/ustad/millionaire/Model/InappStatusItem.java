/*
 * Four purchase flags, all false until other code sets them.
 */
package az.ustad.millionaire.Model;

public class InappStatusItem {

    public boolean IsBuyRemoveAd=false;
    public boolean IsBuyBonusVersion=false;
    public boolean IsBuyCampaign=false;
    public boolean IsBuyFullDuel=false;

}

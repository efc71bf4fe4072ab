/*
 * Tracks one duel round for both players and posts its outcome on an Otto Bus once both sides are
 * complete. Callers set the public answered flags, then report each side's status through the two
 * setters. Each setter re-runs CheckStatus, so the result is posted by whichever setter call comes
 * after both flags are true and both statuses are set.
 */
package az.ustad.millionaire.Duello;

import az.ustad.millionaire.Duello.Event.EndDuelloEvent;

import com.squareup.otto.Bus;

public class DuelloStatus {

    public boolean IsCameUserInfo=false;
    public boolean IsGoneUserInfo=false;

    /**
     * These public flags are only read in this class; they must already be true when the last
     * status arrives, or no event is posted.
     */
    public boolean IsMyAnswered=false;
    public boolean IsOpponentAnswered=false;

    public boolean MyWin=false;
    /**
     * An empty string means not yet reported; CheckStatus waits until both statuses are non-empty.
     */
    private String MyStatus="";
    private String OpponentStatus="";

    public int OpponentLevel=-1;
    public boolean Finished=false;

    public Bus EventBus;
    public DuelloStatus(Bus eventBus)
    {
        this.EventBus=eventBus;
    }


    public void setMyStatus(String myStatus)
    {
        this.MyStatus=myStatus;
        CheckStatus();
    }

    public void setOpponentStatus(String opponentStatus)
    {
        this.OpponentStatus=opponentStatus;
        CheckStatus();
    }

    public String getMyStatus() {
        return MyStatus;
    }

    private void CheckStatus() {
        // Branches are tested in order, so later ones see narrowed cases: once the first three
        // fail, MyStatus is not "D". Example: "C" against "X" reaches the fifth branch, a win with
        // WinReason "X"; "X" against "Y" falls through to IsDraw.
        if(IsMyAnswered && IsOpponentAnswered && !MyStatus.isEmpty() && !OpponentStatus.isEmpty()){

            EndDuelloEvent event = new EndDuelloEvent();

            if(MyStatus.equals("D") && OpponentStatus.equals("D"))
                event.IsDrawLast=true;
            else if(MyStatus.equals("D") && !OpponentStatus.equals("C")) {
                MyWin=true;
                event.IsWinLast=true;
            }
            else if(MyStatus.equals("D") && OpponentStatus.equals("C"))
                event.IsDrawLast=true;
            else if(MyStatus.equals("C") && OpponentStatus.equals("C"))
                event.IsNext=true;
            else if(MyStatus.equals("C") && !OpponentStatus.equals("C")){
                MyWin=true;
                event.IsWin=true;
                event.WinReason=OpponentStatus;
            }
            else if(!MyStatus.equals("C") && OpponentStatus.equals("C")) {
                event.IsLose = true;
                event.LoseReason = MyStatus;
            }
            else
                event.IsDraw=true;

            Finished=true;

            // Posted only after Finished and MyWin are set, so subscribers that read this object
            // see the final state.
            EventBus.post(event);
        }
    }
}

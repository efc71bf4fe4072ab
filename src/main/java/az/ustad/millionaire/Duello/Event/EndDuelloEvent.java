/*
 * Outcome filled by DuelloStatus.CheckStatus, which sets exactly one flag per event and a reason
 * only for IsWin or IsLose.
 */
package az.ustad.millionaire.Duello.Event;

public class EndDuelloEvent {

    public boolean IsNext;
    public boolean IsLose;
    public boolean IsWin;
    public boolean IsDraw;
    public String WinReason;
    public String LoseReason;
    public boolean IsWinLast;
    public boolean IsDrawLast;
}

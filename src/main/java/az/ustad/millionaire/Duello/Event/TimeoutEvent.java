/*
 * Payload with one public field: the question index that timed out.
 */
package az.ustad.millionaire.Duello.Event;

public class TimeoutEvent {
    public int QuestionIndex;
}

/*
 * Payload with one public field: a question index for a wrong answer.
 */
package az.ustad.millionaire.Duello.Event;

public class IncorrectEvent {
    public int QuestionIndex;
}

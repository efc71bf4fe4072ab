/*
 * Payload with one public field: a question index for a correct answer.
 */
package az.ustad.millionaire.Duello.Event;

public class CorrectEvent {
    public int QuestionIndex;
}

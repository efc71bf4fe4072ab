/*
 * Payload with one public field: the index of the answered question.
 */
package az.ustad.millionaire.Duello.Event;

public class AnsweredEvent {

    public int QuestionIndex;

}

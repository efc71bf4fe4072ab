/*
 * Payload naming the used joker as a single string field.
 */
package az.ustad.millionaire.Duello.Event;

public class UsedJokerEvent {
    public String Joker;
}

/*
 * Payload carrying the duel's question ids as a list of strings.
 */
package az.ustad.millionaire.Duello.Event;

import java.util.List;

public class StartedDuelloEvent {
    public List<String> QuestionIds;
}

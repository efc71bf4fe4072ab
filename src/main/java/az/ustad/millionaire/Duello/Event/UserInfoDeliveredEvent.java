/*
 * Fieldless marker event with an explicit, empty no-argument constructor.
 */
package az.ustad.millionaire.Duello.Event;

public class UserInfoDeliveredEvent {
    public UserInfoDeliveredEvent(){

    }
}

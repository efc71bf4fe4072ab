/*
 * Kinds of review that PwmReqAddQuizReview can send for one quiz.
 */
package az.ustad.millionaire.webmodel;

public enum PwmEnumQuizReviewType {
	CORRECT_ANSWER, WRONG_ANSWER, LIKE, DISLIKE;
}

/*
 * Sends each score-API operation to a backend as a JSON POST and hands the reply to
 * caller-supplied Volley listeners. Each method fills the caller's request object with a uuid and
 * a hash computed from that uuid, and in most cases the current category id. It then serialises
 * the object with the shared Gson and passes it, with the endpoint URL and the response class, to
 * a new BaseRequest. The base URL is chosen from a stored setting at construction and chosen again
 * on every userLogin, so a changed setting reaches the other calls only after one of those.
 */
package az.ustad.millionaire.webmodel;

import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.volley.BaseRequest;

import com.android.volley.Response;
import com.facebook.HttpMethod;
import com.google.gson.Gson;

public class WebServiceClientVolley {


    /**
     * One Gson instance is shared by every client object and serialises all request bodies.
     */
    private static final Gson gson = new Gson();
    /**
     * Base URL that each endpoint name is appended to with no separator, so it must end in a
     * slash, as every enum value does. selectServer both assigns this field and returns it.
     */
    private String WEBSERVICE_URL;


    public WebServiceClientVolley() {

        WEBSERVICE_URL = selectServer();
    }

    /**
     * Picks the base URL from UtilHelper.GetServiceUrl(). A value longer than 20 characters is
     * used as the URL itself. Otherwise a 3-character value, "new" included, selects AZURE_REAL2,
     * and any other short value, for example "abcd" (length 4), selects AZURE_REAL.
     */
    public String selectServer() {

        String requestUrl = UtilHelper.GetServiceUrl();
        // The 20-character threshold separates a full URL typed in for testing from a short
        // selector code.
        if (requestUrl != null && requestUrl.length() > 20) {
            // user need to test this url
            WEBSERVICE_URL = requestUrl;
        } else {
            // The length check alone already matches any 3-character value, not only "new".
            if (requestUrl.equals("new") || requestUrl.length() == 3) {
                // online real
                WEBSERVICE_URL = EnumWebservices.AZURE_REAL2.toString();
            } else {
                //online real
                WEBSERVICE_URL = EnumWebservices.AZURE_REAL.toString();

            }
        }


        // The field has already been assigned, so the constructor's assignment of this return
        // value stores the same string again.
        return WEBSERVICE_URL;
    }

    /**
     * The uuid is set before the hash because the hash is computed from the uuid read back off the
     * request. The category id comes from UtilHelper at call time, not from the caller.
     */
    public void addScore(PwmReqAddScore reqAddScoreIn, Response.Listener<PwmRespAddScore> successListener, Response.ErrorListener errorListener) {
        reqAddScoreIn.setUuid(Security.getUuid());
        reqAddScoreIn.setHash(Security.getHash(reqAddScoreIn.getUuid()));
        reqAddScoreIn.setCategoryId(UtilHelper.GetCurrentCategoryId());
        String jsonString = gson.toJson(reqAddScoreIn);
        BaseRequest<PwmRespAddScore> request = new BaseRequest<>();
        // The response JSON is parsed into PwmRespAddScore and delivered to successListener;
        // failures go to errorListener.
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "addScore", jsonString, PwmRespAddScore.class, successListener, errorListener);
    }

    public void addDuelScore(PwmReqAddDuelScore reqAddDuelScoreIn, Response.Listener<PwmRespAddDuelScore> successListener, Response.ErrorListener errorListener) {
        reqAddDuelScoreIn.setUuid(Security.getUuid());
        reqAddDuelScoreIn.setHash(Security.getHash(reqAddDuelScoreIn.getUuid()));
        reqAddDuelScoreIn.setCategoryId(UtilHelper.GetCurrentCategoryId());
        String jsonString = gson.toJson(reqAddDuelScoreIn);
        BaseRequest<PwmRespAddDuelScore> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "addDuelScore", jsonString, PwmRespAddDuelScore.class, successListener, errorListener);
    }

    /**
     * Re-runs server selection before sending, so a changed service-URL setting takes effect from
     * this login onward for every later call on this instance.
     */
    public void userLogin(PwmReqUserLogin reqUserLoginIn, Response.Listener<PwmRespUserLogin> successListener, Response.ErrorListener errorListener) {

        //check during login
        WEBSERVICE_URL = selectServer();

        reqUserLoginIn.setUuid(Security.getUuid());
        reqUserLoginIn.setHash(Security.getHash(reqUserLoginIn.getUuid()));
        reqUserLoginIn.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqUserLoginIn);
        BaseRequest<PwmRespUserLogin> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "userLogin", jsonString, PwmRespUserLogin.class, successListener, errorListener);
    }

    /**
     * isDuel only switches the endpoint, getTopDuelScore versus getTopScore. The request and
     * response types are the same in both cases.
     */
    public void getTopScore(boolean isDuel, PwmReqGetTopRating reqGetTopRatingIn,
                            Response.Listener<PwmRespGetTopRating> successListener, Response.ErrorListener errorListener) {

        reqGetTopRatingIn.setUuid(Security.getUuid());
        reqGetTopRatingIn.setHash(Security.getHash(reqGetTopRatingIn.getUuid()));
        reqGetTopRatingIn.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetTopRatingIn);
        BaseRequest<PwmRespGetTopRating> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + (isDuel ? "getTopDuelScore" : "getTopScore"), jsonString, PwmRespGetTopRating.class, successListener, errorListener);
    }

    /**
     * With isDuel true this posts to getTopDuelStat, otherwise to getTopRecord. Both replies are
     * parsed as PwmRespGetTopRating.
     */
    public void getTopRecord(boolean isDuel, PwmReqGetTopRating reqGetTopRatingIn,
                             Response.Listener<PwmRespGetTopRating> successListener, Response.ErrorListener errorListener) {

        reqGetTopRatingIn.setUuid(Security.getUuid());
        reqGetTopRatingIn.setHash(Security.getHash(reqGetTopRatingIn.getUuid()));
        reqGetTopRatingIn.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetTopRatingIn);
        BaseRequest<PwmRespGetTopRating> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + (isDuel ? "getTopDuelStat" : "getTopRecord"), jsonString, PwmRespGetTopRating.class, successListener, errorListener);
    }

    /**
     * isDuel selects getFriendsDuelData or getFriendsData. The request is stamped with uuid, hash
     * and category id first.
     */
    public void getFriendsData(boolean isDuel, PwmReqGetFriendsData reqGetFriendsDataIn,
                               Response.Listener<PwmRespGetFriendsData> successListener, Response.ErrorListener errorListener) {

        reqGetFriendsDataIn.setUuid(Security.getUuid());
        reqGetFriendsDataIn.setHash(Security.getHash(reqGetFriendsDataIn.getUuid()));
        reqGetFriendsDataIn.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetFriendsDataIn);
        BaseRequest<PwmRespGetFriendsData> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + (isDuel ? "getFriendsDuelData" : "getFriendsData"), jsonString, PwmRespGetFriendsData.class, successListener, errorListener);
    }


    /**
     * Unlike the score calls, no category id is set here. The reply is parsed as a bare PwmStatus.
     */
    public void insertFriends(PwmReqInsertFriends reqInsertFriendsIn, Response.Listener<PwmStatus> successListener, Response.ErrorListener errorListener) {

        reqInsertFriendsIn.setUuid(Security.getUuid());
        reqInsertFriendsIn.setHash(Security.getHash(reqInsertFriendsIn.getUuid()));

        String jsonString = gson.toJson(reqInsertFriendsIn);
        BaseRequest<PwmStatus> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "insertFriends", jsonString, PwmStatus.class, successListener, errorListener);
    }

    /**
     * Carries only uuid and hash in addition to the caller's fields, with no category id. The
     * result is a PwmStatus.
     */
    public void updateCity(PwmReqUpdateCity reqUpdateCityIn, Response.Listener<PwmStatus> successListener, Response.ErrorListener errorListener) {

        reqUpdateCityIn.setUuid(Security.getUuid());
        reqUpdateCityIn.setHash(Security.getHash(reqUpdateCityIn.getUuid()));

        String jsonString = gson.toJson(reqUpdateCityIn);
        BaseRequest<PwmStatus> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "updateCity", jsonString, PwmStatus.class, successListener, errorListener);
    }

    /**
     * Same shape as updateCity: uuid and hash are added, there is no category id, and the reply is
     * a PwmStatus.
     */
    public void updateLocation(PwmReqUpdateLocation reqUpdateLocationIn, Response.Listener<PwmStatus> successListener, Response.ErrorListener errorListener) {

        reqUpdateLocationIn.setUuid(Security.getUuid());
        reqUpdateLocationIn.setHash(Security.getHash(reqUpdateLocationIn.getUuid()));

        String jsonString = gson.toJson(reqUpdateLocationIn);
        BaseRequest<PwmStatus> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "updateLocation", jsonString, PwmStatus.class, successListener, errorListener);
    }

    public void getLocTopRating(PwmReqGetLocTopRating reqGetLocTopRatingIn, Response.Listener<PwmRespGetLocTopRating> successListener, Response.ErrorListener errorListener) {

        reqGetLocTopRatingIn.setUuid(Security.getUuid());
        reqGetLocTopRatingIn.setHash(Security.getHash(reqGetLocTopRatingIn.getUuid()));
        reqGetLocTopRatingIn.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetLocTopRatingIn);
        BaseRequest<PwmRespGetLocTopRating> request = new BaseRequest<>();
        // The endpoint name is getLocTopScore, not the method's name.
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "getLocTopScore", jsonString, PwmRespGetLocTopRating.class, successListener, errorListener);
    }


    /**
     * Reuses the top-rating request type but parses the reply as PwmRespGetScorePosition from the
     * getScorePosition endpoint.
     */
    public void getScorePosition(PwmReqGetTopRating reqGetTopRatingIn, Response.Listener<PwmRespGetScorePosition> successListener, Response.ErrorListener errorListener) {

        reqGetTopRatingIn.setUuid(Security.getUuid());
        reqGetTopRatingIn.setHash(Security.getHash(reqGetTopRatingIn.getUuid()));
        reqGetTopRatingIn.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetTopRatingIn);

        BaseRequest<PwmRespGetScorePosition> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "getScorePosition", jsonString, PwmRespGetScorePosition.class, successListener, errorListener);
    }

    /**
     * Only uuid and hash are added; the category id is left as the caller set it.
     */
    public void addQuizReview(PwmReqAddQuizReview reqAddQuizReviewIn, Response.Listener<PwmRespAddQuizReview> successListener, Response.ErrorListener errorListener) {
        reqAddQuizReviewIn.setUuid(Security.getUuid());
        reqAddQuizReviewIn.setHash(Security.getHash(reqAddQuizReviewIn.getUuid()));

        String jsonString = gson.toJson(reqAddQuizReviewIn);
        BaseRequest<PwmRespAddQuizReview> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "addQuizReview", jsonString, PwmRespAddQuizReview.class, successListener, errorListener);
    }

    /**
     * Base URLs for the backend deployments. selectServer only ever picks AZURE_REAL or
     * AZURE_REAL2; the other constants are not referenced in this class.
     */
    private enum EnumWebservices {
        LOCAL_TEST("http://localhost:28080/score2/service/scoreapi/"),
        REMOTE_TEST("http://203.0.113.10/r/scoreapi2/service/scoreapi/"),
        REMOTE_REALTEST("http://203.0.113.10/scoreapi2/service/scoreapi/"),
        AZURE_TEST("http://www.quiz-host-one.example/r/scoreapi2/service/scoreapi/"),
        AZURE_REAL("https://www.quiz-host-one.example/scoreapi2/service/scoreapi/"),
        AZURE_REAL2("https://www.quiz-host-two.example/scoreapi2/service/scoreapi/");

        private final String name;

        EnumWebservices(String s) {
            name = s;
        }

        /**
         * Returns the URL instead of the constant name, so toString() yields a usable base URL.
         */
        public String toString() {
            return name;
        }
    }
}

package az.ustad.millionaire.webmodel;

import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.volley.BaseRequest;

import com.android.volley.Response;
import com.facebook.HttpMethod;
import com.google.gson.Gson;

public class WebServiceClientVolley {


    private static final Gson gson = new Gson();
    private String WEBSERVICE_URL;


    public WebServiceClientVolley() {

        WEBSERVICE_URL = selectServer();
    }

    public String selectServer() {

        String requestUrl = UtilHelper.GetServiceUrl();
        if (requestUrl != null && requestUrl.length() > 20) {
            // user need to test this url
            WEBSERVICE_URL = requestUrl;
        } else {
            if (requestUrl.equals("new") || requestUrl.length() == 3) {
                // online real
                WEBSERVICE_URL = EnumWebservices.AZURE_REAL2.toString();
            } else {
                //online real
                WEBSERVICE_URL = EnumWebservices.AZURE_REAL.toString();

            }
        }


        return WEBSERVICE_URL;
    }

    public void addScore(PwmReqAddScore reqAddScInitactiv, Response.Listener<PwmRespAddScore> successListener, Response.ErrorListener errorListener) {
        reqAddScInitactiv.setUuid(Security.getUuid());
        reqAddScInitactiv.setHash(Security.getHash(reqAddScInitactiv.getUuid()));
        reqAddScInitactiv.setCategoryId(UtilHelper.GetCurrentCategoryId());
        String jsonString = gson.toJson(reqAddScInitactiv);
        BaseRequest<PwmRespAddScore> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "addScore", jsonString, PwmRespAddScore.class, successListener, errorListener);
    }

    public void addDuelScore(PwmReqAddDuelScore reqAddDuelScInitactiv, Response.Listener<PwmRespAddDuelScore> successListener, Response.ErrorListener errorListener) {
        reqAddDuelScInitactiv.setUuid(Security.getUuid());
        reqAddDuelScInitactiv.setHash(Security.getHash(reqAddDuelScInitactiv.getUuid()));
        reqAddDuelScInitactiv.setCategoryId(UtilHelper.GetCurrentCategoryId());
        String jsonString = gson.toJson(reqAddDuelScInitactiv);
        BaseRequest<PwmRespAddDuelScore> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "addDuelScore", jsonString, PwmRespAddDuelScore.class, successListener, errorListener);
    }

    public void userLogin(PwmReqUserLogin reqUserLoginInitactiv, Response.Listener<PwmRespUserLogin> successListener, Response.ErrorListener errorListener) {

        //check during login
        WEBSERVICE_URL = selectServer();

        reqUserLoginInitactiv.setUuid(Security.getUuid());
        reqUserLoginInitactiv.setHash(Security.getHash(reqUserLoginInitactiv.getUuid()));
        reqUserLoginInitactiv.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqUserLoginInitactiv);
        BaseRequest<PwmRespUserLogin> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "userLogin", jsonString, PwmRespUserLogin.class, successListener, errorListener);
    }

    public void getTopScore(boolean isDuel, PwmReqGetTopRating reqGetTopRatingInitactiv,
                            Response.Listener<PwmRespGetTopRating> successListener, Response.ErrorListener errorListener) {

        reqGetTopRatingInitactiv.setUuid(Security.getUuid());
        reqGetTopRatingInitactiv.setHash(Security.getHash(reqGetTopRatingInitactiv.getUuid()));
        reqGetTopRatingInitactiv.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetTopRatingInitactiv);
        BaseRequest<PwmRespGetTopRating> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + (isDuel ? "getTopDuelScore" : "getTopScore"), jsonString, PwmRespGetTopRating.class, successListener, errorListener);
    }

    public void getTopRecord(boolean isDuel, PwmReqGetTopRating reqGetTopRatingInitactiv,
                             Response.Listener<PwmRespGetTopRating> successListener, Response.ErrorListener errorListener) {

        reqGetTopRatingInitactiv.setUuid(Security.getUuid());
        reqGetTopRatingInitactiv.setHash(Security.getHash(reqGetTopRatingInitactiv.getUuid()));
        reqGetTopRatingInitactiv.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetTopRatingInitactiv);
        BaseRequest<PwmRespGetTopRating> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + (isDuel ? "getTopDuelStat" : "getTopRecord"), jsonString, PwmRespGetTopRating.class, successListener, errorListener);
    }

    public void getFriendsData(boolean isDuel, PwmReqGetFriendsData reqGetFriendsDataInitactiv,
                               Response.Listener<PwmRespGetFriendsData> successListener, Response.ErrorListener errorListener) {

        reqGetFriendsDataInitactiv.setUuid(Security.getUuid());
        reqGetFriendsDataInitactiv.setHash(Security.getHash(reqGetFriendsDataInitactiv.getUuid()));
        reqGetFriendsDataInitactiv.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetFriendsDataInitactiv);
        BaseRequest<PwmRespGetFriendsData> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + (isDuel ? "getFriendsDuelData" : "getFriendsData"), jsonString, PwmRespGetFriendsData.class, successListener, errorListener);
    }


    public void insertFriends(PwmReqInsertFriends reqInsertFriendsInitactiv, Response.Listener<PwmStatus> successListener, Response.ErrorListener errorListener) {

        reqInsertFriendsInitactiv.setUuid(Security.getUuid());
        reqInsertFriendsInitactiv.setHash(Security.getHash(reqInsertFriendsInitactiv.getUuid()));

        String jsonString = gson.toJson(reqInsertFriendsInitactiv);
        BaseRequest<PwmStatus> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "insertFriends", jsonString, PwmStatus.class, successListener, errorListener);
    }

    public void updateCity(PwmReqUpdateCity reqUpdateCityInitactiv, Response.Listener<PwmStatus> successListener, Response.ErrorListener errorListener) {

        reqUpdateCityInitactiv.setUuid(Security.getUuid());
        reqUpdateCityInitactiv.setHash(Security.getHash(reqUpdateCityInitactiv.getUuid()));

        String jsonString = gson.toJson(reqUpdateCityInitactiv);
        BaseRequest<PwmStatus> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "updateCity", jsonString, PwmStatus.class, successListener, errorListener);
    }

    public void updateLocation(PwmReqUpdateLocation reqUpdateLocationInitactiv, Response.Listener<PwmStatus> successListener, Response.ErrorListener errorListener) {

        reqUpdateLocationInitactiv.setUuid(Security.getUuid());
        reqUpdateLocationInitactiv.setHash(Security.getHash(reqUpdateLocationInitactiv.getUuid()));

        String jsonString = gson.toJson(reqUpdateLocationInitactiv);
        BaseRequest<PwmStatus> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "updateLocation", jsonString, PwmStatus.class, successListener, errorListener);
    }

    public void getLocTopRating(PwmReqGetLocTopRating reqGetLocTopRatingInitactiv, Response.Listener<PwmRespGetLocTopRating> successListener, Response.ErrorListener errorListener) {

        reqGetLocTopRatingInitactiv.setUuid(Security.getUuid());
        reqGetLocTopRatingInitactiv.setHash(Security.getHash(reqGetLocTopRatingInitactiv.getUuid()));
        reqGetLocTopRatingInitactiv.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetLocTopRatingInitactiv);
        BaseRequest<PwmRespGetLocTopRating> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "getLocTopScore", jsonString, PwmRespGetLocTopRating.class, successListener, errorListener);
    }


    public void getScorePosition(PwmReqGetTopRating reqGetTopRatingIn, Response.Listener<PwmRespGetScorePosition> successListener, Response.ErrorListener errorListener) {

        reqGetTopRatingIn.setUuid(Security.getUuid());
        reqGetTopRatingIn.setHash(Security.getHash(reqGetTopRatingIn.getUuid()));
        reqGetTopRatingIn.setCategoryId(UtilHelper.GetCurrentCategoryId());

        String jsonString = gson.toJson(reqGetTopRatingIn);

        BaseRequest<PwmRespGetScorePosition> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "getScorePosition", jsonString, PwmRespGetScorePosition.class, successListener, errorListener);
    }

    public void addQuizReview(PwmReqAddQuizReview reqAddQuizReviewIn, Response.Listener<PwmRespAddQuizReview> successListener, Response.ErrorListener errorListener) {
        reqAddQuizReviewIn.setUuid(Security.getUuid());
        reqAddQuizReviewIn.setHash(Security.getHash(reqAddQuizReviewIn.getUuid()));

        String jsonString = gson.toJson(reqAddQuizReviewIn);
        BaseRequest<PwmRespAddQuizReview> request = new BaseRequest<>();
        request.Execute(HttpMethod.POST, WEBSERVICE_URL + "addQuizReview", jsonString, PwmRespAddQuizReview.class, successListener, errorListener);
    }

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

        public String toString() {
            return name;
        }
    }
}

/*
 * Retrofit interface in the same shape as the room's BusinessProtocol. The GET methods return the
 * raw JSONP text of the file named by the callback, for the caller to unwrap. The POST methods
 * send an HttpReq body and get a FYPB.FY_CLIENT back. Each method returns an RxJava Observable
 * that sends its request only when subscribed.
 */
package com.business.http;

import com.obdavex.biz.pb.FYPB;
import com.tools.http.HttpReq;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Business requests: the lists published as JSONP files on the json host ("callback(json)"), and
 * the user's own data on the biz host.
 */
public interface BusinssProtocol {
    /**
     * All five GETs share one template and differ only by the callback passed: callback "y" with
     * time 7 fetches y.js?t=7.
     */
    @GET("{callback}.js")
    Observable<String> getAdvertisingList(@Path("callback") String callback, @Query("t") long time);

    @GET("{callback}.js")
    Observable<String> getRecommendList(@Path("callback") String callback, @Query("t") long time);

    @GET("{callback}.js")
    Observable<String> getHotLiveRoom(@Path("callback") String callback, @Query("t") long time);

    @GET("{callback}.js")
    Observable<String> getSpecialRoom(@Path("callback") String callback, @Query("t") long time);

    @GET("{callback}.js")
    Observable<String> getSpecialMatch(@Path("callback") String callback, @Query("t") long time);

    /**
     * Same path as in the room's BusinessProtocol, so both interfaces reach one endpoint when
     * built on the same host.
     */
    @POST("attention/getAttentionList")
    Observable<FYPB.FY_CLIENT> getAttentionList(@Body HttpReq<FYPB.FY_CLIENT> bean);

    /**
     * ReservationListHttpReq is one body for this path, and it asks for page 1 with Int.MAX_VALUE
     * rows.
     */
    @POST("schedule/getReservationList")
    Observable<FYPB.FY_CLIENT> getReservationList(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("schedule/operSchedultById")
    Observable<FYPB.FY_CLIENT> operSchedultById(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("schedule/getScheduleDetail")
    Observable<FYPB.FY_CLIENT> getScheduleDetail(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("user/detail")
    Observable<FYPB.FY_CLIENT> detail(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("user/updateToken")
    Observable<FYPB.FY_CLIENT> updateToken(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("user/updateUser")
    Observable<FYPB.FY_CLIENT> updateUser(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("user/updatePasswordFromSmsCode")
    Observable<FYPB.FY_CLIENT> updatePasswordFromSmsCode(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("user/updatePhone")
    Observable<FYPB.FY_CLIENT> updatePhone(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("feedback/feedback")
    Observable<FYPB.FY_CLIENT> feedback(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("feedback/getFeedbackList")
    Observable<FYPB.FY_CLIENT> getFeedbackList(@Body HttpReq<FYPB.FY_CLIENT> bean);
}

/*
 * Retrofit interface for the live room. The GET methods return the JSONP file as raw text for the
 * caller to unwrap. The POST methods send an HttpReq body and get a FYPB.FY_CLIENT message back.
 * The t query adds the given time to each GET, so calls with different times request different
 * URLs.
 */
package com.bridalio.http;

import com.obdavex.biz.pb.FYPB;
import com.tools.http.HttpReq;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The live room's requests. The public data are JSONP files on the json host, "callback(json)":
 * "callback.js" for the lists of every room, "callback/roomNum.js" for a room's own. The user's own
 * actions go to the biz host.
 */
public interface BusinessProtocol {
    /**
     * The callback alone names the file: callback "x" with time 5 requests x.js?t=5.
     */
    @GET("{callback}.js")
    Observable<String> getGiftList(@Path("callback") String callback, @Query("t") long time);

    /**
     * roomNum comes first in the arguments but is the second path segment: roomNum 88 with
     * callback "x" gives x/88.js.
     */
    @GET("{callback}/{roomNum}.js")
    Observable<String> getRoomInfo(@Path("roomNum") String roomNum, @Path("callback") String callback, @Query("t") long time);

    /**
     * Same template as getGiftList, and it differs only by the callback the caller passes.
     */
    @GET("{callback}.js")
    Observable<String> getHotLiveRoom(@Path("callback") String callback, @Query("t") long time);

    @GET("{callback}/{roomNum}.js")
    Observable<String> getRankingList(@Path("roomNum") String roomNum, @Path("callback") String callback, @Query("t") long time);

    /** The callback is "schedule_" and the room number already. */
    @GET("{callback}/{roomNum}.js")
    Observable<String> getAnchorSchedule(@Path("roomNum") String roomNum, @Path("callback") String callback, @Query("t") long time);

    /**
     * Each POST path is relative to the base URL of the Retrofit instance built on the biz host.
     * The body object is an HttpReq subclass such as SendGiftReq, which builds its payload in
     * getData.
     */
    @POST("attention/getAttentionList")
    Observable<FYPB.FY_CLIENT> getAttentionList(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("attention/operSubscribe")
    Observable<FYPB.FY_CLIENT> operSubscribe(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("schedule/operSchedultById")
    Observable<FYPB.FY_CLIENT> operSchedultById(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("room/sendGift")
    Observable<FYPB.FY_CLIENT> sendGift(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("room/getChaterStatus")
    Observable<FYPB.FY_CLIENT> getChaterStatus(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("room/blockChater")
    Observable<FYPB.FY_CLIENT> blockChater(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("room/reportRoom")
    Observable<FYPB.FY_CLIENT> reportRoom(@Body HttpReq<FYPB.FY_CLIENT> bean);
}

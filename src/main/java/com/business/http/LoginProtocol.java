package com.business.http;

import com.business.http.resp.FileRespBean;
import com.obdavex.biz.pb.FYPB;
import com.tools.http.HttpReq;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Account requests of the business screens, on the login host; the JSONP lists come from the json
 * host as "callback(json)".
 */
public interface LoginProtocol {
    @GET("{callback}.js")
    Observable<String> getAllTabsList(@Path("callback") String callback, @Query("t") long time);

    @POST("sys/checkVersion")
    Observable<FYPB.FY_CLIENT> checkVersion(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("sys/getSmsCode")
    Observable<FYPB.FY_CLIENT> getSmsCode(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("sys/checkSmsCode")
    Observable<FYPB.FY_CLIENT> checkSmsCode(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("login/logout")
    Observable<FYPB.FY_CLIENT> logout(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @Multipart
    @POST("/upload")
    Observable<FileRespBean> uploadImage(@Part MultipartBody.Part part, @Part("spaceType") int spaceType);
}

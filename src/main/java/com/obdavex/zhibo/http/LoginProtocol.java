/*
 * Retrofit declarations for the sign-in flow and a few app-wide calls. Most endpoints POST an
 * HttpReq wrapping FYPB.FY_CLIENT and emit the reply as an Observable. autoLogin hits the same
 * path as login but returns a Call, so it can be executed directly. getAllTabsList returns the raw
 * JSONP text with t as a query value, and the leading slash in uploadImage's path makes it resolve
 * from the host root, not from the base URL's path.
 */
package com.obdavex.zhibo.http;

import com.business.http.resp.FileRespBean;
import com.obdavex.biz.pb.FYPB;
import com.tools.http.HttpReq;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 登录相关请求接口
 */
public interface LoginProtocol {
    @POST("sys/getSmsCode")
    Observable<FYPB.FY_CLIENT> getSmsCode(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("sys/checkSmsCode")
    Observable<FYPB.FY_CLIENT> checkSmsCode(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("login/reg")
    Observable<FYPB.FY_CLIENT> register(@Body HttpReq<FYPB.FY_CLIENT> bean);

    /**
     * Same path as autoLogin; this form is for reactive callers.
     */
    @POST("login/login")
    Observable<FYPB.FY_CLIENT> login(@Body HttpReq<FYPB.FY_CLIENT> bean);

    /**
     * 自动登录接口
     */
    @POST("login/login")
    Call<FYPB.FY_CLIENT> autoLogin(@Body HttpReq<FYPB.FY_CLIENT> bean);

    /**
     * 忘记密码接口
     */
    @POST("login/forgetPassword")
    Observable<FYPB.FY_CLIENT> forgetPassword(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("sys/checkVersion")
    Observable<FYPB.FY_CLIENT> checkVersion(@Body HttpReq<FYPB.FY_CLIENT> bean);

    @POST("login/logout")
    Observable<FYPB.FY_CLIENT> logout(@Body HttpReq<FYPB.FY_CLIENT> bean);

    /**
     * The live types, a JSONP file on the json host: "callback(json)".
     */
    @GET("{callback}.js")
    Observable<String> getAllTabsList(@Path("callback") String callback, @Query("t") long time);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/upload")
    Observable<FileRespBean> uploadImage(@Part MultipartBody.Part part, @Part("spaceType") int spaceType);
}

/*
 * Holds one page of schedule results read from JSON: a total count, a page number and a nullable
 * list of matches. Each match carries host and guest details and a list of anchors. Every field
 * carries @Expose, so Gson keeps all of them even when it is set to skip unexposed fields. Every
 * class is Serializable, so a whole page, with its nested lists, can be written as one object.
 */
package com.business.http.resp

import com.business.ui.schedule.model.ScheduleBean
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Description:赛程表返回数据
 */
data class ScheduleRespBean(
	@Expose
	@SerializedName("count")
	var count: Int = 0,
	
	@Expose
	@SerializedName("pageNum")
	var pageNum: Int = 0,
	
	@Expose
	@SerializedName("matches")
	var matches: ArrayList<Match>? = null
) : Serializable {
	
	/**
	 * Every parameter has a default, so Kotlin gives this class a no-argument constructor, and a
	 * key missing from the JSON keeps its default, such as an empty anchors list.
	 */
	data class Match(
		@Expose
		@SerializedName("scheduleId")
		var scheduleId: Long = 0,
		
		@Expose
		@SerializedName("categoryId")
		var categoryId: Long = 0,
		
		@Expose
		@SerializedName("categoryName")
		var categoryName: String = "",
		
		@Expose
		@SerializedName("subCateId")
		var subCateId: Long = 0,
		
		@Expose
		@SerializedName("subCateName")
		var subCateName: String = "",
		
		@Expose
		@SerializedName("hostName")
		var hostName: String = "",
		
		@Expose
		@SerializedName("hostIcon")
		var hostIcon: String = "",
		
		@Expose
		@SerializedName("guestName")
		var guestName: String = "",
		
		@Expose
		@SerializedName("guestIcon")
		var guestIcon: String = "",
		
		@Expose
		@SerializedName("matchTime")
		var matchTime: Long = 0,
		
		@Expose
		@SerializedName("status")
		var status: Int = 0,
		
		@Expose
		@SerializedName("reservationStatus")
		var reservationStatus: Int? = 0,
		
		@Expose
		@SerializedName("anchors")
		var anchors: ArrayList<Anchor> = arrayListOf()
	): Serializable
	/**
	 * The icon and anchor fields are nullable, so callers must check them; anchor stays null when
	 * the key is absent.
	 */
	data class Anchor(
		@Expose
		@SerializedName("uid")
		var uid: Long = 0,
		
		@Expose
		@SerializedName("nickName")
		var nickName: String = "",
		
		@Expose
		@SerializedName("icon")
		var icon: String? = "",
		
		@Expose
		@SerializedName("gender")
		var gender: Int = 0,
		
		@Expose
		@SerializedName("birthday")
		var birthday: Long = 0,
		
		@Expose
		@SerializedName("userType")
		var userType: Int = 0,
		
		@Expose
		@SerializedName("anchor")
		var anchor: ScheduleBean.AnchorDto? = null
	): Serializable


}

/*
 * Holds one page of feedback records parsed by Gson: count and pageNum arrive beside the
 * "feedbacks" array, and both that list and its entries are nullable.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class AdviseRespBean(
	@SerializedName("count")
	@Expose
	var count: Int = 0,
	@SerializedName("pageNum")
	@Expose
	var pageNum: Int = 0,
	@SerializedName("feedbacks")
	@Expose
	var feedbacks: ArrayList<Advise?>? = null
): Serializable {


	/**
	 * Pairs the submitted content, image, contact and type with a status and reply; every field
	 * has a default, so keys missing from the JSON leave 0 or an empty string.
	 */
	data class Advise(
	@SerializedName("feedbackId")
	@Expose
	var feedbackId: Int = 0,
	@SerializedName("content")
	@Expose
	var content: String = "",
	@SerializedName("image")
	@Expose
	var image: String = "",
	@SerializedName("type")
	@Expose
	var type: Int = 0,
	@SerializedName("contact")
	@Expose
	var contact: String = "",
	@SerializedName("status")
	@Expose
	var status: Int = 0,
	@SerializedName("reply")
	@Expose
	var reply: String = "",
	@SerializedName("createTime")
	@Expose
	var createTime: Long = 0,
	@SerializedName("updateTime")
	@Expose
	var updateTime: Long = 0
	): Serializable
}

/*
 * Maps the "ads" array of an advertising JSON response onto a list of ad entries through Gson;
 * both levels are Serializable, so the parsed result can travel through Java serialization.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class AdvertisingRespBean(
	@SerializedName("ads")
	@Expose
	var advertisingList: ArrayList<AdvertisingDto>? = null
): Serializable {
	/**
	 * Every field has a default, so Kotlin emits a no-argument constructor and keys missing from
	 * the JSON keep 0 or an empty string.
	 */
	data class AdvertisingDto(
		@SerializedName("advertisingId")
		@Expose
		var advertisingId: Int = 0,
		@SerializedName("place_type")
		@Expose
		var place_type: Int = 0,
		@SerializedName("openType")
		@Expose
		var openType: Int = 0,
		@SerializedName("imageUrl")
		@Expose
		var imageUrl: String = "",
		@SerializedName("content")
		@Expose
		var content: String = "",
		@SerializedName("redirectUrl")
		@Expose
		var redirectUrl: String = "",
		@SerializedName("sort")
		@Expose
		var sort: Int = 0
	):Serializable
}

/*
 * Fetches a room's gift ranking as JSON text, tied to the fragment lifecycle stream. It parses the
 * text with Gson into a list of Ranking entries and flattens each entry's user fields into a
 * RankingBean. The result goes to the view through the base showData callback. Errors go to
 * showErrMsg.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.common.http.BaseHttpUtils
import com.google.gson.reflect.TypeToken
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.resp.RankingRespBean
import com.bridalio.ui.room.model.RankingBean
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

class RankingPresenterImpl(mView: RankingContract.View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
    RankingContract.Presenter(mView, mContext, lifeObserver) {
    override fun getRankingList(roomId: String) {
        BaseHttpUtils.getJsonPResultForFragment(
            "gift_rank",
            BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java)
                .getRankingList(roomId, "gift_rank", TimeUtils.getCurrentTimeSecond()),
            lifeObserver,
            {
                var list: List<RankingRespBean.Ranking>
                // A TypeToken is used here because the payload is a bare JSON array, so a plain
                // class cannot carry the List element type.
                val resp = GsonUtils.fromJson<List<RankingRespBean.Ranking>>(
                    it,
                    object : TypeToken<List<RankingRespBean.Ranking>>() {}.type
                )
                // A null parse becomes an empty list, so the view always gets a list. An empty
                // ranking still calls showData with zero items.
                if (resp == null) {
                    list = ArrayList()
                } else {
                    list = resp
                }
                val rankingList = ArrayList<RankingBean>()
                // Each entry maps one to one, in server order. contribution comes from the entry
                // itself, level from user.growDto.name, and the rest from user.
                list.forEach { ranking ->
                    val item = RankingBean()
                    item.contribution = ranking.contribution
                    item.gender = ranking.user.gender
                    item.icon = ranking.user.icon
                    item.level = ranking.user.growDto.name
                    item.nickName = ranking.user.nickName
                    item.uid = ranking.user.uid
                    item.userType = ranking.user.userType
                    rankingList.add(item)
                }

                mView.showData(rankingList, 0)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun autoLoadInInit() {

    }

}

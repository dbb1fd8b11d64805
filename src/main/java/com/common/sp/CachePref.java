/*
 * Both lists are stored as raw JSON strings, so callers parse them after a get and serialize them
 * before a put.
 */
package com.common.sp;

/**
 * Server lists kept between runs (the "default" preferences): the user's reserved matches, as a
 * JSON array; empty when nothing is kept.
 */
public interface CachePref {
    String getReservationList();

    void putReservationList(String reservationList);

    /** The rooms the user follows, as a JSON array; empty when nothing is kept. */
    String getAttentionList();

    void putAttentionList(String attentionList);
}

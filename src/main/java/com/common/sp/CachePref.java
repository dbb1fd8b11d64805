package com.common.sp;

/**
 * Server lists kept between runs (the "default" preferences): the user's reserved matches, as a
 * JSON array; empty when nothing is kept.
 */
public interface CachePref {
    String getReservationList();

    void putReservationList(String reservationList);
}

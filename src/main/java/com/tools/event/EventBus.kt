/*
 * A single serialized PublishProcessor carries every event. getFlowable filters it by class,
 * subclasses included, and buffers for slow subscribers; publishEvent may be called from any
 * thread.
 */
package com.tools.event

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * App-wide events: each subscriber gets the events of its class published after it subscribed.
 */
object EventBus {
    private val mProcessor = PublishProcessor.create<Any>().toSerialized()

    fun <T> getFlowable(clazz: Class<T>): Flowable<T> {
        return mProcessor.ofType(clazz).onBackpressureBuffer()
    }

    fun publishEvent(event: Any) {
        mProcessor.onNext(event)
    }
}

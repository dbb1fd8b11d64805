/*
 * Base of the app's presenters: the constructor stores the view, context and lifecycle event
 * stream, then starts the presenter's own loading.
 */
package com.tools;

import android.content.Context;

import io.reactivex.Observable;

/**
 * Holds the view, the context and the lifecycle events of the screen; a presenter starts its own
 * loading in {@link #autoLoadInInit()} as soon as it is made.
 */
public abstract class BasePresenter<E, V extends BaseView> {
    protected V mView;
    protected Context mContext;
    protected Observable<E> lifeObserver;

    @SuppressWarnings("unchecked")
    public BasePresenter(BaseView view, Context context, Observable<E> lifeObserver) {
        // The cast is unchecked, so a view that is not a V fails only where mView is first used as
        // a V.
        this.mView = (V) view;
        this.mContext = context;
        this.lifeObserver = lifeObserver;
        // This runs inside the constructor, before a subclass's field initializers, so it may rely
        // only on these three fields.
        autoLoadInInit();
    }

    public Observable<E> getLifeObserver() {
        return lifeObserver;
    }

    public abstract void autoLoadInInit();
}

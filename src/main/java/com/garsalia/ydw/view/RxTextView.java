/*
 * Builds an Observable where each subscription attaches its own TextWatcher and detaches it when
 * the subscription ends.
 */
package com.garsalia.ydw.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;

/**
 * TextView 文字变化的 Observable：订阅时先发出当前文字，之后每次变化发出新文字
 */
public final class RxTextView {

	private RxTextView() {
	}

	public static Observable<CharSequence> textChanges(final TextView view) {
		return Observable.create(new Observable.OnSubscribe<CharSequence>() {
			@Override
			public void call(final Subscriber<? super CharSequence> subscriber) {
				final TextWatcher watcher = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Guards against emitting after unsubscribing; emits the same CharSequence
						// the watcher receives.
						if (!subscriber.isUnsubscribed()) {
							subscriber.onNext(s);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				view.addTextChangedListener(watcher);
				// Registered before the first onNext, so unsubscribing during that first value
				// still removes the watcher.
				subscriber.add(rx.subscriptions.Subscriptions.create(() -> view.removeTextChangedListener(watcher)));
				// Emitted after the watcher is attached, so no change between attaching and the
				// first value is missed.
				subscriber.onNext(view.getText());
			}
		});
	}
}

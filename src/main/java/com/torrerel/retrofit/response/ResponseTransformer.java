package com.torrerel.retrofit.response;

import com.torrerel.retrofit.exception.ApiException;
import com.torrerel.retrofit.exception.ExceptionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Unwraps the server envelope: a success code passes data on, any other code becomes an
 * {@link ApiException} with the server's code and message; other errors are mapped by
 * {@link ExceptionHandler}.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<Response<T>, T> handleResult() {
        return upstream -> upstream
                .onErrorResumeNext(new ErrorResumeFunction<Response<T>>())
                .flatMap(new ResponseFunction<T>());
    }

    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends T>> {
        @Override
        public ObservableSource<? extends T> apply(Throwable throwable) {
            return Observable.error(ExceptionHandler.handle(throwable));
        }
    }

    private static class ResponseFunction<T> implements Function<Response<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(Response<T> response) {
            if (response.isSuccess()) {
                if (response.getData() == null) {
                    // RxJava carries no null: a success without data completes without a value
                    return Observable.empty();
                }
                return Observable.just(response.getData());
            }
            return Observable.error(new ApiException(response.getCode(), response.getMessage()));
        }
    }
}

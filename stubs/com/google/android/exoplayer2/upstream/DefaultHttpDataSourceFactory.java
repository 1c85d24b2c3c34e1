// Stand-in for the HTTP source factory of the app's ExoPlayer build
// (com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory), whose constructor also takes a listener for
// HTTP failures inside the player. Nothing is fetched in this build, so the listener is never called.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public interface HttpExceptionListener {
        void onHttpException(String url, String method, String exception);
    }

    private final String userAgent;
    private final TransferListener<?> listener;
    private final HttpExceptionListener httpExceptionListener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<?> listener,
                                        HttpExceptionListener httpExceptionListener) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.httpExceptionListener = httpExceptionListener;
    }
}

// Stand-in for ExoPlayer 2.x's HTTP data source interface (com.google.android.exoplayer2.upstream.HttpDataSource).
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }
}

package app.splash.data.remote

import app.splash.data.remote.source.SplashRemoteDataSource

// The data source is only required at construction and is not kept.
class SplashRemoteDataSourceHolder (
    splashRemotehDataSource: SplashRemoteDataSource
)

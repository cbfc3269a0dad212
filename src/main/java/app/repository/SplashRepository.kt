/*
 * Only a constructor; the data source passed in isn't kept as a property.
 */
package app.repository

import app.repository.datasource.RemoteDataSource

class SplashRepository(
    splashRemotehDataSource: RemoteDataSource,
)

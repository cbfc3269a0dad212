/*
 * Declares a class with no members, state or behaviour.
 */
package app.splash.data.remote.source

class SplashRemoteDataSource

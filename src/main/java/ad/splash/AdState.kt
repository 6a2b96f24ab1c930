/*
 * Three load states in sequence: idle, loading, then loaded.
 */
package ad.splash

enum class AdState { IDLE, LOADING, LOADED }

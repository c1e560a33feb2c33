/*
 * Tells TrackLoadBalancer whether a loaded track is wanted or may go first.
 */
package jc.jnetplayer2.client.track;

public enum TrackCachingStrategy {

	DISCARD,
	LOAD,

	;

}

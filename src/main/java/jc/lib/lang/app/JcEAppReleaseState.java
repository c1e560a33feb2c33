/*
 * The release states JcAppInfo can name; RELEASE_CANDIDATE is the only one.
 */
package jc.lib.lang.app;

public enum JcEAppReleaseState {
	RELEASE_CANDIDATE
}

/*
 * Declares an empty public class with no fields or methods.
 */
package jc.jnetplayer2.client.res;

public class IncludedResources {

}
